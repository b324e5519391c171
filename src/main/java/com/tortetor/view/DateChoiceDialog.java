/*
 * Bottom sheet dialog for picking a day between now and three years ahead, reported to a
 * DateOnclickListener as a text string with a fixed 12:00 time. init binds the buttons and the
 * date picker. setDateRange then sets the limits and starts the picker on today with a change
 * listener. Any button tap calls the listener and then dismisses the dialog.
 */
package com.tortetor.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.tortetor.base.Interface.DateOnclickListener;
import com.tortetor.dylogistics.R;

import java.util.Calendar;

public class DateChoiceDialog extends Dialog implements View.OnClickListener {
	private DatePicker dpSelect;
	private TimePicker tpSelect;
	private Button btnOk, btnCancel;
	private WindowManager.LayoutParams lp;
	private DateOnclickListener dateOnclickListener;

	public DateOnclickListener getDateOnclickListener() {
		return dateOnclickListener;
	}

	public void setDateOnclickListener(DateOnclickListener dateOnclickListener) {
		this.dateOnclickListener = dateOnclickListener;
	}

	public DateChoiceDialog(Context context) {
		super(context, R.style.systemDialog);
		init();
	}

	private void init() {
		setContentView(R.layout.layout_date_selection);
		Window window = getWindow();// 得到当前Activity的Window对象
		window.setWindowAnimations(R.style.BottomToTopAnim);
		lp = window.getAttributes();// 得到当窗口的属性对象
		lp.width = -1;// 设置Window宽度为充满全屏
		lp.height = -2;// 设置Window高度为包括内容
		lp.gravity = Gravity.BOTTOM;
		setCanceledOnTouchOutside(true);// 点击Window以外关闭Dialog
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		dpSelect = (DatePicker) findViewById(R.id.dpSelect);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		setDateRange();

	}

	/**
	 * DatePicker控件
	 */
	@SuppressLint("NewApi")
	public void setDateRange() {

		// The minimum date is the current moment and the maximum is the same moment three years
		// later. Any exception is printed, and the picker keeps its default range.
		try {
			Calendar cale = Calendar.getInstance();

			cale.get(Calendar.HOUR_OF_DAY);
			int y = cale.get(Calendar.YEAR);
			int m = cale.get(Calendar.MONTH);
			int d = cale.get(Calendar.DAY_OF_MONTH);
			dpSelect.setMinDate(cale.getTimeInMillis());
			cale.add(Calendar.YEAR, 3);
			dpSelect.setMaxDate(cale.getTimeInMillis());
			// DatePicker 的月份从0开始
			dpSelect.init(y, m, d, dataChanged);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picker's month is 0-based, so one is added. The parts are not zero-padded, so month
	 * index 2 and day 5 end in -3-5 12:00.
	 */
	public String getDate() {
		int y = dpSelect.getYear();
		int m = dpSelect.getMonth() + 1;
		int d = dpSelect.getDayOfMonth();
		return y + "-" + m + "-" + d + " 12:00";
	}

	/**
	 * 日期变化监听
	 */

	DatePicker.OnDateChangedListener dataChanged = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			// Shows the raw callback values, so the month here is still 0-based.
			Toast.makeText(DateChoiceDialog.this.getContext(), "y=" + year + "    m=" + month + "    d=" + day,
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		// dateOnclickListener must be set before any tap, since both button cases call it
		// unconditionally.
		switch (v.getId()) {
		case R.id.btnCancel:
			dateOnclickListener.onCancel();
			break;
		case R.id.btnOk:
			dateOnclickListener.onOkClick(getDate());
			break;
		default:
			break;

		}
		// Reached for every click, including the default case, after the listener has run.
		dismiss();
	}
}
