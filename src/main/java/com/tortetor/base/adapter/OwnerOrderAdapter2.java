/*
 * Lists owner orders with a photo button and an evaluation button per row, and uploads a receipt
 * image for the last order clicked. A click records the row's bean in orderBean before dispatching
 * by view id. The photo button hands off to HomeActivity.photoUtils, and the evaluation button
 * starts OwnerDriverEvaluateActivity. upload(path) shows the shared progress dialog and runs
 * UploadTask, which posts the file in the background to the URL from getUrl. The task then reports
 * success or failure to myHandler, which turns the same dialog into a result dialog. upload
 * therefore needs a row click first, because getUrl reads orderBean's id.
 */
package com.tortetor.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.tortetor.djlibrary.http.UploadUtil;
import com.tortetor.dylogistics.HomeActivity;
import com.tortetor.dylogistics.OwnerDriverEvaluateActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.model.OwnerOrdersBean;
import com.tortetor.utils.SPUtils;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerOrderAdapter2 extends BaseAdapter {
	private Activity context;
	private List<OwnerOrdersBean> contentList;
	/** 弹出对话框样式 */
	protected SweetAlertDialog pDialog;
	/**
	 * Message codes that onPostExecute sends to myHandler to pick the result dialog.
	 */
	private final int ACTIVITY_UPLOAD_COMPLETE = 2211;// 完成
	private final int ACTIVITY_UPLOAD_ERRO = 2233;// 失败
	/**
	 * Set on every button click and read by getUrl at upload time, so an upload goes to the most
	 * recently clicked order.
	 */
	private OwnerOrdersBean orderBean;//回单

	public Handler myHandler;

	private int posionID = 0;

	public OwnerOrderAdapter2(Activity _context, List<OwnerOrdersBean> _contentList) {
		this.context = _context;
		contentList = _contentList;
		pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		// A Handler built without a Looper binds to the constructing thread's Looper, so the
		// adapter must be built on the main thread for these dialog changes to run there.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ACTIVITY_UPLOAD_COMPLETE:
					if (pDialog != null) {
						pDialog.setTitleText("提交成功！");
						pDialog.showCancelButton(false);
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
						// Touches outside are disabled above, so the result dialog closes only
						// through this confirm action.
						pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
									}
								});
					}
					break;
				case ACTIVITY_UPLOAD_ERRO:
					if (pDialog != null) {
						pDialog.setTitleText("提交失败！");
						pDialog.showCancelButton(false);
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
									}
								});
					}
					break;

				default:
					break;
				}
			}
		};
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

	public void addItem(List<OwnerOrdersBean> ls) {
		contentList.addAll(ls);
		this.notifyDataSetChanged();
	}

	// 上传
	public void upload(String path) {
		// The dialog goes back to progress type before being shown, because an earlier upload may
		// have left it in success or error type.
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setTitleText("正在上传");
		pDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
		pDialog.show();
		// The "" argument is ignored; the task takes its file path from its constructor.
		new UploadTask(path).execute("");

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final OwnerOrdersBean bean = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_owner_orders_list3, null);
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

			holder.btnQuery = (Button) convertView.findViewById(R.id.btnQuery);
			holder.btnComplete = (Button) convertView
					.findViewById(R.id.btnComplete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 2 hides the car model and type 3 hides layOjx. Both are shown again first, so a
		// recycled row does not keep an earlier row's visibility.
		holder.tvCaro.setVisibility(View.VISIBLE);
		holder.layOjx.setVisibility(View.VISIBLE);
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
		
		//0未评价 1已评价
		switch (bean.getFrating_driver()) {
		case 0:
			holder.btnComplete.setText("立即评价");
			break;
		case 1:
			holder.btnComplete.setText("查看评价");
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
		// A null mileage becomes "null公里", and stripping leaves just "公里".
		holder.tvMileage.setText(getRemoveNullString(bean.getMileage()
				+ "公里"));

		double allfreight = getDoubleString(bean.getFreight() + "");
		double fAllCost = getDoubleString(bean.getAllCost() + "");
		// For example, a freight of "12.345" rounds to 12.35 and shows "¥12.35", a whole 12 shows
		// "¥12.0", and a null freight gives 0.0 and shows "¥0.0".
		holder.tvFreight.setText(getRemoveNullString("¥"
				+ getDoubleString(bean.getFreight() + "")));

		// A null car spec leaves only the "车型:" prefix after stripping.
		holder.tvCaro.setText(getRemoveNullString("车型:"
				+ bean.getCarSpecName()));
		holder.tvZzfh.setText((getRemoveNullString(bean.getFincrementServe() + "")));
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position and bean are recorded before dispatch, so the photo path later
				// given to upload is tied to this order.
				posionID = position;
				orderBean=bean;
				
				switch (v.getId()) {
				case R.id.btnQuery:
					HomeActivity.photoUtils.intentPhoto(context, 0);
					break;
				case R.id.btnComplete:// 评价
					Intent intent = new Intent(context,
							OwnerDriverEvaluateActivity.class);
					intent.putExtra("ownerOrderNumber", bean.getNumber());
					// The id goes as the raw string here, under the ownerOrder-prefixed keys.
					intent.putExtra("ownerOrderId", bean.getId());
					intent.putExtra("ownerOrderTakelinkman", bean.getTakelinkman());
					intent.putExtra("ownerOrderState", bean.getStatus());
					context.startActivity(intent);
					break;
				
				default:
					break;
				}

			}
		};
		// Both buttons share one listener, which tells them apart by view id.
		holder.btnQuery.setOnClickListener(listener);
		holder.btnComplete.setOnClickListener(listener);

		
		return convertView;
	}

	/**
	 * Returns 0.0 when the cleaned text is empty; otherwise it rounds half-up to two places.
	 * BigDecimal.valueOf goes through Double.toString, so 1.005 stays 1.005 and rounds to 1.01.
	 * Non-numeric text throws NumberFormatException.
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
	 * Has no empty check: null becomes "null" and then "", and every case-sensitive "null" or
	 * "Null" inside the text is removed too.
	 */
	public String getRemoveNullString(String values) {
		StringBuffer str = new StringBuffer();

		str.append("" + values);
		return str.toString().replaceAll("null", "").replaceAll("Null", "");
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent i = new Intent(context, pClass);
		if (pBundle != null) {
			i.putExtras(pBundle);
		}
		context.startActivity(i);
	}

	/**
	 * Cached views of one inflated row, kept as the row's tag.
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

	/**
	 * Builds the receipt endpoint with query parameters: the user id from
	 * SPUtils.getUserInfo(context, 1) and orderBean's id, so orderBean must already be set.
	 */
	private String getUrl() {
		StringBuffer str = new StringBuffer();
		str.append("https://logistics-api.example/cscl/app/order/receiptSave.do?");
		str.append("userId=" + SPUtils.getUserInfo(context, 1));
		str.append("&orderId=" + orderBean.getId());
		return str.toString();
	}

	/***
	 * 上传图片
	 * 
	 */
	@SuppressLint("NewApi")
	class UploadTask extends AsyncTask<String, Integer, String> {
		/**
		 * Path of the image file, supplied through the constructor rather than through execute's
		 * arguments.
		 */
		String paths = "";

		public UploadTask(String path) {
			paths = path;
		}


		@Override
		protected String doInBackground(String... params) {
			// A missing file leaves result null, which onPostExecute reports as a failure.
			File file = new File(paths);
			String result = null;
			if (file.exists()) {
				List<File> ls = new ArrayList<File>();
				ls.add(file);
				// The network call runs on the AsyncTask background thread and returns the server
				// response as a string.
				result = UploadUtil.uploadFile(ls, getUrl());
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread. A null result, unparsable JSON or a missing "success" key
			// (getString throws) all map to the error code. Only a "success" value whose string
			// form is "true" counts as success, so both {"success":true} and {"success":"true"}
			// pass.
			Message msg = new Message();
			if (result == null) {
				msg.what = ACTIVITY_UPLOAD_ERRO;
			} else {
				JSONObject js;
				try {
					js = new JSONObject(result);
					if ("true".equals(js.getString("success"))) {
						msg.what = ACTIVITY_UPLOAD_COMPLETE;
					} else {
						msg.what = ACTIVITY_UPLOAD_ERRO;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = ACTIVITY_UPLOAD_ERRO;
				}

			}
			// The result goes through myHandler, so all dialog changes happen in its
			// handleMessage.
			myHandler.sendMessage(msg);
		}
	}
}
