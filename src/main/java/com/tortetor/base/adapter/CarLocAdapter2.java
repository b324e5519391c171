/*
 * Shows a list of order rows in an adapter view: number, status label, addresses, load time,
 * mileage, freight rounded to two decimals, car type and extra-service text, plus a button that
 * opens AdditionalPaymentActivity for that row's order number. Rows are inflated once and their
 * child views are cached in a ViewHolder stored as the row's tag. Each bind resets visibility and
 * re-attaches the click listener, so type-driven hiding from an earlier bean does not carry over.
 * A single SweetAlertDialog field is shared by the confirmation prompt, the loading helpers and
 * the cancel task's result handlers, so whichever ran last owns it. CancelTask posts a cancel
 * request and, on success, removes the row at the position it was given.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.ResponseBase;
import com.tortetor.djlibrary.http.SimpleTask;
import com.tortetor.dylogistics.AdditionalPaymentActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.model.OrderBean;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.PayOrderBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.ToastHelper;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CarLocAdapter2 extends BaseAdapter {

	private Activity context;
	private List<OrderLsBean> contentList;
	private LayoutInflater inflater;
	private String orderId;
	private String orderPrice;
	private int position;
	private String orderNumber;
	private OrderLsBean order;
	/**
	 * Holds the ToastHelper from the latest showMessage call; each call replaces it.
	 */
	private ToastHelper helper;

	/**
	 * Keeps the caller's list object itself, so addItem and removeItem change that same list and
	 * the caller sees the edits.
	 */
	public CarLocAdapter2(Activity context, List<OrderLsBean> _contentList) {
		this.context = context;
		this.contentList = _contentList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public OrderLsBean getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when removeItem drops an earlier row.
		return position;
	}

	/**
	 * Later rows move down one index: removing 1 from [A,B,C] leaves C at position 1.
	 * notifyDataSetChanged makes the view rebind its visible rows.
	 */
	public void removeItem(int position) {
		contentList.remove(position);
		notifyDataSetChanged();
	}

	public void addItem(List<OrderLsBean> ls) {
		contentList.addAll(ls);
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderLsBean bean = getItem(position);

		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and
		// each child is looked up once; otherwise the holder cached in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_car_position_list,
					null);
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
			holder.btn_car_cancel = (Button) convertView
					.findViewById(R.id.btn_car_cancel);
			holder.btn_car_payment = (Button) convertView
					.findViewById(R.id.btn_car_payment);
			// The cancel button is hidden only at inflation; no bind shows it again, so it stays
			// gone in recycled rows too.
			holder.btn_car_cancel.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Status codes 1 to 7 map onto labels; any other code leaves whatever label text the row
		// already had.
		switch (bean.getStatus()) {
		case 1:
			holder.tvStatus.setText("待付款");
			break;
		case 2:
			holder.tvStatus.setText("派车中");
			break;
		case 3:
			holder.tvStatus.setText("运输中");
			break;
		case 4:
			holder.tvStatus.setText("待评价");
			break;
		case 5:
			holder.tvStatus.setText("已完成");
			break;
		case 6:
			holder.tvStatus.setText("已取消");
			break;
		case 7:
			holder.tvStatus.setText("已关闭");
			break;
		default:
			break;
		}

		// Both views are made visible first because a recycled row may still carry hiding from an
		// earlier bean. Type 2 hides the car-type text but keeps its space; type 3 removes the
		// whole layOjx block from the layout.
		holder.tvCaro.setVisibility(View.VISIBLE);
		holder.layOjx.setVisibility(View.VISIBLE);
		switch(bean.getType()){
		case 2:
			holder.tvCaro.setVisibility(View.INVISIBLE);
			break;
		case 3:
			holder.layOjx.setVisibility(View.GONE);
			break;
		default :
			break;
		}
		
		holder.tvNumer.setText(""+bean.getNumber());
		holder.tvTakeAddress.setText(getRemoveNullString(bean
				.getTakeAddress()));
		holder.tvRecAddress.setText(getRemoveNullString(bean
				.getRecAddress()));
		// Concatenating with "" turns a null getter result into "null", which getRemoveNullString
		// then strips, so a missing load time shows as empty text.
		holder.tvLoadTimeString.setText(getRemoveNullString(""+bean
				.getLoadedTimeString()));
		holder.tvMileage.setText(getRemoveNullString(""
				+ bean.getMileage() + "公里"));
		// Freight goes through getDoubleString, e.g. 12.345 becomes 12.35; a null freight yields
		// 0.0. The double prints in Java's default form, so 10 appears as 10.0.
		holder.tvFreight.setText(""+getDoubleString(""+bean.getFtotalFreight()));
		// A missing car type name leaves only the "车型" prefix.
		holder.tvCaro.setText(getRemoveNullString("车型"+bean.getCarTypeName()));
		holder.tvZzfh.setText(getRemoveNullString(""+bean.getFincrementServe()));
		holder.btn_car_payment.setText("追加运费");

		// A new listener is built on every bind so the button acts on the bean at the current
		// position, not on the bean that first used this recycled row. The order number travels
		// under the key "orderID".
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_car_payment:
					Bundle bundle = new Bundle();
					bundle.putString("orderID", bean.getNumber());
					openActivity(AdditionalPaymentActivity.class, bundle);
					break;
				default:
					break;
				}
			}
		};

		holder.btn_car_payment.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Child views of one inflated row, attached as the row's tag so findViewById runs only at
	 * inflation.
	 */
	class ViewHolder {
		private TextView tvNumer;
		private TextView tvStatus;
		private TextView tvTakeAddress;
		private TextView tvRecAddress;
		private TextView tvCaro;
		private LinearLayout layOjx;
		private TextView tvLoadTimeString;
		private TextView tvMileage;
		private TextView tvFreight;
		private TextView tvZzfh;
		private Button btn_car_cancel;
		private Button btn_car_payment;

	}

	/**
	 * Strips "null" from the text and returns 0.0 when nothing is left. Otherwise it parses the
	 * text and rounds half-up to two decimals through BigDecimal, e.g. "3.005" gives 3.01.
	 */
	private double getDoubleString(String str) {
		String values = getRemoveNullString(str);
		if (!TextUtils.isEmpty(values)) {
			double money = Double.valueOf(str);
			BigDecimal bd = BigDecimal.valueOf(money).setScale(2,
					BigDecimal.ROUND_HALF_UP);
			money = bd.doubleValue();
			return money;
		}
		return 0.00d;
	}

	/**
	 * 去除所有的null
	 */
	public String getRemoveNullString(String values) {
		// String concatenation maps a null argument to "null" before both replacements, so null
		// yields "". Every occurrence anywhere in the text is removed, e.g. "车型null" becomes "车型".
		return ("" + values).replaceAll("null", "").replaceAll("Null", "");
	}

	/**
	 * Replaces the shared pDialog with a new progress dialog, shows it, then switches it to a
	 * warning prompt with confirm and cancel buttons. Cancel only hides it. Confirm hides it and
	 * opens AdditionalPaymentActivity with an OrderBean under the key "order", holding the bean's
	 * pay number and pay method after null-stripping.
	 */
	public void dialogDel(String msg, final PayOrderBean bean) {

		pDialog = new SweetAlertDialog(context,
				SweetAlertDialog.PROGRESS_TYPE);
		pDialog.setTitleText("提示");
		pDialog.setCancelable(false);
		pDialog.show();
		pDialog.setContentText(msg);
		pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
		pDialog.setConfirmText("确定");
		pDialog.setCancelText("取消");

		pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				pDialog.hide();
			}
		});
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {

				sweetAlertDialog.hide();
				OrderBean orbean = new OrderBean();
				orbean.setId(Integer.valueOf(order.getId()));
				orbean.setNumber(getRemoveNullString(""
						+ bean.getPayNumber()));
				orbean.setPayMethod(getRemoveNullString(bean.getPayMethod()));

				Bundle bundle = new Bundle();
				bundle.putSerializable("order", orbean);
				openActivity(AdditionalPaymentActivity.class, bundle);
			}
		});
	}

	/**
	 * Missing keys fall back to false, "", "" and 0. The fields are set in order, so a failure
	 * partway (a wrong value type, or text that is not JSON) leaves the later fields as the result
	 * already held them; the exception is only printed.
	 */
	public void parseAll(ResultResponse result, String json) {
		JSONObject object;
		try {
			object = new JSONObject(json);
			result.setSuccess(object.has("success") ? object
					.getBoolean("success") : false);
			result.setData(object.has("data") ? object.getString("data") : "");
			result.setMsg(object.has("msg") ? object.getString("msg") : "");
			result.setTotal(object.has("total") ? object.getInt("total") : 0);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * HandID is used as a list position: the dialog is dismissed, a toast reports the cancellation
	 * and that row is removed.
	 */
	protected void getResultResponse(ResultResponse result, int HandID) {
		pDialog.dismiss();
		showMessage("取消成功!");
		removeItem(HandID);
	}

	/**
	 * A null result gives a generic message; otherwise the server's msg text is shown.
	 */
	protected void getResultResponseError(ResultResponse result, int HandID) {
		if (pDialog != null) {
			pDialog.hide();
		}

		if (result == null) {
			showMessage("未获取到返回结果！");
		} else {
			showMessage(result.getMsg());
		}
	}

	/** 关闭加载框 **/
	public void closeLoading() {
		if (pDialog != null) {
			pDialog.hide();
		}
	}

	/**
	 * 显示提示信息
	 */
	public void showMessage(String msg) {
		// Passes the text to ToastHelper with a long duration and keeps the returned helper.
		helper = ToastHelper.makeText(context, msg, Toast.LENGTH_LONG);
	}

	public void showMessage(String msg, int time) {
		helper = ToastHelper.makeText(context, msg, time);
	}

	/** 显示加载 */
	public void showLoading() {
		// The dialog is created once and then reused, so it keeps any type or buttons an earlier
		// caller such as dialogDel set; only the title is reset here.
		if (pDialog == null) {
			pDialog = new SweetAlertDialog(context,
					SweetAlertDialog.PROGRESS_TYPE);
		}
		pDialog.setTitleText(context.getString(R.string.loading_string));
		pDialog.show();
	}

	/**
	 * 显示加载,自定义消息
	 */
	public void showLoading(String msg) {
		if (pDialog == null) {
			pDialog = new SweetAlertDialog(context,
					SweetAlertDialog.PROGRESS_TYPE);
		}
		// A null or empty message falls back to the standard loading string.
		if (TextUtils.isEmpty(msg)) {
			pDialog.setTitleText(context.getString(R.string.loading_string));
		} else {
			pDialog.setTitleText(msg);
		}
		pDialog.show();
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent i = new Intent(context, pClass);
		// A null bundle launches the activity without extras.
		if (pBundle != null)
			i.putExtras(pBundle);
		context.startActivity(i);
	}

	/**
	 * Null until showLoading, showLoading(String) or dialogDel creates it.
	 */
	protected SweetAlertDialog pDialog;

	/**
	 * Posts the request map in the background and handles the reply in onPostExecute. HandID is
	 * -1010 only until the constructor stores the row position to remove on success.
	 */
	class CancelTask extends SimpleTask {

		private int HandID = -1010;
		HttpConn httpConn = HttpConn.getHttpConn();

		HashMap<String, String> hashMap = null;

		public CancelTask(HashMap<String, String> hashMap, int id) {
			this.hashMap = hashMap;
			this.HandID = id;
		}

		@Override
		protected ResponseBase doInBackground(String... param) {
			return httpConn.postforHashMap(
					"https://logistics.example/cscl/app/order/cancelorder.do", hashMap);
		}

		protected void onPostExecute(ResponseBase responseBase) {
			super.onPostExecute(responseBase);

			ResultResponse result = new ResultResponse();

			// The reply JSON fills a fresh ResultResponse; a success flag selects the removal
			// path, and any other outcome selects the error path.
			parseAll(result, responseBase.getJson());

			if (result != null && result.isSuccess()) {
				getResultResponse(result, HandID);
			} else {
				getResultResponseError(result, HandID);
			}
		}
	}
}
