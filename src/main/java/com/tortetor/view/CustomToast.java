/*
 * Toast that uses an inflated, top-centered layout whose TextView receives every setText call,
 * with a fixed short duration.
 */
package com.tortetor.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetor.dylogistics.R;

/**
 * 自定义Toast
 */
public class CustomToast extends Toast {

	private TextView msg;

	public CustomToast(Activity con, String values) {
		super(con);
		LayoutInflater inflater = con.getLayoutInflater();
		// Gives the inflated view a fixed width of 1000 pixels and content height.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(1000,LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = inflater.inflate(R.layout.layout_toast, null);
		msg = (TextView) view.findViewById(R.id.tvMsg);
		this.setDuration(0);
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Runs only after msg is bound, because the overridden setText writes to it. A null value
		// is shown as the text null.
		this.setText("" + values);
		view.setLayoutParams(params);
		this.setView(view);
	}
	@Override
	public void setText(CharSequence s) {
		msg.setText(s);
	}
	@Override
	public void setText(int resId) {
		msg.setText(resId);
	}
}
