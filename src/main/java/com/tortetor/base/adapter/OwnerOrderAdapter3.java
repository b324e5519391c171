/*
 * Binds owner orders to list rows, showing only their order type, addresses, load time, mileage,
 * freight, car spec and added-service text. getView inflates a row only when none is recycled and
 * caches its views in a ViewHolder. It fills the texts through getRemoveNullString and
 * getDoubleString. The row's four buttons are looked up and cached but get no listeners here, so
 * rows are display-only. addItem appends to the caller's list and refreshes the view.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.OwnerOrdersBean;

import java.math.BigDecimal;
import java.util.List;

public class OwnerOrderAdapter3 extends BaseAdapter {
	private Activity context;
	/**
	 * Held by reference, so addItem grows the list the caller passed in.
	 */
	private List<OwnerOrdersBean> contentList;

	public OwnerOrderAdapter3(Activity _context, List<OwnerOrdersBean> _contentList) {
		this.context = _context;
		contentList = _contentList;
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public OwnerOrdersBean getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends after the existing orders; notifyDataSetChanged makes the ListView rebind its rows.
	 */
	public void addItem(List<OwnerOrdersBean> ls) {
		contentList.addAll(ls);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OwnerOrderAdapter3.ViewHolder holder;
		final OwnerOrdersBean bean = getItem(position);

		// Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new OwnerOrderAdapter3.ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_owner_orders_list4, null);
			holder.tvNumer = (TextView) convertView.findViewById(R.id.tvNumer);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
			holder.tvTakeAddress = (TextView) convertView
					.findViewById(R.id.tvTakeAddress);
			holder.tvRecAddress = (TextView) convertView
					.findViewById(R.id.tvRecAddress);
			holder.tvCaro = (TextView) convertView.findViewById(R.id.tvCaro);

			holder.layOjx = (LinearLayout) convertView
					.findViewById(R.id.layOjx);

			holder.tvLoadTimeString = (TextView) convertView
					.findViewById(R.id.tvLoadTimeString);

			holder.tvMileage = (TextView) convertView
					.findViewById(R.id.tvMileage);

			holder.tvFreight = (TextView) convertView
					.findViewById(R.id.tvFreight);

			holder.tvZzfh = (TextView) convertView.findViewById(R.id.tvZzfh);

			holder.btnAbnormal = (Button) convertView
					.findViewById(R.id.btnAbnormal);// 异常
			holder.btnConfirm = (Button) convertView
					.findViewById(R.id.btnConfirm);// 完成

			holder.btnQuery = (Button) convertView.findViewById(R.id.btnQuery);
			holder.btnComplete = (Button) convertView
					.findViewById(R.id.btnComplete);
			convertView.setTag(holder);
		} else {
			holder = (OwnerOrderAdapter3.ViewHolder) convertView.getTag();
		}

		// Type 2 hides the car model and type 3 hides layOjx. Both are shown first, so a recycled
		// row does not keep visibility an earlier row set.
		holder.tvCaro.setVisibility(View.VISIBLE);
		holder.layOjx.setVisibility(View.VISIBLE);
		// Types 1 to 3 set a label; any other type leaves the recycled row's earlier label.
		switch (Integer.valueOf(bean.getType())) {
		case 1:
			holder.tvStatus.setText("整车");
			break;
		case 2:
			holder.tvStatus.setText("零担");
			holder.tvCaro.setVisibility(View.INVISIBLE);
			break;
		case 3:
			holder.tvStatus.setText("包车");
			holder.layOjx.setVisibility(View.GONE);
			break;
		 default:
			break; 
		}

		holder.tvNumer
		.setText((getRemoveNullString(bean.getNumber() + "")));
holder.tvTakeAddress
		.setText(getRemoveNullString(bean.getTakeAddress()));
holder.tvRecAddress
		.setText(getRemoveNullString(bean.getRecAddress()));
holder.tvLoadTimeString.setText((getRemoveNullString(bean
.getLoadedTimeString() + "")));
// A null mileage leaves just the "公里" unit.
holder.tvMileage.setText(getRemoveNullString(bean.getMileage()
		+ "公里"));

double allfreight = getDoubleString(bean.getFreight() + "");
double fAllCost = getDoubleString(bean.getAllCost() + "");
// Rounded freight with a "¥" prefix; for example "12.345" shows "¥12.35", and a null freight shows
// "¥0.0".
holder.tvFreight.setText(getRemoveNullString("¥"
		+ getDoubleString(bean.getFreight() + "")));

holder.tvCaro.setText(getRemoveNullString("车型:"
		+ bean.getCarSpecName()));
holder.tvZzfh.setText((getRemoveNullString(bean.getFincrementServe() + "")));

		return convertView;
	}

	/**
	 * Empty cleaned text gives 0.0. Otherwise the value is parsed and rounded half-up to two
	 * places by way of Double.toString, so 1.005 becomes 1.01. Non-numeric text throws
	 * NumberFormatException.
	 */
	private double getDoubleString(String str) {
		String values = getRemoveNullString(str);
		double t = 0.0D;
		if (!TextUtils.isEmpty(values)) {
			Double dd = Double.valueOf(str);
			BigDecimal b = BigDecimal.valueOf(dd);
			t = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return t;
	}

	/**
	 * Null becomes "", and every case-sensitive "null" or "Null" is removed even inside words,
	 * while "NULL" is kept.
	 */
	public String getRemoveNullString(String values) {
		StringBuffer str = new StringBuffer();
			str.append("" + values);
			return str.toString().replaceAll("null", "").replaceAll("Null", "");
	}

	/**
	 * Cached views of one row, stored as the row's tag.
	 */
	class ViewHolder {
		private TextView tvNumer;
		private TextView tvStatus;
		private TextView tvTakeAddress;
		private TextView tvRecAddress;
		private TextView tvCaro;
		private TextView tvLoadTimeString;
		private TextView tvMileage;
		private TextView tvFreight;
		private TextView tvZzfh;
		private Button btnAbnormal;
		private Button btnConfirm;
		private Button btnQuery;
		private Button btnComplete;
		private LinearLayout layOjx;

	}
}
