/*
 * Subclass of the SweetAlert library dialog whose click listeners receive this subclass type. Each
 * listener is wrapped in a library listener that passes this instance along.
 */
package com.tortetor.widget.SweetAlert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

/**
 * cn.pedant.SweetAlert的对话框，监听器收到本类的实例；另加隐藏确定按钮和定时关闭
 */
public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context) {
		super(context);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context, alertType);
	}

	private cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener wrap(final OnSweetClickListener listener) {
		// A null listener stays null for the library call.
		return listener == null ? null : new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
				listener.onClick(SweetAlertDialog.this);
			}
		};
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		super.setConfirmClickListener(wrap(listener));
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		super.setCancelClickListener(wrap(listener));
		return this;
	}

	/** 显示或隐藏确定按钮（在show()之后调用） */
	public SweetAlertDialog showConfirmButton(boolean show) {
		Button confirm = getButton(BUTTON_CONFIRM);
		// If the button is not found, the call does nothing.
		if (confirm != null) {
			confirm.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	/** millis毫秒后回调listener（由它关闭对话框） */
	public SweetAlertDialog setTimingClose(long millis, final OnSweetClickListener listener) {
		// Posted to the main Looper, so the listener runs on the UI thread even when called from
		// elsewhere. The listener must be non-null, and the runnable does not check whether the
		// dialog is still showing.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onClick(SweetAlertDialog.this);
			}
		}, millis);
		return this;
	}
}
