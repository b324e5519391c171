/*
 * Lists AddressBean entries with contact name, address and phone. Tapping a row's srlayout area
 * can open that row's swipe menu, depending on the constructor used. One constructor takes the
 * SwipeMenuXListView whose openMenu is called on a tap. The other takes a Handler and leaves
 * listView null, so taps then do nothing here. The list passed in is edited in place, and each
 * change calls notifyDataSetChanged.
 */
package com.tortetor.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.AddressBean;
import com.tortetor.view.SwipeMenuXListView;

import java.util.List;

/**
 * 货位地址
 * 
 * @ClassName: ChoiceAddresAdapter
 * 
 */
public class ChoiceAddresAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AddressBean> list;
	private Activity con;
	/**
	 * Null when built with the Handler constructor; the click listener checks it before opening a
	 * menu.
	 */
	private SwipeMenuXListView listView;
	private Handler mhandler;

	public ChoiceAddresAdapter(Activity context, List<AddressBean> ls, SwipeMenuXListView listView) {
		this.list = ls;
		this.con = context;
		inflater = LayoutInflater.from(context);
		this.listView = listView;
	}

	public ChoiceAddresAdapter(Activity context, List<AddressBean> ls, Handler handler) {
		this.list = ls;
		mhandler = handler;
		this.con = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddressBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItem(int position, AddressBean bean) {
		list.set(position, bean);
		notifyDataSetChanged();
	}

	public void addItem(AddressBean bean) {
		list.add(bean);
		notifyDataSetChanged();
	}

	public void addItemList(List<AddressBean> ls) {
		list.addAll(ls);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}

	private void setDefaultAddres(int position) {
		// Moves the entry at position to the front and shifts the entries before it down by one:
		// [A, B, C] with position 2 becomes [C, A, B]. remove(Object) drops the first element
		// equal to the bean, which is the one at position only when no equal element comes
		// earlier.
		AddressBean addressBean = list.get(position);
		list.remove(addressBean);
		list.add(0, addressBean);
		notifyDataSetChanged();
	}

	@SuppressLint({ "ResourceAsColor", "WrongViewCast" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final AddressBean bena = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_addres, null);
			holder.linearlay = (LinearLayout) convertView.findViewById(R.id.linearlay);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvAddres = (TextView) convertView.findViewById(R.id.tvAddres);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.srlayout = (RelativeLayout) convertView.findViewById(R.id.srlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string gives setText a String whatever type the getter
		// returns.
		holder.tvName.setText("" + bena.getLinkMan());
		holder.tvAddres.setText("" + bena.getAddressName());
		holder.tvPhone.setText("" + bena.getLinkPhone());
		// A new listener is built on each bind so it captures the current position; the switch
		// reacts only to the srlayout id, the one view it is attached to.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.srlayout:
					if (listView != null) {
						listView.openMenu(position);
					}
					break;
				}
			}
		};
		holder.srlayout.setOnClickListener(clickListener);
		return convertView;
	}

	class ViewHolder {
		private TextView tvName, tvAddres, tvPhone;
		private LinearLayout linearlay;
		private RelativeLayout srlayout;

	}

}
