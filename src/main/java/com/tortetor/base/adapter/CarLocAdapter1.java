/*
 * Shows a list of OrderLsBean orders in item_car_position_list rows: a status label, the pickup
 * and delivery addresses, the load time, the mileage, the freight rounded to two decimals, the car
 * type and an extra-service field. Each row's payment button opens one of two activities, passing
 * the order number as "orderID". Each row's cancel button opens a confirmation dialog; confirming
 * starts CancelTask, which posts userId and orderId in the background. When that response arrives,
 * the order is removed from the list on success, a result dialog is shown, and message 0 is sent
 * to the optional Handler. The pDialog and positionID fields are shared by all rows and
 * overwritten on each cancel tap.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.ResponseBase;
import com.tortetor.djlibrary.http.SimpleTask;
import com.tortetor.dylogistics.OrderConfirmActivity;
import com.tortetor.dylogistics.PayCompleteActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CarLocAdapter1 extends BaseAdapter {
	private Activity context;
	private List<OrderLsBean> contentList;
	private LayoutInflater inflater;
	/**
	 * Only the three-argument constructor sets this field; with the two-argument constructor it
	 * stays null and CancelTask sends no message.
	 */
	private Handler mHandler;
	
	public CarLocAdapter1(Activity context, List<OrderLsBean> _contentList) {
		this.context = context;
		this.contentList = _contentList;
		this.inflater = LayoutInflater.from(context);
	}
	
	public CarLocAdapter1(Activity context, List<OrderLsBean> _contentList,Handler mHandler) {
		this.context = context;
		this.contentList = _contentList;
		this.mHandler = mHandler;
		this.inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return contentList.size();
	}
	
	public OrderLsBean getItem(int position) {
		return contentList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public void removeItem(int position) {
		contentList.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the first element that equals the given bean; if none matches, the list is unchanged
	 * but the view is still refreshed.
	 */
	public void removeItem(OrderLsBean position) {
		contentList.remove(position);
		notifyDataSetChanged();
	}
	
	public void addItem(List<OrderLsBean> ls) {
		contentList.addAll(ls);
		notifyDataSetChanged();
	} 
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderLsBean bean = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_car_position_list, null);
			
			holder.tvNumer = (TextView) convertView.findViewById(R.id.tvNumer);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.tvTakeAddress = (TextView) convertView.findViewById(R.id.tvTakeAddress);
			holder.tvRecAddress = (TextView) convertView.findViewById(R.id.tvRecAddress);
			holder.tvCaro = (TextView) convertView.findViewById(R.id.tvCaro);
			holder.layOjx = (LinearLayout) convertView.findViewById(R.id.layOjx);
			holder.tvLoadTimeString = (TextView) convertView.findViewById(R.id.tvLoadTimeString);
			holder.tvMileage = (TextView) convertView.findViewById(R.id.tvMileage);//公里
			holder.tvFreight = (TextView) convertView.findViewById(R.id.tvFreight);//运费
			holder.tvZzfh = (TextView)   convertView.findViewById(R.id.tvZzfh);
			holder.btn_car_cancel = (Button) convertView.findViewById(R.id.btn_car_cancel);
			holder.btn_car_payment = (Button) convertView.findViewById(R.id.btn_car_payment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//status 1待付款 ，2派车中，3运输中,4待评价,5已完成，6已取消，7已关闭，9未确认；
		
		switch (bean.getStatus()) {
		// A status code missing from these cases, such as 8, leaves tvStatus untouched, so a
		// recycled row keeps whatever text it showed before.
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
        case 9:
        	holder.tvStatus.setText("未确认");
			break;
		}
		// Type 2 hides the car type text and type 3 hides layOjx. Other types show both.
		holder.tvCaro.setVisibility(View.VISIBLE);
		holder.layOjx.setVisibility(View.VISIBLE);
		// The reset just above must come first, because a recycled row may have had tvCaro or
		// layOjx hidden by an earlier order of type 2 or 3.
		switch (bean.getType()) {
		case 2:
			holder.tvCaro.setVisibility(View.INVISIBLE);
			break;
		case 3:
			holder.layOjx.setVisibility(View.GONE);
			break;

		} 
		// Appending "" turns a null value into the text "null", which getRemoveNullString then
		// strips, so a missing field shows as empty text.
		holder.tvNumer.setText(getRemoveNullString(bean.getNumber()+""));
		holder.tvTakeAddress.setText(getRemoveNullString(bean.getTakeAddress()));
		holder.tvRecAddress.setText(getRemoveNullString(bean.getRecAddress()));
		holder.tvLoadTimeString.setText(getRemoveNullString(bean.getLoadedTimeString()+""));
		// A null mileage becomes "null公里", which is shown as just "公里".
		holder.tvMileage.setText(getRemoveNullString(bean.getMileage()+"公里"));
		// getDoubleString returns a double that is turned back into text, so a freight of "12.345"
		// shows as "12.35" and "12.5" shows as "12.5", not "12.50". A null freight shows "0.0".
		holder.tvFreight.setText(getDoubleString(bean.getFtotalFreight()+"")+"");
		holder.tvCaro.setText(getRemoveNullString("车型"+bean.getCarTypeName()));
        holder.tvZzfh.setText(getRemoveNullString(bean.getFincrementServe()+""));
        
		
		// A new listener is built on every getView call and captures this call's bean, so buttons
		// on a recycled row act on the order that row is showing now.
		View.OnClickListener listener = new View.OnClickListener() {
			
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_car_cancel:
					// Kept in a field. It holds the bean whose cancel button was tapped last.
					positionID = bean;
					dialogDel(bean);
					break;
					
				case R.id.btn_car_payment:
					Bundle bundle = new Bundle();
					bundle.putString("orderID", bean.getNumber());
					// Status 9 opens OrderConfirmActivity; every other status opens
					// PayCompleteActivity, both with the order number as the extra.
					if (bean.getStatus() == 9) {
						openActivity(OrderConfirmActivity.class, bundle);
					}else {
						openActivity(PayCompleteActivity.class, bundle);
					}
					break;
				}
			}
		};
		
		holder.btn_car_cancel.setOnClickListener(listener);
		holder.btn_car_payment.setOnClickListener(listener);
		
		return convertView;
	}
	
	
	/**
	 * Prefixing "" makes a null argument become "null", which is then removed. The replacement
	 * also removes "null" or "Null" inside real text, so "Nullabor Rd" becomes "abor Rd".
	 */
	public String getRemoveNullString(String values) {
		return (""+values).replaceAll("null", "").replaceAll("Null", "");
	}
	
	/**
	 * 运费判断
	 */
	
	private double getDoubleString(String value) {
		
		// Text that is empty after stripping yields 0.00. Otherwise the original text is parsed
		// with Double.valueOf and rounded half-up to two places, so non-numeric text throws
		// NumberFormatException.
		String values =  getRemoveNullString(value);
		if(TextUtils.isEmpty(values)){
			return 0.00;
			
		}else {
			BigDecimal bg = BigDecimal.valueOf(Double.valueOf(value));
			return  bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
	}
	
	 /**
	  * Shared by all rows: each cancel tap replaces it, and the "否" listener dismisses whatever
	  * dialog this field holds at that moment.
	  */
	 protected SweetAlertDialog pDialog;
	 private OrderLsBean positionID;
	//dialog
		public void dialogDel(final OrderLsBean bean) {
			// The dialog starts as a progress dialog and switches to a warning after show. Because
			// it is not cancelable, only the "是" or "否" buttons close it.
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.setTitleText("取消订单");
			pDialog.setCancelable(false);
			pDialog.show();
			pDialog.setContentText("您将取消这条订单，是否继续？");
			pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
			pDialog.setConfirmText("是");
			pDialog.setCancelText("否");
			pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

				public void onClick(SweetAlertDialog sweetAlertDialog) {
					pDialog.dismiss();
				}
			});
			pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

				public void onClick(SweetAlertDialog sweetAlertDialog) {
					// The request identifies the order by getId, while the payment button passes
					// getNumber.
					sweetAlertDialog.dismiss();
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("userId", "" + SPUtils.getUserInfo(context, 1));
					hashMap.put("orderId", "" + bean.getId());
					new CancelTask(hashMap,bean).start();
				}
			});

		}
		

	class ViewHolder {
		private TextView tvNumer;
		private TextView tvStatus;
		private TextView tvTakeAddress;
		private TextView tvRecAddress;
		private TextView tvCaro;
		private LinearLayout layOjx;
		private TextView tvLoadTimeString;
		private TextView tvMileage,tvZzfh;
		private TextView tvFreight;
		private Button btn_car_cancel,btn_car_payment;
	}
	
	/**
	 * Runs the cancel request in the background on the shared HttpConn and handles the reply in
	 * onPostExecute, keeping the bean so it can be removed on success.
	 */
	class CancelTask extends SimpleTask {
		HttpConn httpConn = HttpConn.getHttpConn();
       private HashMap<String, String> hashMap;
       private OrderLsBean bean;
		public CancelTask(HashMap<String, String> hashMap,OrderLsBean beans) {
			this.hashMap = hashMap;
			this.bean = beans;
		}

		@Override
		protected ResponseBase doInBackground(String... param) {
			// The map built in dialogDel, holding userId and orderId, is the whole request body.
			return httpConn.postforHashMap("https://logistics.example/cscl/app/order/cancelorder.do", hashMap);
		}

		protected void onPostExecute(ResponseBase responseBase) {
			super.onPostExecute(responseBase);
			SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
			ResultResponse result = new ResultResponse();
			// Success depends only on the parsed "success" flag; only then is the order removed
			// and the dialog given the success style.
			parseAll(result, responseBase.getJson());
			if (result != null && result.isSuccess()) {
				result.getMsg();
				// Removes by equality, which also refreshes the list view.
				removeItem(bean);
				pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			} else {
				if (result == null) {
					context.getResources().getString(R.string.httperror);
				} else {
					result.getMsg();
				}
				pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			}

			pDialog.setTitleText("提示");
			pDialog.setCanceledOnTouchOutside(true);
			pDialog.setCancelable(false);
			// Shows the server's msg, or the network-error text when the body could not be parsed.
			pDialog.setContentText(result.getMsg());
			pDialog.setConfirmText("确定");
			pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
			// The dialog closes by itself after 2000 ms, and also when the confirm button is
			// tapped.
			pDialog.setTimingClose(2000, new SweetAlertDialog.OnSweetClickListener() {

				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
			pDialog.show();

			// Message 0 is sent after every cancel response, whether it succeeded or failed.
			if (mHandler != null) {
				Message msgs = new Message();
				msgs.what = 0;
				mHandler.sendMessage(msgs);
			}
		}
	}
	
	
	/**
	 * A body that is not a JSON object makes the constructor throw, so only msg is set and the
	 * other fields keep their defaults.
	 */
	public void parseAll(ResultResponse result, String json) {
		JSONObject object;
		try {
			object = new JSONObject(json);
			// Missing keys fall back to false, "", "" and 0. If parsing throws, fields set before
			// the failure are kept, the exception is printed and msg is set to the network-error text.
			result.setSuccess(object.has("success") ? object.getBoolean("success") : false);
			result.setData(object.has("data") ? object.getString("data") : "");
			result.setMsg(object.has("msg") ? object.getString("msg") : "");
			result.setTotal(object.has("total") ? object.getInt("total") : 0);
		} catch (Exception e) {
			e.printStackTrace();
			result.setMsg(context.getResources().getString(R.string.httperror));
		}
	}
	
	/**
	 * Extras are attached only when a bundle is given; the activity is started from the adapter's
	 * own Activity.
	 */
	protected void openActivity(Class<?> pClass,Bundle pBundle) {
		Intent i = new Intent(context,pClass);
		if (pBundle != null) {
			i.putExtras(pBundle);	
		}
		context.startActivity(i);
	}
	
}
