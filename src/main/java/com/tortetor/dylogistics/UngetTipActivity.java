/*
 * Shows a static tip screen whose title bar back button closes it through onBackPressed.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.view.View;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.view.TitleBarView;

public class UngetTipActivity extends BaseActivity implements ButtonClickListener{
    private TitleBarView tbvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unget_tip);
        setMyAppTitle();
    }
    @Override
    public void onButtonClick(View v) {
        onBackPressed();
    }
    private void setMyAppTitle() {
        tbvTitle = (TitleBarView) findViewById(R.id.tbv_setPayPwd_title);
        tbvTitle.setDelegate(this);
        // The title bar calls back into onButtonClick because this activity is set as its
        // delegate.
        tbvTitle.initViewsVisible(true, true, false, false, false);
        tbvTitle.setAppTitle("修改支付密码");
    }
}
