/*
 * Verifies the user with an SMS code before a new payment password can be set. A code is requested
 * as soon as the screen opens, and an SMS receiver copies any incoming message into the code
 * field. A background thread counts down through mhandler to keep the send button disabled for 60
 * seconds. Submitting checks the code with the server; on success SetPayPwdActivity is opened for
 * a result, and a result code of 1 from it is passed back to this screen's caller.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.model.ResultResponse;
import com.tortetor.receiver.SmsReciver;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.TitleBarView;

import java.util.HashMap;

public class ChangePayPwdActivity extends BaseActivity implements ButtonClickListener {

    private TitleBarView tbvTitle;
    private TextView tvPhone;
    private String phone;
    private Button btnSend;
    private EditText etCode;
    private SmsReciver mSmsReciver;
    private TextView tvTip;
    private String code ="";
    /**
     * Intent action for incoming SMS messages, used as the filter for the receiver registered in
     * init.
     */
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Request code for SetPayPwdActivity, matched again in onActivityResult.
     */
    public static final int SetPayPwd = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_pwd);
        setMyAppTitle();
        init();
    }

    /**
     * 初始化标题
     */
    private void setMyAppTitle(){
        tbvTitle = (TitleBarView)findViewById(R.id.tbv_changePayPwd_title);
        tbvTitle.setDelegate(this);
        tbvTitle.initViewsVisible(true,true, false, false, false);
        tbvTitle.setAppTitle("修改密码");
    }
    @Override
    public void init() {
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTip.setOnClickListener(this);
        phone = SPUtils.getUserInfo(this, 10);
        // 隐藏手机号中间四位
        String replace = phone.substring(0, 3) + "****" + phone.substring(7);
        tvPhone.setText(replace);
        etCode = (EditText) findViewById(R.id.etCode);
        btnSend = (Button) findViewById(R.id.btnSend);
        //注册广播接收者，用来接收发送的短信文本信息
        mSmsReciver = new SmsReciver();
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // Highest priority, so this receiver is ordered first among receivers for the same
        // broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSmsReciver, intentFilter);
        //设置监听
        mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

            @Override
            public void onReceived(String message) {
                etCode.setText(message);
            }
        });
        // A code is requested right away, without waiting for a tap on the send button.
        getCode();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick ( View v ) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnSend: //发送验证码

                getCode();
                break;
            case R.id.btnSubmit: //提交

                // Stored in the field so the response handler forwards the exact code that was
                // checked, even if the text is edited meanwhile.
                code = etCode.getText().toString();
                if ("".equals(code)){
                    showShortToast("验证码未填写！");
                    break;
                }else {
                    HashMap<String,String> params = new HashMap<>();
                    params.put("ftel", phone);
                    params.put("lvc", code);
                    showLoading("检查验证码...");
                    getRequestTask("https://api.freight.example/cscl/app/user/payCheckLVC.do" , params, 1);
                }
                break;
            case R.id.tv_tip: //无法获取验证码弹窗

                openActivity(UngetTipActivity.class);
                break;

        }
    }

    /**
     * 请求收到验证码
     */
    private void getCode() {
        HashMap<String,String> params = new HashMap<>();
        params.put("ftel",phone);
        showLoading("获取验证码...");
        getRequestTask("https://api.freight.example/cscl/app/user/getFindPayPWDCodeTel.do" , params, 0);

    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        closeLoading();
        switch (HandID){
            case 0:
                showShortToast("验证码已发送，请注意查收！");
                // The button stays disabled until the countdown reaches zero, which stops repeat
                // requests within the 60 seconds.
                btnSend.setClickable(false);
                btnSend.setBackgroundResource(R.drawable.selector_btn_grayd_bg);
                startNum();
                break;
            case 1:
                Bundle bundle = new Bundle();
                bundle.putString("username", SPUtils.getUserInfo(this, 1));
                bundle.putString("phone" ,phone);
                bundle.putString("lvc",code);
                // SetPayPwd as the request code routes the result back through onActivityResult.
                openActivity(SetPayPwdActivity.class,bundle,SetPayPwd);
                break;
        }
    }

    /**
     * Remaining seconds, shared between startNum, which resets it, and the countdown thread, which
     * decrements it.
     */
    int  num=60;
    private Thread countThread;
    public void startNum() {
        num = 60;
        countThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posts one message per second with values 60, 59 down to 0, then exits once
                    // num becomes -1, so the button is released after about a minute.
                    while (num >= 0) {
                        mhandler.sendEmptyMessage(num--);
                        Thread.sleep(1000L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        countThread.start();
    }
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any positive value is the seconds left; the final message, with value 0, restores
            // the button's text, background and clickability.
            if (msg.what > 0) {
                btnSend.setText("( " + msg.what + " ) 秒后重新获取");
            } else {
                btnSend.setClickable(true);
                btnSend.setText("获取验证码");
                btnSend.setBackgroundResource(R.drawable.selector_btn_red);
            }
        }

    };
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SetPayPwd){
            switch (resultCode){
                case 1:
                    // Passes the result data up unchanged, then closes this screen too.
                    setResult(1,data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onButtonClick(View v) {

        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in init.
        unregisterReceiver(mSmsReciver);
        if (countThread != null) {
            // Interrupting wakes the thread from sleep, and the resulting exception ends the loop.
            countThread.interrupt();
        }
        // Drops countdown messages still queued, so none reaches the button after the screen is
        // gone.
        mhandler.removeCallbacksAndMessages(null);
    }
}
