/*
 * Feeds a ListView with AddressCPBean rows. Each row shows an address name, a type icon, a passed
 * marker and a tappable area that opens the phone dialer. The adapter edits the caller's list in
 * place, and every add, set or remove calls notifyDataSetChanged so the list view redraws.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.AddressCPBean;

import java.util.List;

/**
 * 
 * @ClassName: CarPoAddresAdapter
 * @Description: 查询货运跟踪 地址
 * 
 */
public class CarPoAddresAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * This is the same list object the caller passed in, so changes made here and by the caller
	 * are seen by both.
	 */
	private List<AddressCPBean> ls;
	/**
	 * Kept so the click listener can call startActivity for the dial intent.
	 */
	private Activity con;

	public CarPoAddresAdapter(Activity context, List<AddressCPBean> list) {
		this.ls = list;
		this.con = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public AddressCPBean getItem(int position) {
		return ls.get(position);
	}

	public List<AddressCPBean> getAllItem() {
		// Returns the live backing list; editing it directly skips notifyDataSetChanged.
		return ls;
	}

	public void setItem(AddressCPBean queryOrder, int position) {
		ls.set(position, queryOrder);
		notifyDataSetChanged();
	}

	public void addItem(List<AddressCPBean> address) {
		ls.addAll(address);
		notifyDataSetChanged();
	}

	public void addItem(AddressCPBean address) {
		ls.add(address);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		ls.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		ls.clear();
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
		final AddressCPBean bean = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when no recycled view is given; the holder stored in the tag saves the
			// findViewById calls on later binds.
			convertView = inflater.inflate(R.layout.item_order_addres2, null);
			holder.tvAddres = (TextView) convertView.findViewById(R.id.tvAddres);
			holder.tvPass = (TextView) convertView.findViewById(R.id.tvPass);
			holder.ivType = (ImageView) convertView.findViewById(R.id.ivType);
			holder.btnPhone = (LinearLayout) convertView.findViewById(R.id.btnPhone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A detail type of 1 picks the tihuo drawable and any other value the xiehuo one; both
		// branches set an image, so a recycled row never keeps the previous icon.
		if (Integer.valueOf(bean.getDetailType()) == 1) {
			holder.ivType.setImageResource(R.drawable.tihuo);
		} else {
			holder.ivType.setImageResource(R.drawable.xiehuo);
		} 
		// The else branch clears the text, because a recycled row may still show the marker from
		// another bean.
		if (bean.getPass() == 1) {
			holder.tvPass.setText("(已通过)");
		}else{
			holder.tvPass.setText("");
		}
		// The listener is replaced on every bind, so a recycled row dials the bean it now shows;
		// ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
		holder.btnPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone()));
				// 启动
				con.startActivity(intent);
			}
		});
		holder.tvAddres.setText(bean.getAddressName());
		return convertView;
	}

	class ViewHolder {
		private TextView tvAddres, tvPass;
		private ImageView ivType;
		private LinearLayout btnPhone;
	}

}
