/*
 * Dialog with no window title whose content is built in code: a vertical root holding a title
 * TextView and a ListView of DialogMenuItem rows. Item styling fields are read each time a row is
 * bound, while corner radius and width take effect only in show(int). Row clicks are forwarded
 * unchanged to the optional listener.
 */
package com.tortetor.widget.ZdyDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 带标题的列表对话框，点击一项回调OnOperItemClickL；样式方法可链式调用，show(动画)显示
 */
public class NormalListDialog extends Dialog {

	private final ArrayList<DialogMenuItem> mItems;
	private final LinearLayout mRoot;
	private final TextView mTitle;
	private final ListView mList;
	private final float mDensity;
	private int mPressColor = Color.LTGRAY, mTextColor = Color.BLACK;
	private float mTextSize = 15, mRadius, mWidthScale = 0.8f;
	private OnOperItemClickL mListener;

	public NormalListDialog(Activity context, ArrayList<DialogMenuItem> items) {
		super(context);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mItems = items;
		mDensity = context.getResources().getDisplayMetrics().density;
		mRoot = new LinearLayout(context);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		// Clips the list to the root's outline, so the rounded background set in show(int) also
		// rounds the list's corners.
		mRoot.setClipToOutline(true);
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setPadding(dp(15), dp(10), dp(15), dp(10));
		mRoot.addView(mTitle);
		mList = new ListView(context);
		mList.setBackgroundColor(Color.WHITE);
		mList.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Ids equal positions, so the listener's id argument repeats the position.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
				DialogMenuItem item = mItems.get(position);
				tv.setText(item.operName);
				tv.setTextColor(mTextColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				// A resId of 0 leaves the row without a left icon.
				tv.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
				tv.setCompoundDrawablePadding(dp(10));
				tv.setPadding(dp(15), dp(10), dp(15), dp(10));
				// A fresh pressed/default background is built on every bind, so rows pick up the
				// current press colour.
				StateListDrawable bg = new StateListDrawable();
				bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mPressColor));
				bg.addState(new int[]{}, new ColorDrawable(Color.WHITE));
				tv.setBackground(bg);
				return tv;
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mListener.onOperItemClick(parent, view, position, id);
				}
			}
		});
		mRoot.addView(mList);
		setContentView(mRoot);
	}

	private int dp(float dp) {
		// Truncates: at density 2.75, dp(15) = 41 px.
		return (int) (dp * mDensity);
	}

	public NormalListDialog title(String title) {
		mTitle.setText(title);
		return this;
	}

	public NormalListDialog titleTextSize_SP(float size) {
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public NormalListDialog titleBgColor(int color) {
		mTitle.setBackgroundColor(color);
		return this;
	}

	/**
	 * Like the other item setters, this affects only rows bound after the call.
	 */
	public NormalListDialog itemPressColor(int color) {
		mPressColor = color;
		return this;
	}

	public NormalListDialog itemTextColor(int color) {
		mTextColor = color;
		return this;
	}

	public NormalListDialog itemTextSize(float size) {
		mTextSize = size;
		return this;
	}

	/** 对话框圆角半径(dp) */
	public NormalListDialog cornerRadius(float radius) {
		mRadius = radius;
		return this;
	}

	/** 对话框宽度占屏幕宽度的比例 */
	public NormalListDialog widthScale(float scale) {
		mWidthScale = scale;
		return this;
	}

	public void setOnOperItemClickL(OnOperItemClickL listener) {
		mListener = listener;
	}

	/** 以windowAnimations为animStyle显示 */
	public void show(int animStyle) {
		Window window = getWindow();
		window.setWindowAnimations(animStyle);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(mRadius));
		mRoot.setBackground(bg);
		// A transparent window background leaves only the rounded root visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Example: a 1080 px screen with scale 0.8 gives an 864 px wide window.
		window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthScale),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}
}
