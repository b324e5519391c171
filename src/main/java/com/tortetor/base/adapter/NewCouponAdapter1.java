/*
 * Binds a list of NewCouponBean coupons to rows of the item_new_coupon layout, using DYAdapter
 * helpers to clean strings, parse numbers and format times. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag. It then fills each row with the face value or a service icon,
 * the minimum-spend line and the validity range of the bean at that position. The list passed in
 * is kept by reference, so addAllItem appends to the caller's own list and then asks the attached
 * view to redraw.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.NewCouponBean;

import java.util.List;

public class NewCouponAdapter1 extends DYAdapter {
	/**
	 * Caller's list, stored without copying; getCount, getItem and getView all index into it, so a
	 * position must stay below its size.
	 */
	private List<NewCouponBean> beanList;
	private LayoutInflater inflater;
	private Activity context;

	public NewCouponAdapter1(Activity context, List<NewCouponBean> beanList) {
		super(context);
		this.context = context;
		this.beanList = beanList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	/**
	 * Appends in the given order, duplicates included, then notifies so the list view calls
	 * getCount and getView again.
	 */
	public void addAllItem(List<NewCouponBean> ls) {
		beanList.addAll(ls);
		notifyDataSetChanged();
	}

	@Override
	public NewCouponBean getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the list rather than a
		// particular coupon.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NewCouponBean qBean = beanList.get(position);
		// Only a fresh row looks up its child views; a recycled row gets its holder back from the
		// tag, which relies on every row inflated here being tagged with a ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_new_coupon, null);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tvCouponLimit = (TextView) convertView.findViewById(R.id.tv_coupon_limit);
			holder.tvCouponValuableTime = (TextView) convertView.findViewById(R.id.tv_coupon_valuable_time);
			holder.ivCouponTag = (ImageView) convertView.findViewById(R.id.iv_coupon_tag);
			holder.ivMoney = (ImageView) convertView.findViewById(R.id.iv_money);
			holder.layBig = (LinearLayout) convertView.findViewById(R.id.layibg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 1 coupons show their value as text; every other type hides the text and shows an
		// icon chosen from the add-on service name.
		if (qBean.getFtype() == 1) {
			holder.ivMoney.setVisibility(View.GONE);
			holder.tvMoney.setVisibility(View.VISIBLE);
		} else {
			holder.tvMoney.setVisibility(View.GONE);
			holder.ivMoney.setVisibility(View.VISIBLE);
			String server = qBean.getFaddserviceName();
			// Fallback icon for a service name that matches none of the branches below; the 装货
			// branch picks this same drawable.
			int resoure = com.amap.api.navi.R.drawable.navi_icon_common_bg_night;
			if (server.equals("代收货款")) {
				resoure = com.amap.api.navi.R.drawable.amap_navi_sou18;
			} else if (server.equals("电子回单")) {
				resoure = com.amap.api.navi.R.drawable.amap_navi_sou4;
			} else if (server.equals("装货")) {
				resoure = com.amap.api.navi.R.drawable.navi_icon_common_bg_night;
			} else if (server.equals("卸货")) {
				resoure = com.amap.api.navi.R.drawable.navi_icon_common_bg_day_pressed;
			} else if (server.equals("上楼")) {
				resoure = com.amap.api.navi.R.drawable.navi_header_bg_l;
			} else if (server.equals("回单原件")) {
				resoure = com.amap.api.navi.R.drawable.landback_f;
			}
			holder.ivMoney.setImageResource(resoure);
		}
		// Text is written only for type 1, because for the other types tvMoney is hidden and any
		// text left from a recycled row is not seen.
		if (qBean.getFtype() == 1) {
			String fdis = getRemoveNullString(qBean.getFdiscount());
			// A non-empty discount wins over the subtract amount and is divided by 10 for the 折
			// label, so a value parsed as 85 shows 8.5折. Otherwise the subtract amount is cast to
			// int, so 20.9 shows ¥20.
			if (!TextUtils.isEmpty(fdis)) {
				double discount = getDoubleString(getRemoveNullString(qBean.getFdiscount())) / 10;// 折扣
				holder.tvMoney.setText(discount + "折");
			} else {
				holder.tvMoney.setText("¥" + (int) getDoubleString(getRemoveNullString(qBean.getFsubtract())));
			}
		}

		// Set on every row whatever its type; start and end times both go through doTime before
		// being joined with 至.
		holder.tvCouponLimit.setText("满" + qBean.getDollars() + "元使用");
		holder.tvCouponValuableTime.setText(" " + doTime(qBean.getStartTimeString()) + " 至 " + doTime(qBean.getEndTimeString()));

		return convertView;
	}

	class ViewHolder {
		private TextView tvMoney;
		private TextView tvCouponLimit;
		private TextView tvCouponValuableTime;
		private ImageView ivCouponTag;
		private ImageView ivMoney;
		public LinearLayout layBig;
	}

}
