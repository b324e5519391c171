/*
 * Shows a three-tab coupon screen and a banner that counts the coupons the user can still receive.
 * Each tab button swaps a fresh fragment into the content frame and moves a bottom indicator onto
 * itself, while every other child of the tab bar is deselected. On each resume the activity
 * requests the receivable coupon list under handler ID 0. The reply decides whether the banner is
 * hidden or shows the count. Closing the banner hides it only until the next resume.
 */
package com.tortetor.dylogistics;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.base.fragment.NewCouponFragment1;
import com.tortetor.base.fragment.NewCouponFragment2;
import com.tortetor.base.fragment.NewCouponFragment3;
import com.tortetor.model.NewCouponBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.Constant;
import com.tortetor.utils.DensityUtils;
import com.tortetor.utils.ResourceReader;
import com.tortetor.utils.SPUtils;

import java.util.HashMap;
import java.util.List;

public class NewCouponlistActivity extends BaseActivity implements ButtonClickListener{

	private LinearLayout llNewCouponLayoutTab;
	private Button btnTab001;
	private Button btnTab002;
	private Button btnTab003;
	private LinearLayout llReceiveCoupon;
	private FrameLayout newCouponlistContent;
	private TextView tvReceiveCouponNumber;
	private NewCouponFragment1 newCouponFragment1;
	private NewCouponFragment2 newCouponFragment2;
	private NewCouponFragment3 newCouponFragment3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_couponlist);
		initView();
		setTabSelected(btnTab001);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		getReceiveCouponNumber();
	}
	/**
	 * Asks for the first page of 30 receivable coupons for the stored user. The reply returns
	 * through getResultResponse with ID 0, so the banner can show at most 30.
	 */
	private void getReceiveCouponNumber() {
		HashMap<String, String> hashMaps = new HashMap<String, String>();
		hashMaps.put("userroleid", SPUtils.getUserInfo(this, 1));
		hashMaps.put("pagenum","1");
		hashMaps.put("pagesize","30");
		getRequestTask("https://api.example/cscl/app/"+Constant.Url.ReceiveCouponList, hashMaps, 0);
	}
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		switch (HandID) {
		case 0:
			List<NewCouponBean> list = result.getList(NewCouponBean.class);
			// An empty list hides the banner; otherwise the count shown is the size of this single
			// page.
			if(list.size()==0){
				llReceiveCoupon.setVisibility(View.GONE);
			}else{
				llReceiveCoupon.setVisibility(View.VISIBLE);
				tvReceiveCouponNumber.setText(list.size()+"");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A failed request leaves the banner in whatever state it already had.
	 */
	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		
	}

	private void initView() {
		llNewCouponLayoutTab = (LinearLayout) findViewById(R.id.new_coupon_layout_tab);
		btnTab001 = (Button) findViewById(R.id.coupon_btnTab001);
		btnTab002 = (Button) findViewById(R.id.coupon_btnTab002);
		btnTab003 = (Button) findViewById(R.id.coupon_btnTab003);
		llReceiveCoupon = (LinearLayout) findViewById(R.id.ll_receive_coupon);
		newCouponlistContent = (FrameLayout) findViewById(R.id.fl_new_couponlist_content);
		tvReceiveCouponNumber = (TextView) findViewById(R.id.tv_receive_coupon_number);
		btnTab001.setOnClickListener(onclick);
		btnTab002.setOnClickListener(onclick);
		btnTab003.setOnClickListener(onclick);
	}
	View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.coupon_btnTab001:
				setTabSelected(btnTab001);
				break;
			case R.id.coupon_btnTab002:
				setTabSelected(btnTab002);
				break;
			case R.id.coupon_btnTab003:
				setTabSelected(btnTab003);
				break;
			}
		}
	};
	/**
	 * Builds the underline indicator half the screen width wide and 2 dp tall, so a width of 1080
	 * gives 540. It attaches the indicator below the chosen button's text, then loads that tab's
	 * fragment.
	 */
	private void setTabSelected(Button btnSelected) {
		Drawable selectedDrawable= ResourceReader.readDrawable(this,R.drawable.shape_nav_indicator);  
		int[] screenSize = DensityUtils.getScreenSize(this);
		int wid = screenSize[0] / 2;
		selectedDrawable.setBounds(0, 0, wid, DensityUtils.dipTopx(this, 2));
		btnSelected.setSelected(true);
		btnSelected.setCompoundDrawables(null, null, null, selectedDrawable);
		showFragment(btnSelected.getId());

		// Every child of the tab bar is cast to Button, so the bar must hold only buttons. The
		// chosen one is matched by view ID and keeps its indicator.
		final int size = llNewCouponLayoutTab.getChildCount();
		for (int i = 0; i < size; i++) {
			if (!(btnSelected.getId() == llNewCouponLayoutTab.getChildAt(i).getId())) {
				llNewCouponLayoutTab.getChildAt(i).setSelected(false);
				((Button) llNewCouponLayoutTab.getChildAt(i)).setCompoundDrawables(null, null, null, null);
			}
		}
	}
	/**
	 * Each call creates a new fragment and replaces whatever is in the content frame, so switching
	 * back to a tab starts that fragment afresh. An unknown ID commits an empty transaction.
	 */
	private void showFragment(int id) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (id) {
		case R.id.coupon_btnTab001:
			newCouponFragment1 = new NewCouponFragment1();
			transaction.replace(R.id.fl_new_couponlist_content, newCouponFragment1);
			break;

		case R.id.coupon_btnTab002:
			newCouponFragment2 = new NewCouponFragment2();
			transaction.replace(R.id.fl_new_couponlist_content, newCouponFragment2);
			break;
		case R.id.coupon_btnTab003:
			newCouponFragment3 = new NewCouponFragment3();
			transaction.replace(R.id.fl_new_couponlist_content, newCouponFragment3);
			break;
			
		default:
			break;
		}
		// State loss is allowed so the swap does not throw if it runs after the activity's state
		// has been saved.
		transaction.commitAllowingStateLoss();
	}
	@Override
	public void onButtonClick(View v) {
		onBackPressed();
	}
	public void receiveCoupon(View view){
		openActivity(ReceiveCouponActivity.class);
	}
	/**
	 * The banner comes back on the next resume if the request again returns coupons.
	 */
	public void cancleReceive(View view){
		llReceiveCoupon.setVisibility(View.GONE);
	}
}
