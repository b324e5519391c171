/*
 * Shows the driver rating for an order, and the mode is chosen by frating_driver from the intent.
 * With 0 the form is editable and its listeners are attached; with 1 the form is locked and the
 * saved rating is requested with HandID 0; any other value shows a toast and closes the screen.
 * getResultResponse routes by HandID: 0 fills the locked form from JSON, and 1 shows the save
 * message and then closes with result code 1. If the load fails, getResultResponseError unlocks
 * the form and attaches the same listeners. The issue button sends the form fields with HandID 1.
 */
package com.tortetor.dylogistics;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerDriverEvaluateActivity extends BaseActivity {

	private TextView tvTitle, tvOrderNo, tvHuozhu, tvScore;
	private RatingBar rbStar;
	private RadioGroup rg_evaluate_group;
	private RadioButton rdoBtnGood, rdoBtnBad;
	private EditText etRemark;
	private Button btnIssue;
	/**
	 * evaluate is "1" for good and "2" for bad, and defaults to good.
	 */
	private String evaluate = "1", orderNumber = "", custName = "";
	/**
	 * onCreate overwrites both fields, using -1 when the extra is missing.
	 */
	private int orderId = 0, frating_driver = -1; //订单ID,是否评价的标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_driver_evaluate);
		orderNumber = this.getIntent().getStringExtra("orderNumber");
		custName = this.getIntent().getStringExtra("custName");
		orderId = this.getIntent().getIntExtra("orderId", -1);
		frating_driver = this.getIntent().getIntExtra("frating_driver", -1);
		init();
		initData();
	}

	@Override
	public void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("评价");
		tvOrderNo = (TextView) findViewById(R.id.tv_evaluate_orderNo);
		tvHuozhu = (TextView) findViewById(R.id.tv_evaluate_huozhu);
		tvScore = (TextView) findViewById(R.id.tv_evaluate_score);
		rbStar = (RatingBar) findViewById(R.id.rb_evaluate_star);
		rg_evaluate_group = (RadioGroup) findViewById(R.id.rg_evaluate_group);
		rdoBtnGood = (RadioButton) findViewById(R.id.rdoBtn_evaluate_good);
		rdoBtnBad = (RadioButton) findViewById(R.id.rdoBtn_evaluate_bad);
		etRemark = (EditText) findViewById(R.id.et_evaluate_remark);
		btnIssue = (Button) findViewById(R.id.btn_evaluate_issue);
		// This progress dialog is created here and reused to show the result of the submit.
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
	}

	private void initData() {

		tvOrderNo.setText(orderNumber);
		tvHuozhu.setText(custName);
		// Only this branch attaches the listeners; without them the score text, the evaluate value
		// and the submit button would not respond.
		if (frating_driver == 0) {
			rbStar.setIsIndicator(false);
			rg_evaluate_group.setOnCheckedChangeListener(onChecked);
			rbStar.setOnRatingBarChangeListener(onRating);
			btnIssue.setOnClickListener(click);
		} else if (frating_driver == 1) {
			setViewshow();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("orderNum", "" + orderNumber);
			params.put("ratingType", "1");
			// HandID 0 sends the response to case 0 of getResultResponse, or to
			// getResultResponseError.
			getRequestTask("https://logistics.example/cscl/app/rating/loadRating.do", params, 0);

		} else {
			showShortToast("未查询到信息。。。");
			finish();
		}

	}

	// 设置页面是否可点击以及文本框颜色
	private void setViewshow() {
		// setIsIndicator(true) makes the rating bar display-only.
		rbStar.setIsIndicator(true);
		rdoBtnGood.setClickable(false);
		rdoBtnBad.setClickable(false);
		etRemark.setEnabled(false);
		etRemark.setClickable(false);
		etRemark.setFocusable(false);
		etRemark.setBackgroundResource(R.drawable.bg_fragment_yell_bg);
		etRemark.setText("");
		etRemark.setTextColor(Color.BLACK);
		etRemark.setHint("");
		btnIssue.setVisibility(View.GONE);
	}

	RadioGroup.OnCheckedChangeListener onChecked = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rdoBtn_evaluate_good:
				evaluate = "1";
				break;
			case R.id.rdoBtn_evaluate_bad:
				evaluate = "2";
				break;

			default:
				break;
			}
		}
	};

	RatingBar.OnRatingBarChangeListener onRating = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// This text is later sent as ratingScore, so this listener is how the chosen star
			// value reaches the request.
			tvScore.setText("" + rating);
		}
	};

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		super.getResultResponse(result, HandID);
		switch (HandID) {
		case 0: // 查询信息
			try {
				// The form is locked before the loaded values are written into it.
				setViewshow();
				JSONObject oj = new JSONObject(result.getData());
				tvOrderNo.setText(oj.getString("orderNum"));
				tvHuozhu.setText(oj.getString("name"));
				// 显示评分数字
				tvScore.setText("" + getDoubleString(getRemoveNullString(oj.getString("ratingScore"))));
				// 设置RatingBar控件星星亮
				rbStar.setRating(Float.parseFloat("" + getDoubleString(getRemoveNullString(oj.getString("ratingScore")))));
				// Any estimate other than "1" is shown as bad.
				if (oj.getString("estimate").equals("1"))
					rdoBtnGood.setChecked(true);
				else
					rdoBtnBad.setChecked(true);
				// A remark stored as the literal text "null" is shown as an empty field.
				etRemark.setText(oj.getString("remark").equals("null") ? "" : oj.getString("remark"));
			} catch (JSONException e) {
				e.printStackTrace();

			}
			break;
		case 1: // 提交评价信息
			if (pDialog != null) {
				pDialog.show();
				// The dialog is switched to success style, and its title is the server's message.
				pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				pDialog.showContentText(false);
				pDialog.setTitleText(result.getMsg());
				pDialog.showCancelButton(false);
				pDialog.showConfirmButton(false);
				// After 2000 ms the callback closes the dialog, sets result code 1 and finishes
				// the activity.
				pDialog.setTimingClose(2000L, new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						OwnerDriverEvaluateActivity.this.setResult(1);
						OwnerDriverEvaluateActivity.this.finish();
					}
				});

			}
			break;
		}
	}

	@Override
	public String getRemoveNullString(String values) {

		// Appending "" turns a null reference into "null", which is then removed. Every matching
		// substring is removed, even inside longer text, so "Nullable" becomes "able".
		return (values + "").replaceAll("null", "").replaceAll("Null", "");
	};

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		switch (HandID) {
		case 0: // 查询信息异常
			// If loading fails, the view is unlocked and the same listeners as the editable path are attached.
			rbStar.setIsIndicator(false);
			rdoBtnGood.setClickable(true);
			rdoBtnBad.setClickable(true);
			etRemark.setEnabled(true);
			etRemark.setClickable(true);
			etRemark.setFocusable(true);
			// This call is needed because setFocusable(false) in setViewshow also turned off focus
			// in touch mode.
			etRemark.setFocusableInTouchMode(true);
			btnIssue.setVisibility(View.VISIBLE);
			rg_evaluate_group.setOnCheckedChangeListener(onChecked);
			rbStar.setOnRatingBarChangeListener(onRating);
			btnIssue.setOnClickListener(click);

			break;

		}
	};

	// 非查询页面的点击事件
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_evaluate_issue: // 提交评价
				showLoading("正在提交...");
				// ratingScore is read from the score text view rather than from the rating bar,
				// and HandID 1 sends the response to the submit case.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("name", custName);
				params.put("orderId", "" + orderId);
				params.put("estimate", evaluate);
				params.put("remark", etRemark.getText().toString());
				params.put("ratingType", "1");
				params.put("ratingScore", tvScore.getText().toString());
				params.put("orderNum", orderNumber);
				getRequestTask("https://logistics.example/cscl/app/rating/saveRating.do", params, 1);
				break;
			}

		}
	};

}
