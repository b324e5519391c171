/*
 * Shows a list of order rows in an adapter view: number, status label, addresses, load time,
 * mileage, two-decimal freight, car type and extra-service text, plus a button whose label follows
 * the row's rating state. Tapping the button builds an OrderDetailBean from the row's bean and
 * opens EvaluateActivity with a slide transition. Rows are inflated once with their views cached
 * in a ViewHolder tag. Each bind resets visibility and re-attaches the listener, so recycled rows
 * follow the current bean. A single SweetAlertDialog field is shared by the loading helpers and
 * CommentTask, which posts a detail request and reports by toast when no detail comes back.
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
import com.tortetor.dylogistics.EvaluateActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.ToastHelper;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CarLocAdapter3 extends BaseAdapter {

	private Activity context;
	private List<OrderLsBean> contentList;
	private LayoutInflater inflater;
	private OrderLsBean order;
	/**
	 * Holds the ToastHelper from the latest showMessage call.
	 */
	private ToastHelper helper;

	/**
	 * Stores the caller's list itself, so addItem and removeItem edit the list the caller holds.
	 */
	public CarLocAdapter3(Activity context, List<OrderLsBean> _contentList) {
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
		// Ids are plain positions and change when an earlier row is removed.
		return position;
	}

	/**
	 * Removing index 0 from [A,B] leaves B at index 0; the notify call triggers a rebind of
	 * visible rows.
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
		// Inflation and view lookup happen only when no recycled row is passed in; recycled rows
		// reuse the holder kept in their tag.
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
			// Hidden once per inflated row; no later bind makes it visible again.
			holder.btn_car_cancel.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Codes outside 1 to 7 keep the label text the row previously showed.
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

		// Visibility is reset before the type switch because a recycled row may still hide views
		// for an earlier bean's type: 2 hides the car-type text in place, 3 collapses layOjx.
		holder.tvCaro.setVisibility(View.VISIBLE);
		holder.layOjx.setVisibility(View.VISIBLE);
		switch (bean.getType()) {
		case 2:
			holder.tvCaro.setVisibility(View.INVISIBLE);
			break;
		case 3:
			holder.layOjx.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		holder.tvNumer.setText("" + bean.getNumber());
		holder.tvTakeAddress.setText(bean.getTakeAddress());
		holder.tvRecAddress.setText(bean.getRecAddress());

		// A null load time becomes "null" through concatenation and is then stripped to empty
		// text.
		holder.tvLoadTimeString.setText(getRemoveNullString(""
				+ bean.getLoadedTimeString()));
		holder.tvMileage.setText(getRemoveNullString(""
				+ bean.getMileage() + "公里"));
		// Rounded half-up to two decimals by getDoubleString, so 7.125 shows as 7.13 and a null
		// freight as 0.0.
		holder.tvFreight.setText(""
				+ getDoubleString("" + bean.getFtotalFreight()));
		holder.tvCaro.setText(getRemoveNullString("车型"
				+ bean.getCarTypeName()));
		holder.tvZzfh
				.setText(getRemoveNullString("" + bean.getFincrementServe()));

		// 0 offers rating and 1 offers viewing the rating, while 2 clears the label and any other
		// value sets no text.
		switch (bean.getFrating()) {
		case 0:
			holder.btn_car_payment.setText("立即评价");
			break;
		case 1:
			holder.btn_car_payment.setText("查看评价");
			break;
		case 2:
			holder.btn_car_payment.setText("");
			break;
		}

		// Rebuilt on each bind so a recycled button always carries the bean of its current
		// position.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_car_payment:
					Bundle bundle = new Bundle();

					OrderDetailBean orderDetail = new OrderDetailBean();

					orderDetail.setId(Integer.valueOf(bean.getId()));

					orderDetail.setNumber(bean.getNumber());

					orderDetail.setFrating(bean.getFrating());

					orderDetail.setOrderDriverName(bean.getOrderDriverName());
					orderDetail.setOrderDriverCarNumber(bean
							.getOrderDriverCarNumber());

					// The detail travels under the key "OrderDetailBean" and carries the same
					// rating value that chose the button label.
					bundle.putSerializable("OrderDetailBean", orderDetail);
					openActivity(EvaluateActivity.class, bundle);

					// overridePendingTransition must follow startActivity directly to apply the
					// left-push animations to this launch.
					context.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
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
	 * Child views cached per inflated row and kept in its tag.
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
	 * Returns 0.0 when the text is empty after null-stripping; otherwise it parses and rounds
	 * half-up to two places, e.g. "2.675" becomes 2.68.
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
	 * Posts the request map in the background; onPostExecute parses the reply and checks whether
	 * an order detail came back.
	 */
	class CommentTask extends SimpleTask {
		HttpConn httpConn = HttpConn.getHttpConn();

		HashMap<String, String> hashMap = null;

		public CommentTask(HashMap<String, String> hashMap) {
			this.hashMap = hashMap;
		}

		@Override
		protected ResponseBase doInBackground(String... param) {
			return httpConn.postforHashMap(
					"https://logistics.example/cscl/app/orderDetail/loadHuoOrderDetail.do",
					hashMap);
		}

		protected void onPostExecute(ResponseBase responseBase) {
			super.onPostExecute(responseBase);

			ResultResponse result = new ResultResponse();

			parseAll(result, responseBase.getJson());

			// The loading dialog is hidden before the outcome is checked, so it closes on success
			// and on failure alike.
			closeLoading();
			// A failed reply and a successful reply whose data yields no OrderDetailBean both end
			// in the same short toast.
			if (result != null && result.isSuccess()) {
				OrderDetailBean orderdeta = result
						.getObj(OrderDetailBean.class);
				if (orderdeta == null) {
					Toast.makeText(context,
							"未获取到详情！", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(context,
						"未获取到详情！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Absent keys default to false, "", "" and 0. A parse error stops at the failing field and is
	 * only printed, leaving the remaining fields as they were.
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
	 * 去除所有的null
	 */
	public String getRemoveNullString(String values) {
		// Null input becomes "null" through concatenation and then "", and every "null" or "Null"
		// substring is removed.
		return ("" + values).replaceAll("null", "").replaceAll("Null", "");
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
		helper = ToastHelper.makeText(context, msg, Toast.LENGTH_LONG);
	}

	public void showMessage(String msg, int time) {
		helper = ToastHelper.makeText(context, msg, time);
	}

	/** 显示加载 */
	public void showLoading() {
		// Builds the dialog on first use and reuses it afterwards, changing only its title.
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
		// A null or empty message shows the standard loading string instead.
		if (TextUtils.isEmpty(msg)) {
			pDialog.setTitleText(context.getString(R.string.loading_string));
		} else {
			pDialog.setTitleText(msg);
		}
		pDialog.show();
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent i = new Intent(context, pClass);
		// Without a bundle the intent is started with no extras.
		if (pBundle != null)
			i.putExtras(pBundle);
		context.startActivity(i);
	}

	/**
	 * Null until a showLoading overload creates it; closeLoading checks for null, so it does
	 * nothing before any loading was shown.
	 */
	protected SweetAlertDialog pDialog;
}
