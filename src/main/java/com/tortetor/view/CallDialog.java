/*
 * Shows a centered dialog with a title and a phone number, and places a call to that number
 * through an ACTION_CALL intent started from the owning Activity when OK is pressed. Both
 * constructors store the text and then run initDialog, which binds the views. The displayed number
 * can be masked while the dialed number stays unchanged. Both OK and Cancel close the dialog.
 */
package com.tortetor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.tortetor.dylogistics.R;

/**
 * 内容确认Dialog
 */
public class CallDialog extends Dialog implements View.OnClickListener {
	
	private Button btnOK;
	private Button btnCancel;
	private TextView tvTitle;
	private TextView tvPhone;
	private boolean isEcc = true;
	private String title="";
	private String phone="";
	private Activity mContext;
	private WindowManager.LayoutParams lp;
	CheckSinglekeyOnclickListener onclickListener;

	public CallDialog(Activity context,String title,String content) {
		super(context, R.style.SystemDialog);
		this.mContext = context;
		this.title=title;
		this.phone=content;
		initDialog();
	}
	public CallDialog(Activity context,String title,String content,boolean isEccPhone) {
		super(context, R.style.SystemDialog);
		this.mContext = context;
		this.title=title;
		this.phone=content;
		this.isEcc = isEccPhone;
		initDialog();
	}

	
	private void initDialog() {
		this.setContentView(R.layout.call_dialog);
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.BottomToTopAnim);
		lp = window.getAttributes();
		// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values, so the window is full
		// width and its height fits the content.
		lp.width = 0 - 1;
		lp.height = 0 - 2;
		lp.gravity = Gravity.CENTER;

		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		tvTitle.setText(title);
		tvPhone.setText(EccPhone(phone));
	}
	
	/**
	 * Masks the middle of numbers that have 6 or more characters. For 13812345678, len is 11, so
	 * the result is the first 5 characters, then ****, then the text from index 9: 13812****78.
	 * For exactly 6 characters nothing remains after the stars. Reassigning the parameter leaves
	 * the phone field intact.
	 */
	private String EccPhone(String phone){
		if(!TextUtils.isEmpty(phone)&&isEcc){
			int len=phone.length();
			if (len>=6) {
				phone=phone.substring(0, len/2)+"****"+phone.substring(Math.min(len, len/2+4));
			}
		}
		return phone;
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
			// Dials the unmasked phone field, not the text shown in tvPhone; the dialog is
			// cancelled only after the activity is started.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			cancel();
			break;
		case R.id.btnCancel:
			cancel();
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
