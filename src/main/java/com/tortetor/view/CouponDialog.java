/*
 * Centered coupon dialog that shows a title, content text and an optional head image, and forwards
 * OK and Cancel taps to a CheckSinglekeyOnclickListener. It does not close itself on either tap,
 * so the listener side decides when to cancel it. initDialog binds all views in the constructor,
 * so the labels and title alignment can be adjusted at any point after construction.
 */
package com.tortetor.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.tortetor.dylogistics.R;

/**
 * 优惠券Dialog
 */
public class CouponDialog extends Dialog implements View.OnClickListener {

	private Button btnOK;
	private Button btnCancel;
	private TextView tvTitle;
	private TextView tvContent;
	private ImageView ivHead;
	private String title = "";
	private String content = "";
	/**
	 * 0 means no image was given, and the layout's own image is kept.
	 */
	private int headImage = 0;
	private Activity mContext;
	private WindowManager.LayoutParams lp;
	CheckSinglekeyOnclickListener onclickListener;

	public CouponDialog(Activity context, String title, String r_coupon_content, int r_left_color) {
		super(context, R.style.SystemDialog);
		this.mContext = context;
		this.title = title;
		this.content = r_coupon_content;
		this.headImage = r_left_color;
		initDialog();
	}

	private void initDialog() {
		this.setContentView(R.layout.coupon_dialog);
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.LeftToRight);
		lp = window.getAttributes();
		// Full width (-1, MATCH_PARENT) and content height (-2, WRAP_CONTENT).
		lp.width = 0 - 1;
		lp.height = 0 - 2;
		lp.gravity = Gravity.CENTER;

		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivHead = (ImageView) findViewById(R.id.ivHead);
		tvContent = (TextView) findViewById(R.id.tv_content);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		tvTitle.setText(title);
		tvContent.setText(content);
		if (headImage != 0)
			ivHead.setImageResource(headImage);
	}

	public void setGravity(int t) {
		tvTitle.setGravity(t);
	}

	public void setOkText(String ok) {
		btnOK.setText(ok);
	}

	public void setCancelText(String ok) {
		btnCancel.setText(ok);
	}

	public CheckSinglekeyOnclickListener getOnclickListener() {
		return onclickListener;
	}

	public void setOnclickListener(CheckSinglekeyOnclickListener onclickListener) {
		this.onclickListener = onclickListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			// The listener must be set before the first tap. OK always passes an empty string.
			onclickListener.onOK("");
			break;
		case R.id.btnCancel:
			onclickListener.onCancle();
			break;

		default:
			break;
		}
	}

	@Override
	public void cancel() {
		super.cancel();
	}

}
