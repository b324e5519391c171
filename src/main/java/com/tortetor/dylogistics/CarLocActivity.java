/*
 * Hosts three order-list tabs under a title bar and swaps the matching fragment into the content
 * area. Each tab button feeds one shared listener into setTabSelected. That method marks the
 * chosen button, draws an indicator under it, clears every other child of the tab row and then
 * calls showFragment. The first tab is selected during view setup. The title bar's button calls
 * back through ButtonClickListener and acts as Back.
 */
package com.tortetor.dylogistics;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.utils.DensityUtils;
import com.tortetor.utils.ResourceReader;
import com.tortetor.view.TitleBarView;

/**
 * 我的订单
 */
public class CarLocActivity extends BaseActivity implements ButtonClickListener {

	private LinearLayout car_layout_tab;// tab选择器布局

	private Button car_btnTab001, car_btnTab002, car_btnTab003;// tab选项

	private TitleBarView tbvTitle;

	/**
	 * Each slot is overwritten with a fresh fragment whenever its tab is chosen, so only the
	 * latest instance is kept.
	 */
	private CarLocFragment1 carLocFragment1;
	private CarLocFragment2 carLocFragment2;
	private CarLocFragment3 carLocFragment3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_loc);
		setMyAppTitle();
		// initView must run after setContentView, because it looks up the tab buttons and then
		// selects the first tab.
		initView();

	}

	private void initView() {
		car_layout_tab = (LinearLayout) findViewById(R.id.car_layout_tab);
		car_btnTab001 = (Button) findViewById(R.id.car_btnTab001);
		car_btnTab002 = (Button) findViewById(R.id.car_btnTab002);
		car_btnTab003 = (Button) findViewById(R.id.car_btnTab003);
		car_btnTab001.setOnClickListener(onclick);
		car_btnTab002.setOnClickListener(onclick);
		car_btnTab003.setOnClickListener(onclick);

		setTabSelected(car_btnTab001);
	}

	private void setMyAppTitle() {
		tbvTitle = (TitleBarView) findViewById(R.id.tbv_car_title);
		tbvTitle.setDelegate(this);
		tbvTitle.initViewsVisible(true, true, false, false, false);
		tbvTitle.setAppTitle("我的订单");
	}

	/**
	 * tab选择器
	 * 
	 * @param btnSelected
	 */
	@SuppressWarnings("deprecation")
	private void setTabSelected(Button btnSelected) {
		Drawable selectedDrawable = ResourceReader.readDrawable(this,
				R.drawable.shape_nav_indicator);
		int wScreen = DensityUtils.getScreenSize(this)[0];
		// The indicator spans half the screen width and is 2 dp tall; on a screen 1080 px wide it
		// is 540 px wide.
		selectedDrawable.setBounds(0, 0, wScreen / 2,
				DensityUtils.dipTopx(this, 2));
		btnSelected.setSelected(true);
		// setCompoundDrawables uses the bounds given to the drawable, so the bounds must be set
		// before this call.
		btnSelected.setCompoundDrawables(null, null, null, selectedDrawable);
		showFragment(btnSelected.getId());

		// Every child of the tab row other than the selected one is cast to Button, so the row may
		// hold only buttons.
		for (int j = 0, count = car_layout_tab.getChildCount(); j < count; ++j) {

			if (btnSelected.getId() != car_layout_tab.getChildAt(j).getId()) {
				// 未选中的tab，还原
				car_layout_tab.getChildAt(j).setSelected(false);
				((Button) car_layout_tab.getChildAt(j))
						.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * 界面的显示
	 * 
	 * @param id
	 */
	private void showFragment(int id) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		switch (id) {

		case R.id.car_btnTab001:
			// A new fragment is built on every switch, so going back to a tab loads its list again
			// from page 1.
			carLocFragment1 = new CarLocFragment1();
			ft.replace(R.id.car_loc_content, carLocFragment1);
			break;
		case R.id.car_btnTab002:
			carLocFragment2 = new CarLocFragment2();
			ft.replace(R.id.car_loc_content, carLocFragment2);
			break;
		case R.id.car_btnTab003:
			carLocFragment3 = new CarLocFragment3();
			ft.replace(R.id.car_loc_content, carLocFragment3);
			break;
		}
		// commitAllowingStateLoss commits even after the activity state has been saved, but the
		// switch may then be lost when the activity is restored.
		ft.commitAllowingStateLoss();
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.car_btnTab001:
				setTabSelected(car_btnTab001);
				break;
			case R.id.car_btnTab002:
				setTabSelected(car_btnTab002);
				break;
			case R.id.car_btnTab003:
				setTabSelected(car_btnTab003);
				break;

			}
		}
	};

	@Override
	public void onButtonClick(View v) {
		this.onBackPressed();

	}
}
