/*
 * Bottom-anchored dialog with two wheels, one listing day labels and one listing time labels, both
 * loaded from string arrays. The constructor loads the arrays, inflates the layout and calls
 * getDate, which wires the wheel listeners and preselects the earliest allowed entries from the
 * current clock. The listeners keep day and time current and push a wheel back when the pick is
 * earlier than allowed for "今天". The OK button reports "day time" and Cancel reports cancellation
 * to the DateOnclickListener; both dismiss.
 */
package com.tortetor.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.DateOnclickListener;
import com.tortetor.dylogistics.R;
import com.tortetor.view.WheelView;

import java.util.Arrays;
import java.util.Calendar;

public class DateChoiceDialog extends Dialog implements View.OnClickListener {
    //时间，日期，一天的分时
    private String day,time;
    private String[] days,times;
    //选中的日期、时间索引，以及今天最早可选的时间索引
    private int dataSelect,timeSelect,minTime;
    private WindowManager.LayoutParams lp;
    private Button btnOk, btnCancel;
    private WheelView wvDay,wvTime;
    private BaseActivity activity;

    public DateOnclickListener getDateOnclickListener() {
        return dateOnclickListener;
    }

    public void setDateOnclickListener(DateOnclickListener dateOnclickListener) {
        this.dateOnclickListener = dateOnclickListener;
    }

    private DateOnclickListener dateOnclickListener;

    public DateChoiceDialog(Context context) {
        super(context, R.style.systemDialog);
        // The context must be a BaseActivity, since resources and showMessage are reached through
        // it; any other Context throws ClassCastException.
        activity = (BaseActivity) context;
        init();
    }

    private void init() {
        days = activity.getResources().getStringArray(R.array.day);
        times = activity.getResources().getStringArray(R.array.time);
        day=days[0];
        time=times[0];
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.layout_date_selection_new);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.BottomToTopAnim);
        lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(true);
        btnOk=findViewById(R.id.btnOk);
        btnCancel=findViewById(R.id.btnCancel);
        wvDay=findViewById(R.id.wvDay);
        wvTime=findViewById(R.id.wvTime);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Runs last because it needs the wheels and arrays assigned above.
        getDate();
    }

    public void getDate(){
        wvDay.setOffset(1);
        wvDay.setItems(Arrays.asList(days));
        wvDay.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                day = item;
                // Switching to "今天" while the time index is at or before minTime moves the time
                // wheel to minTime.
                if("今天".equals(day)&&timeSelect<=minTime){
                    wvTime.setSeletion(minTime);
                }
                // dataSelect is only set from the clock, so this keeps the day wheel from going
                // before the first allowed day.
                if(dataSelect>selectedIndex){
                    wvDay.setSeletion(dataSelect-1);
                    activity.showMessage("不能选择过早的时间！");
                }
                Log.d("WheelViewIndex", "selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });
        wvTime.setOffset(1);
        wvTime.setItems(Arrays.asList(times));
        wvTime.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                time = item;
                // Recorded so the day listener can check the time index against minTime.
                timeSelect=selectedIndex;
                if("今天".equals(day)&&selectedIndex<=minTime){
                    wvTime.setSeletion(minTime);
                    activity.showMessage("不能选择过早的时间！");
                }
            }
        });
        Calendar data = Calendar.getInstance();
        int hour = data.get(Calendar.HOUR_OF_DAY); //时
        int min = data.get(Calendar.MINUTE);       //分
        // Index grows by 2 per hour plus 2 or 3 by half hour: 14:10 gives 28+2=30, 14:40 gives
        // 28+3=31.
        minTime=hour*2;
        minTime+=min<30?2:3;
        timeSelect=minTime;
        dataSelect=1;
        // Values 48 and 49 wrap to 0 and 1 and move the day one entry forward; 23:40 gives
        // 46+3=49, so time index 1 on the second day.
        if(minTime==48){
            minTime=0;
            dataSelect=2;
        }else if(minTime==49){
            minTime=1;
            dataSelect=2;
        }
        wvDay.setSeletion(dataSelect-1);
        day=days[dataSelect-1];
        wvTime.setSeletion(minTime);
        time=times[minTime];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // dateOnclickListener must be set before either button is clicked.
                dateOnclickListener.onCancel();
                dismiss();
                break;
            case R.id.btnOk:
                dateOnclickListener.onOkClick(day+" "+time);
                dismiss();
                break;
        }
    }
}
