/*
 * Builds a six-digit PIN pad entirely in code: a title, a row of six masked boxes, a weighted
 * spacer that pushes the keypad to the bottom, and a 4x3 keypad. Each key click edits the shared
 * password buffer, redraws every box as filled or empty, and fires the finish callback when the
 * buffer reaches six characters.
 */
package com.tortetor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6位密码输入：上方6个密码格，下方数字键盘；输满6位时回调OnPasswordInputFinish
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {

	private final StringBuilder mPassword = new StringBuilder();
	private final TextView[] mBoxes = new TextView[6];
	private OnPasswordInputFinish mFinish;

	public PasswordView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		TextView title = cell(this, "请输入密码", 0xFFFFFFFF);
		title.setPadding(0, pad * 2, 0, pad * 2);
		LinearLayout row = new LinearLayout(context);
		row.setPadding(pad, 0, pad, 0);
		for (int i = 0; i < mBoxes.length; i++) {
			mBoxes[i] = cell(row, "", 0xFFEEEEEE);
			mBoxes[i].setPadding(0, pad, 0, pad);
		}
		addView(row);
		addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Keys are read row by row; the space becomes a blank cell with no tag or listener, and
		// '<' is shown as the delete key.
		String keys = "123456789 0<";
		for (int r = 0; r < 4; r++) {
			row = new LinearLayout(context);
			for (int c = 0; c < 3; c++) {
				char k = keys.charAt(r * 3 + c);
				TextView key = cell(row, k == '<' ? "删除" : String.valueOf(k), 0xFFF5F5F5);
				key.setPadding(0, pad, 0, pad);
				if (k != ' ') {
					key.setTag(k);
					key.setOnClickListener(this);
				}
			}
			addView(row);
		}
	}

	private TextView cell(LinearLayout parent, String text, int color) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setTextSize(20);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(color);
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(1, 1, 1, 1);
		// Children of this view span the full width; cells inside a row share it equally by weight
		// 1, with 1 px margins.
		parent.addView(tv, parent == this ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) : lp);
		return tv;
	}

	public void setOnFinishInput(OnPasswordInputFinish finish) {
		mFinish = finish;
	}

	public String getStrPassword() {
		return mPassword.toString();
	}

	@Override
	public void onClick(View v) {
		// Only keys that were given a tag get this listener, so the tag is always a Character.
		char k = (Character) v.getTag();
		boolean full = false;
		if (k == '<') {
			if (mPassword.length() > 0) {
				mPassword.deleteCharAt(mPassword.length() - 1);
			}
		} else if (mPassword.length() < mBoxes.length) {
			mPassword.append(k);
			// Only the click that brings the length to six fires the callback; further digits are
			// ignored, but deleting and retyping fires it again.
			full = mPassword.length() == mBoxes.length;
		}
		for (int i = 0; i < mBoxes.length; i++) {
			mBoxes[i].setText(i < mPassword.length() ? "●" : "");
		}
		if (full && mFinish != null) {
			mFinish.inputFinish();
		}
	}
}
