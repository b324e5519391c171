/*
 * Renders owner orders as list rows, each with one action button whose label, visibility and click
 * target follow the mode number fixed in the constructor (0, 1 or 2). getView inflates a row only
 * when none is recycled and caches its views in a ViewHolder. On every bind it refills the texts
 * through getRemoveNullString and attaches a new click listener that captures that row's order.
 * Mode 0 opens the feedback screen through openActivity, and mode 1 opens the driver evaluation
 * screen. addItem appends to the same list the constructor received and refreshes the view.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.dylogistics.OrderFeedBackActivity;
import com.tortetor.dylogistics.OwnerDriverEvaluateActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.model.AddressCPBean;
import com.tortetor.model.OwnerOrderAddressBean;
import com.tortetor.model.OwnerOrdersBean;
import com.tortetor.widget.ZdyDialog.DialogMenuItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OwnerOrderAdapter1 extends BaseAdapter {
	private List<OwnerOrdersBean> contentList;
	private List<OwnerOrderAddressBean> addressBeans;
	List<AddressCPBean> aladdres;
	/** 上下文 */
	private Activity context;
	/** map集合（参数） */
	private HashMap<String, String> params = null;
	private int cusPos = 0;
	private Handler mHandler;
	private ArrayList<DialogMenuItem> testItems;
	private int posionID = 0;
	/**
	 * Mode for every row of this adapter. getView uses it for the button label and visibility, and
	 * the click listener uses it for the action; any value other than 0, 1 or 2 changes nothing on
	 * the row.
	 */
	private int states = 0;

	/**
	 * @param _context
	 * @param _contentList
	 * @param states
	 *            <li>异常反馈状态：0</li> <li>待评价状态：1</li><li>
	 *            未完成状态：2</li>
	 */
	public OwnerOrderAdapter1(Activity _context,
			List<OwnerOrdersBean> _contentList, int states) {
		this.context = _context;
		// The list is kept by reference, so addItem grows the caller's own list.
		contentList = _contentList;
		this.states = states;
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
	 * Appends the new orders after the existing ones; notifyDataSetChanged makes the ListView call
	 * getCount and getView again.
	 */
	public void addItem(List<OwnerOrdersBean> ls) {
		contentList.addAll(ls);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final OwnerOrdersBean bean = getItem(position);
		// Only a fresh row pays for inflation and findViewById; a recycled row gets its cached
		// holder back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_owner_orders_ls, null);
			holder.tvNumer = (TextView) convertView.findViewById(R.id.tvNumer);
			holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
			holder.tvPoint = (TextView) convertView.findViewById(R.id.tvPoint);

			holder.llbutton = (LinearLayout) convertView.findViewById(R.id.llbutton);

			holder.tvOrderType = (TextView) convertView
					.findViewById(R.id.tvOrderType);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			holder.tvTakeAddress = (TextView) convertView
					.findViewById(R.id.tvTakeAddress);

			holder.tvPayArrival = (TextView) convertView
					.findViewById(R.id.tvPayArrival);
			holder.tvLoadTimeString = (TextView) convertView
					.findViewById(R.id.tvLoadTimeString);

			holder.btnOK = (Button) convertView.findViewById(R.id.btnOK);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set for modes 0, 1 and 2 on each bind, so a recycled row never keeps a
		// stale button state.
		switch (states) {

		case 0:
			holder.llbutton.setVisibility(View.VISIBLE);
			holder.btnOK.setText("异常反馈");
			break;
		case 1:
			holder.llbutton.setVisibility(View.VISIBLE);
			// A driver rating of 0 gives the rate-now label; any other value gives the view-rating
			// label.
			if(bean.getFrating_driver()==0){
				holder.btnOK.setText("立即评价");
			}else{
				holder.btnOK.setText("查看评价");
			}
			break;
		case 2:
			holder.llbutton.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		// Only payment method 4 gets the freight-collect text; every other value shows "否".
		if (bean.getFpayMethod() == 4) {
			holder.tvPayArrival.setText("运费到付");
		} else {
			holder.tvPayArrival.setText("否");
		}

		// Types 1, 2 and 3 each get a label; any other type leaves the text the recycled row
		// already had.
		switch (Integer.valueOf(bean.getType())) {
		case 1:
			holder.tvOrderType.setText("整车");
			break;
		case 2:
			holder.tvOrderType.setText("零担");
			break;
		case 3:
			holder.tvOrderType.setText("包车");

			break;
		default:
			break;
		}

		// Concatenating with "" turns a null number into "null", which getRemoveNullString then
		// strips, so the field shows empty.
		holder.tvNumer
				.setText((getRemoveNullString(bean.getNumber() + "")));
		holder.tvTakeAddress
				.setText(getRemoveNullString(bean.getTakeAddress()));
		holder.tvLoadTimeString.setText((getRemoveNullString(bean
				.getLoadedTimeString() + "")));

		holder.tvUser.setText(getRemoveNullString(bean.getCustName()));
		holder.tvPoint.setText(getRemoveNullString(bean.getFopint()));
		holder.tvType
				.setText(getRemoveNullString(bean.getGoodsTypeName()));

		// Final copy, so the anonymous listener below can refer to this row's holder.
		final ViewHolder holder1 = holder;
		// A new listener is built on every bind and captures this position's bean, so a click
		// always acts on the order the row now shows.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				switch (states) {
				// 异常反馈
				case 0:
					bundle.putString("orderID", bean.getId());
					// overridePendingTransition has to come straight after startActivity to apply
					// the slide animation to that transition.
					openActivity(OrderFeedBackActivity.class, bundle);
					context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 1:

					holder1.llbutton.setVisibility(View.VISIBLE);

					Intent intent = new Intent(context,
							OwnerDriverEvaluateActivity.class);
					intent.putExtra("orderNumber", bean.getNumber());
					// The id is sent here as an Integer parsed from the string id, so a
					// non-numeric id throws NumberFormatException on click.
					intent.putExtra("orderId",Integer.valueOf(bean.getId()));
					intent.putExtra("custName", bean.getCustName());
					intent.putExtra("frating_driver", bean.getFrating_driver());

					context.startActivity(intent);

					break;
				case 2:
					holder1.llbutton.setVisibility(View.GONE);
					break;

				default:
					break;
				}

			}
		};

		// Setting the listener replaces the one from the row's previous bind.
		holder.btnOK.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * Returns "" for null or empty input. Otherwise it removes every case-sensitive "null" and
	 * "Null" anywhere in the text, so "Nullarbor" becomes "arbor" while "NULL" stays.
	 */
	public String getRemoveNullString(String values) {
		StringBuffer str = new StringBuffer();
		if (!TextUtils.isEmpty(values)) {
			str.append("" + values);
			return str.toString().replaceAll("null", "").replaceAll("Null", "");
		}
		return str.toString();
	}

	/**
	 * Returns 0.0 when the cleaned text is empty, for example getDoubleString("null"). Otherwise
	 * it parses str and rounds half-up to two places. new BigDecimal(double) keeps the exact
	 * binary value, so 1.005, which is held just below 1.005, becomes 1.0. Non-numeric text throws
	 * NumberFormatException.
	 */
	private double getDoubleString(String str) {
		String values = getRemoveNullString(str);
		double t = 0.0D;
		if (!TextUtils.isEmpty(values)) {
			Double dd = Double.valueOf(str);
			BigDecimal b = new BigDecimal(dd);
			t = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return t;
	}

	/**
	 * Starts pClass from the adapter's activity, copying the bundle's extras only when a bundle is
	 * given.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent i = new Intent(context, pClass);
		if (pBundle != null) {
			i.putExtras(pBundle);
		}
		context.startActivity(i);
	}

	/**
	 * Cached views of one inflated row, stored as that row's tag.
	 */
	class ViewHolder {
		private TextView tvNumer;
		private TextView tvUser;
		private TextView tvPoint;
		private Button btnOK;
		private LinearLayout llbutton;

		private TextView tvTakeAddress;

		private TextView tvPayArrival;
		private TextView tvLoadTimeString;
		private TextView tvOrderType;
		private TextView tvType;

	}
}
