/*
 * Lists CouponBean coupons for the user to pick from, highlighting the one whose id equals the
 * couponsId given at construction. Each row shows either a discount or amount label (ftype 1) or
 * an icon chosen from the service name. It also shows the minimum spend and a start-to-end day
 * range. Money text comes from fdiscount or fsubtract through getRemoveNullString and
 * getDoubleString, and doTime cuts times to their first ten characters.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.CouponBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 选择优惠券
 * 
 * @ClassName: ChooseCouponAdapter
 * 
 */
public class ChooseCouponAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CouponBean> cpls;
	/**
	 * Id of the coupon drawn with the selected background; -1 until the constructor sets it.
	 */
	private int couponsId = -1;

	public ChooseCouponAdapter(Activity context, List<CouponBean> list, int couponsId) {
		cpls = list;
		this.couponsId = couponsId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cpls.size();
	}

	@Override
	public CouponBean getItem(int position) {
		return cpls.get(position);
	}

	public void setItem(CouponBean queryOrder, int position) {
		cpls.set(position, queryOrder);
		notifyDataSetChanged();
	}

	public void addAllItem(List<CouponBean> ls) {
		cpls.addAll(ls);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		cpls.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		cpls.clear();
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
		CouponBean qBean = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_choose_coupons, null);
			holder.linearBg = (LinearLayout) convertView.findViewById(R.id.linearBg);
			holder.tvDollars = (TextView) convertView.findViewById(R.id.tvDollars);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.ivServer = (ImageView) convertView.findViewById(R.id.ivServer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a background, so a recycled row does not keep the highlight.
		if (qBean.getId() == couponsId)
			holder.linearBg.setBackgroundResource(com.amap.api.navi.R.drawable.ns_preference_avoid_fee_selector_day);
		else
			holder.linearBg.setBackgroundResource(com.amap.api.navi.R.drawable.ns_preference_avoid_fee_gray);

		// Visibility is set both ways so a recycled row switches cleanly between the label and the
		// icon.
		if (qBean.getFtype() == 1) {
			holder.ivServer.setVisibility(View.GONE);
			holder.tvDollars.setVisibility(View.VISIBLE);
		} else {
			holder.tvDollars.setVisibility(View.GONE);
			holder.ivServer.setVisibility(View.VISIBLE);
			String server = qBean.getFaddserviceName();
			// Starts from a default image, which stays when the service name matches none of the
			// listed names.
			int resoure = com.amap.api.navi.R.drawable.navi_icon_common_bg_night;
			if (server.equals("代收货款"))
				resoure = com.amap.api.navi.R.drawable.amap_navi_sou18;
			else if (server.equals("电子回单"))
				resoure = com.amap.api.navi.R.drawable.amap_navi_sou4;
			else if (server.equals("装货"))
				resoure = com.amap.api.navi.R.drawable.navi_icon_common_bg_night;
			else if (server.equals("卸货"))
				resoure = com.amap.api.navi.R.drawable.navi_icon_common_bg_day_pressed;
			else if (server.equals("上楼"))
				resoure = com.amap.api.navi.R.drawable.navi_header_bg_l;
			else if (server.equals("回单原件"))
				resoure = com.amap.api.navi.R.drawable.landback_f;
			holder.ivServer.setImageResource(resoure);
		}

		if (qBean.getFtype() == 1) {
			// A non-empty discount wins over the subtract amount. Example: fdiscount "85" parses
			// to 85.0 and, divided by 10, shows 8.5折; with no discount, fsubtract "20.5" is cast
			// to int and shows ¥20.
			String fdis = getRemoveNullString(qBean.getFdiscount());
			if (!TextUtils.isEmpty(fdis)) {
				double discount = getDoubleString(getRemoveNullString(qBean.getFdiscount())) / 10;
				holder.tvDollars.setText(discount + "折");
			} else
				holder.tvDollars.setText("¥" + (int) getDoubleString(getRemoveNullString(qBean.getFsubtract())));
		}
		holder.tvRemark.setText("满" + qBean.getDollars() + "元使用");

		holder.tvTime.setText(" " + doTime(qBean.getStartTimeString()) + " 至 " + doTime(qBean.getEndTimeString()));
		return convertView;
	}

	/**
	 * Parses with the Date(String) constructor and formats the result as yyyy-MM-dd, returning an
	 * empty string if parsing throws.
	 */
	private String date(String date) {
		Date time;
		String s = "";
		try {
			time = new Date(date);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			s = format.format(time);
		} catch (Exception e) {

		}
		return s;
	}

	public String doTime(String time) {
		// time needs at least 10 characters or substring throws; a timestamp starting with
		// yyyy-MM-dd is cut to that date.
		return time.substring(0, 10);
	}

	public String getRemoveNullString(String values) {
		// Prefixing "" turns a null into the text null, which both replaceAll calls then strip;
		// they also strip these letters inside a word, so "nullable" becomes "able".
		return ("" + values).replaceAll("null", "").replaceAll("Null", "");
	}

	/**
	 * Parses the raw str, not the cleaned value. It rounds half-up to 2 places, so 2.675 gives
	 * 2.68.
	 */
	public double getDoubleString(String str) {
		String values = getRemoveNullString(str);
		// An empty string after cleaning, including a null input, returns 0.00 without parsing.
		if (!TextUtils.isEmpty(values)) {
			BigDecimal b = BigDecimal.valueOf(Double.valueOf(str));
			return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return 0.00;
	}

	class ViewHolder {
		private LinearLayout linearBg;
		private TextView tvDollars, tvRemark, tvTime;
		private ImageView ivServer;
	}

}
