/*
 * Backs the address list on the order form by editing the caller's list in place. Each edit calls
 * notifyDataSetChanged so the ListView redraws. Removal also signals the supplied Handler after
 * the list is already shorter.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单页的卸货地址列表; 删除一行后发消息 0 让页面同步途经点数
 */
public class OrderAddresAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Stored by reference, not copied, so setItem, addItem and removeItem also change the list the
	 * caller passed in.
	 */
	private List<AddressBean> ls;
	private Handler handler;

	public OrderAddresAdapter(Activity context, List<AddressBean> list, Handler handler) {
		this.ls = list;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public AddressBean getItem(int position) {
		return ls.get(position);
	}

	/** A copy: the order form takes the route's end point off the list it gets. */
	public List<AddressBean> getAllItem() {
		return new ArrayList<>(ls);
	}

	public void setItem(AddressBean address, int position) {
		// position must be within 0..size-1, else List.set throws IndexOutOfBoundsException.
		ls.set(position, address);
		notifyDataSetChanged();
	}

	public void addItem(AddressBean address) {
		ls.add(address);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		ls.remove(position);
		notifyDataSetChanged();
		// Sent after the removal and refresh, so a receiver that reads getCount or getAllItem
		// already sees the shortened list.
		handler.sendEmptyMessage(0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressBean bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the row root's layout
			// params.
			convertView = inflater.inflate(R.layout.item_addres, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvAddres = (TextView) convertView.findViewById(R.id.tvAddres);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The empty-string prefix turns a null field into the text null instead of passing null to
		// setText.
		holder.tvName.setText("" + bean.getLinkMan());
		holder.tvAddres.setText("" + bean.getAddressName());
		holder.tvPhone.setText("" + bean.getLinkPhone());
		return convertView;
	}

	class ViewHolder {
		private TextView tvName, tvAddres, tvPhone;
	}
}
