/*
 * Hosts three order-history tabs in a child fragment container and swaps in OwnerOrderFragment1, 2
 * or 3 when the matching button is tapped. findView wires all three buttons to one listener and
 * then selects the first tab, so the first list loads as soon as the view is built. setTabSelected
 * marks the chosen button with a bottom indicator and clears selection and drawables from every
 * other child of the tab row.
 */
package com.tortetor.base.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tortetor.dylogistics.OwnerOrderFragment1;
import com.tortetor.dylogistics.OwnerOrderFragment2;
import com.tortetor.dylogistics.OwnerOrderFragment3;
import com.tortetor.dylogistics.R;
import com.tortetor.utils.DensityUtils;
import com.tortetor.utils.ResourceReader;

/**
 * 车主订单记录：进行中 / 已完成 / 已取消 三个tab
 */
public class OwnerOrdersFragment extends BaseFragment {

	private LinearLayout car_layout_tab;
	private Button car_btnTab001, car_btnTab002, car_btnTab003;

	@Override
	public void instanceRootView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_owner_orders, null);
	}

	@Override
	public void findView() {
		car_layout_tab = (LinearLayout) rootView.findViewById(R.id.car_layout_tab);
		car_btnTab001 = (Button) rootView.findViewById(R.id.car_btnTab001);
		car_btnTab002 = (Button) rootView.findViewById(R.id.car_btnTab002);
		car_btnTab003 = (Button) rootView.findViewById(R.id.car_btnTab003);
		car_btnTab001.setOnClickListener(onclick);
		car_btnTab002.setOnClickListener(onclick);
		car_btnTab003.setOnClickListener(onclick);
		setTabSelected(car_btnTab001);
	}

	private void setTabSelected(Button btnSelected) {
		Drawable selectedDrawable = ResourceReader.readDrawable(activity, R.drawable.shape_nav_indicator);
		// The indicator is a third of getScreenSize()[0] wide and dipTopx(2) pixels high; for
		// example, 1080 gives 360.
		selectedDrawable.setBounds(0, 0, DensityUtils.getScreenSize(activity)[0] / 3, DensityUtils.dipTopx(activity, 2));
		btnSelected.setSelected(true);
		btnSelected.setCompoundDrawables(null, null, null, selectedDrawable);
		for (int j = 0, count = car_layout_tab.getChildCount(); j < count; ++j) {
			// Every other child is cast to Button, so the tab row must hold only buttons.
			if (btnSelected.getId() != car_layout_tab.getChildAt(j).getId()) {
				car_layout_tab.getChildAt(j).setSelected(false);
				((Button) car_layout_tab.getChildAt(j)).setCompoundDrawables(null, null, null, null);
			}
		}
		Fragment fragment;
		// Any id other than tab 2 or 3 falls to the default and shows OwnerOrderFragment1.
		switch (btnSelected.getId()) {
		case R.id.car_btnTab002:
			fragment = new OwnerOrderFragment2();
			break;
		case R.id.car_btnTab003:
			fragment = new OwnerOrderFragment3();
			break;
		default:
			fragment = new OwnerOrderFragment1();
			break;
		}
		// A new fragment is created on every tap, even for the tab already shown.
		// commitAllowingStateLoss lets the swap run after state has been saved without throwing.
		getChildFragmentManager().beginTransaction().replace(R.id.owner_orders_content, fragment).commitAllowingStateLoss();
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setTabSelected((Button) v);
		}
	};
}
