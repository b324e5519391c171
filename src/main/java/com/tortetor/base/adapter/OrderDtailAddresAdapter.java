/*
 * Shows an order's addresses as a vertical route in which each row has a connector line above and
 * below a point icon, plus a labelled address. The first row hides its upper line and the last row
 * hides its lower one, so the lines join into a single path. Detail type 1 is shown as a pickup
 * address and every other type as an unloading address, with the last unloading row given a
 * station icon. The mutators edit the caller's list in place and notify the view.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.OrderDetailBean.DetailbeanAddress;

import java.util.List;

public class OrderDtailAddresAdapter extends BaseAdapter {
	/**
	 * Caller's list, kept by reference; the mutators below change it directly.
	 */
	private List<DetailbeanAddress> orders;
	private LayoutInflater inflater;

	public OrderDtailAddresAdapter(Activity context, List<DetailbeanAddress> list) {
		this.orders = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public DetailbeanAddress getItem(int position) {
		return orders.get(position);
	}

	/**
	 * Replaces the entry at an existing position; the position must already be inside the list.
	 */
	public void setItem(DetailbeanAddress queryOrder, int position) {
		orders.set(position, queryOrder);
		notifyDataSetChanged();
	}

	public void addItem(List<DetailbeanAddress> ls) {
		orders.addAll(ls);
		notifyDataSetChanged();
	}

	/**
	 * Removes by index, so later entries move up one position and their ids, which equal their
	 * positions, change.
	 */
	public void removeItem(int position) {
		orders.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		orders.clear();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		DetailbeanAddress qBean = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_orderaddres_lay, null);
			holder.lineTop = convertView.findViewById(R.id.lineTop);
			holder.ivPoint = (ImageView) convertView.findViewById(R.id.ivPoint);
			// Captures the layout's own point icon before any bind replaces it, so the branch
			// below can restore it on a row recycled from a pickup or last row.
			holder.defaultPoint = holder.ivPoint.getDrawable();
			holder.lineBottom = convertView.findViewById(R.id.lineBottom);
			holder.tvAddres = (TextView) convertView.findViewById(R.id.tvAddres);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With three rows, row 0 hides its top line, row 1 shows both and row 2 hides its bottom
		// line. With a single row the position 0 branch is taken first, so its bottom line stays
		// visible.
		if (position == 0) {
			holder.lineTop.setVisibility(View.INVISIBLE);
			holder.lineBottom.setVisibility(View.VISIBLE);
		} else if (position == getCount() - 1) {
			holder.lineTop.setVisibility(View.VISIBLE);
			holder.lineBottom.setVisibility(View.INVISIBLE);
		} else {
			holder.lineTop.setVisibility(View.VISIBLE);
			holder.lineBottom.setVisibility(View.VISIBLE);
		}
		// Type 1 gets the start icon and a pickup label; the label is built as HTML so the prefix
		// shows black and the address grey.
		if (qBean.getDetailType() == 1) {
			holder.ivPoint.setImageResource(R.drawable.start_owner);
			holder.tvAddres.setText(Html.fromHtml("<font color='black'>提货地址：</font>" + "<font color='gray'>" + qBean.getAddressName() + "</font>"));
		} else {
			// Among the other types only the last row gets the station icon; the rest get the
			// captured default back, because a recycled view may still hold an icon set for
			// another position.
			if (position == getCount() - 1) {
				holder.ivPoint.setImageResource(R.drawable.station_owner);
			} else {
				holder.ivPoint.setImageDrawable(holder.defaultPoint);
			}
			holder.tvAddres.setText(Html.fromHtml("<font color='black'>卸货地址：</font>" + "<font color='gray'>" + qBean.getAddressName() + "</font>"));
		}

		return convertView;
	}

	class ViewHolder {
		private View lineTop;
		private ImageView ivPoint;
		private Drawable defaultPoint;
		private View lineBottom;
		private TextView tvAddres;

	}
}
