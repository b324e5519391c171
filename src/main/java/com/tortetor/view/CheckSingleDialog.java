/*
 * Bottom-anchored confirm dialog with OK and Cancel buttons that reports each press to a
 * CheckSingleOnclickListener and then closes itself. The OK label can be changed through setText
 * or passed to show(String).
 */
package com.tortetor.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tortetor.base.Interface.CheckSingleOnclickListener;
import com.tortetor.dylogistics.R;

/**
 * 内容确认Dialog
 */
public class CheckSingleDialog extends Dialog implements View.OnClickListener {
	
	private Button btnOK;
	private Button btnCancel;
	private Activity mContext;
	private WindowManager.LayoutParams lp;
	CheckSingleOnclickListener onclickListener;

	public CheckSingleDialog(Activity context) {
		super(context, R.style.SystemDialog);
		this.mContext = context;
		initDialog();
	}

	
	private void initDialog() {
		this.setContentView(R.layout.layout_single_dialog);
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.BottomToTopAnim);
		lp = window.getAttributes();
		lp.width = 0 - 1;
		lp.height = 0 - 2;
		lp.gravity = Gravity.BOTTOM;

		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	public void setText(String ok){
		btnOK.setText(ok);
	}
	

	public CheckSingleOnclickListener getOnclickListener() {
		return onclickListener;
	}

	public void setOnclickListener(CheckSingleOnclickListener onclickListener) {
		this.onclickListener = onclickListener;
	}
	/**
	 * The label is set after super.show(), so it replaces whatever setText or the layout supplied.
	 */
	public void show(String str) {
		super.show();
		btnOK.setText(str);
	}
	@Override
	public void onClick(View v) {
		// setOnclickListener must have been called before any tap. The listener runs before
		// cancel(), so it is called while the dialog is still showing.
		switch (v.getId()) {
		case R.id.btnOK:
			onclickListener.onOK();
			cancel();
			break;
		case R.id.btnCancel:
			onclickListener.onCancle();
			cancel();
			break;

		default:
			break;
		}
	}
	
}
