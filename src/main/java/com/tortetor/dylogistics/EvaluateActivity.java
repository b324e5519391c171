/*
 * Shows the rating for one delivery order that arrives as an OrderDetailBean Intent extra, either
 * read-only or editable. onCreate calls init only when that extra is present. A frating of 1 takes
 * the read-only path: input controls are hidden, rating bars and checkboxes are locked, and the
 * stored rating is requested (request id 1). Any other value enables input, and pressing submit
 * posts the rating (request id 0). getResultResponse dispatches on the request id: id 0 closes the
 * screen with result code 1 on success, and id 1 either fills the views through initData or, on
 * empty data, switches the screen to editable mode.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.model.EvaluateBean;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.TitleBarView;

import java.util.HashMap;

public class EvaluateActivity extends BaseActivity implements
		ButtonClickListener {

	private TitleBarView tbvTitle;
	/**
	 * Stays null when the extra is missing; init then never runs and every view field below stays
	 * null.
	 */
	private OrderDetailBean order;
	private TextView tvDriverN, tvOrderC, tvAverage, tvCon;
	private EditText etCon;
	private CheckBox cbEc, cbEd;
	private RatingBar ratingBars, ratingBarsa, ratingBartl, ratingBarci;
	/**
	 * Set only from the load response (request id 1) and read only by initData.
	 */
	private EvaluateBean evaluate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		setMyAppTitle();
		Bundle b = getIntent().getExtras();
		// The bundle and key are both checked before the cast, so a missing extra leaves order
		// null instead of throwing.
		if (b != null && b.getSerializable("OrderDetailBean") != null) {
			order = (OrderDetailBean) b.getSerializable("OrderDetailBean");
		}
		if (order != null) {
			init();
		}
	}

	private void setMyAppTitle() {
		tbvTitle = (TitleBarView) findViewById(R.id.tbv_recordEvaluate_title);
		tbvTitle.setDelegate(this);
		tbvTitle.initViewsVisible(true, true, false, false, false);
		tbvTitle.setAppTitle("评论");
	}

	/**
	 * Title bar delegate callback; any button it reports acts as back.
	 */
	@Override
	public void onButtonClick(View v) {
		onBackPressed();
	}

	@Override
	public void init() {
		tvDriverN = (TextView) findViewById(R.id.tvDriverN);
		tvOrderC = (TextView) findViewById(R.id.tvOrderC);
		tvAverage = (TextView) findViewById(R.id.tvAverage);
		tvCon = (TextView) findViewById(R.id.tvCon);
		etCon = (EditText) findViewById(R.id.etCon);
		cbEc = (CheckBox) findViewById(R.id.cbEc);
		cbEd = (CheckBox) findViewById(R.id.cbEd);
		ratingBars = (RatingBar) findViewById(R.id.ratingBars);
		ratingBarsa = (RatingBar) findViewById(R.id.ratingBarsa);
		ratingBartl = (RatingBar) findViewById(R.id.ratingBartl);
		ratingBarci = (RatingBar) findViewById(R.id.ratingBarci);
		// The overall bar ratingBars is not toggled in either branch; only the three detail bars
		// change between indicator and editable.
		if (order.getFrating() == 1) {
			etCon.setVisibility(View.GONE);
			findViewById(R.id.btnSubmit).setVisibility(View.GONE);
			findViewById(R.id.llE).setVisibility(View.GONE);
			findViewById(R.id.laytCon).setVisibility(View.VISIBLE);

			ratingBarsa.setIsIndicator(true);
			ratingBartl.setIsIndicator(true);
			ratingBarci.setIsIndicator(true);
			// The checkboxes still show their checked state but no longer toggle on click.
			cbEc.setClickable(false);
			cbEd.setClickable(false);

			// Order number and driver text are not set on this path; initData fills them from the
			// loaded EvaluateBean.
			getEvaluate();
		} else {
			etCon.setVisibility(View.VISIBLE);
			findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
			findViewById(R.id.laytCon).setVisibility(View.GONE);

			ratingBarsa.setIsIndicator(false);
			ratingBartl.setIsIndicator(false);
			ratingBarci.setIsIndicator(false);

			// Listeners are attached only when input is allowed.
			setonCCListener();
			onRCListener();

			tvOrderC.setText("运单号：" + order.getNumber());
			tvDriverN.setText(order.getOrderDriverName() + "  "
					+ order.getOrderDriverCarNumber());
		}

	}

	/**
	 * Requires evaluate to be non-null. The remark is shown as "remark [createTime]". The overall
	 * bar and average text get a fixed 3.8, not a value from evaluate.
	 */
	private void initData() {
		tvOrderC.setText("运单号：" + evaluate.getOrderNum());
		tvDriverN.setText(evaluate.getName() + "  " + evaluate.getCarNum());
		ratingBars.setRating(3.8f);
		tvAverage.setText("" + 3.8);
		tvCon.setText(evaluate.getRemark() + " ["
				+ evaluate.getCreateTimeString() + "]");

		ratingBarsa.setRating(evaluate.getService());
		ratingBartl.setRating(evaluate.getTimeliness());
		ratingBarci.setRating(evaluate.getComplete());
	}

	private void setonCCListener() {
		cbEc.setOnCheckedChangeListener(onCCListener);
		cbEd.setOnCheckedChangeListener(onCCListener);
	}

	private void onRCListener() {
		ratingBarsa.setOnRatingBarChangeListener(onRCListener);
		ratingBartl.setOnRatingBarChangeListener(onRCListener);
		ratingBarci.setOnRatingBarChangeListener(onRCListener);
	}

	/**
	 * Keeps cbEc and cbEd opposite: checking one unchecks the other, and unchecking one checks the
	 * other. Example: checking cbEc sets cbEd false, and cbEd's callback then sets cbEc to true.
	 * cbEc is already true, so setChecked fires no further callback and the chain stops.
	 */
	CompoundButton.OnCheckedChangeListener onCCListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cbEc:
				cbEd.setChecked(isChecked ? false : true);
				break;
			case R.id.cbEd:
				cbEc.setChecked(isChecked ? false : true);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Only ratingBars has a case, and it is empty; submit reads the bar values directly, so
	 * nothing is stored here.
	 */
	RatingBar.OnRatingBarChangeListener onRCListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			switch (ratingBar.getId()) {
			case R.id.ratingBars:

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnSubmit:
			if (check()) {
				submit();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true, so a click on btnSubmit always goes on to submit.
	 */
	private boolean check() {
		boolean is = true;
		return is;
	}

	private void getEvaluate() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderNum", "" + order.getNumber());
		// The same ratingType "0" is sent when loading and when saving.
		params.put("ratingType", "0");
		getRequestTask("https://app.freight.example/cscl/app/rating/loadRating.do",
				params, 1);
	}

	private void submit() {
		showLoading("正在加载...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", order.getOrderDriverName());
		params.put("carNum", order.getOrderDriverCarNumber());
		params.put("orderNum", order.getNumber());
		String estimate;
		// estimate is "2" whenever cbEc is unchecked, including when neither box is checked.
		if (cbEc.isChecked()) {
			estimate = "1";
		} else {
			estimate = "2";
		}
		params.put("estimate", estimate);
		params.put("remark", etCon.getText().toString());
		// Float ratings become strings through concatenation, e.g. 4.5f gives "4.5" and 3.0f gives
		// "3.0".
		params.put("service", ratingBarsa.getRating() + "");
		params.put("timeliness", ratingBartl.getRating() + "");
		params.put("complete", ratingBarci.getRating() + "");
		params.put("ratingType", "0");
		params.put("orderId", order.getId() + "");
		getRequestTask("https://app.freight.example/cscl/app/rating/saveRating.do",
				params, 0);
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		switch (HandID) {
		case 0:
			if (result == null || !result.isSuccess()) {
				showMessage("评论失败！");
			} else {
				showMessage("评论成功！");
				// Result code 1 tells the caller that the rating was saved.
				setResult(1);
				finish();
			}
			break;
		case 1:
			if (result == null || !result.isSuccess()) {
				showMessage("加载评论失败！");
				break;
			}
			// An empty data string takes the editable path. It restores the controls init hid,
			// including llE, which init's own editable branch does not touch.
			if (!"".equals(result.getData())) {
				evaluate = result.getObj(EvaluateBean.class);
				initData();
			} else {
				etCon.setVisibility(View.VISIBLE);
				findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
				findViewById(R.id.llE).setVisibility(View.VISIBLE);
				findViewById(R.id.laytCon).setVisibility(View.GONE);

				ratingBarsa.setIsIndicator(false);
				ratingBartl.setIsIndicator(false);
				ratingBarci.setIsIndicator(false);
				cbEc.setClickable(true);
				cbEd.setClickable(true);

				setonCCListener();
				onRCListener();

				tvOrderC.setText("运单号：" + order.getNumber());
				tvDriverN.setText(order.getOrderDriverName() + "  "
						+ order.getOrderDriverCarNumber());
			}
			break;

		default:
			break;
		}
	}

}
