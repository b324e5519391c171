/*
 * Registers a user in two steps: the phone number gets an SMS code, then phone and code are
 * checked before a password screen opens. Tapping send sends request 0, and its reply starts a
 * 60-second countdown thread that posts the seconds left to mhandler, which relabels the send
 * button. An SMS broadcast receiver writes each received message into the code field. The next
 * button sends request 1, and its reply opens the password screen with request code 100; a result
 * of 1 from that screen is passed up and this screen closes. onDestroy undoes the receiver, the
 * thread and any queued countdown messages.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.receiver.SmsReciver;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：用户注册
 */
public class RegisterActivity extends BaseActivity {

    private EditText etPhone, etCode;
    private Button btnNext, btnSend;
    private TextView tvTitle;
    private String phone, code;
    //广播监听短信
    private SmsReciver mSmsReciver;
    /**
     * System broadcast action for incoming SMS, used as the receiver's filter in onCreate.
     */
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * 发送验证码
     */
    public Handler mhandler = new Handler() {
        // msg.what is the number of seconds left, as sent by startNum; a positive value relabels
        // the button, and the final 0 makes it clickable again with its default text.
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                btnSend.setText("发送验证码( " + msg.what + " ) 秒");
            } else {
                btnSend.setClickable(true);
                btnSend.setText(R.string.regist_send_code);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        getIntent().getExtras();
        init();
        mSmsReciver = new SmsReciver();
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // The highest possible priority puts this receiver ahead of lower-priority receivers of
        // the same broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSmsReciver, intentFilter);
        // Whatever text the receiver reports replaces the code field's contents.
        mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
            @Override
            public void onReceived(String message) {
                etCode.setText(message);
            }
        });
        // If any one of the three permissions is missing, all three are requested together with
        // request code 0.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            // 不具有获取权限，需要进行权限申请
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 0);

        }
    }

    @Override
    public void init() {
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setText("下一步");
        btnSend = (Button) findViewById(R.id.btnSend);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("用户注册");
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        ImageView ivback = (ImageView) findViewById(R.id.ivTitleBack);
        ivback.setImageResource(R.drawable.blue_back);
    }

    /**
     * Only empty fields are rejected here, and the phone format is not rechecked; request id 1
     * leads to case 1 in getResultResponse.
     */
    @Override
    public void btnRight(View view) {
        phone = etPhone.getText().toString();
        code = etCode.getText().toString();
        if ("".equals(phone) || "".equals(code)) {
            showShortToast("请填写手机号与验证码！");
        } else {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("ftel", phone);
            param.put("identCode", code);
            showLoading("检查验证码...");
            getRequestTask("https://logistics.example/cscl/app/user/regValiCode.do", param, 1);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSend:
                phone = etPhone.getText().toString();
                if ("".equals(phone)) {
                    showShortToast("请填写手机号码！");
                }
                // The regex check stops the request for a malformed number; an empty number gets
                // both toasts because the empty check does not break.
                if (!isChinaPhoneLegal(phone)) {
                    showShortToast("请填写有效手机号码！");
                    break;
                }
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("ftel", phone);

                showLoading("获取验证码...");
                // The loading dialog cannot be dismissed while the code request is pending.
                pDialog.setCancelable(false);
                getRequestTask("https://logistics.example/cscl/app/user/getRegValidateVCodeTel.do", param, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 验证是否是国内有效手机号码
     *
     * @param fmobile
     * @return
     */
    public boolean isChinaPhoneLegal(String fmobile) {
        // Accepts 11 digits: a 13x, 15x, 16x, 17x or 18x prefix, or 145 or 147, then 8 more
        // digits; for example 13812345678 matches and 14612345678 does not.
        String regExp = "^((13[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(17[0-9])|(147)|(145))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(fmobile);
        return m.matches();
    }

    /**
     * 倒计时60秒执行器
     */
    int num = 60;
    private Thread countThread;

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        closeLoading();
        switch (HandID) {
            case 0:
                showShortToast("验证码已发送，请注意查收！");
                // The send button stays unclickable until mhandler receives the countdown's 0.
                btnSend.setClickable(false);
                startNum();
                break;
            case 1:
                Bundle bundle = new Bundle();
                bundle.putString("phone", "" + phone);
                // Request code 100 is the one onActivityResult checks to pass the child's result
                // on.
                openActivity(RegistSetPwdActivity.class, bundle, 100);
                break;
            default:
                break;
        }

    }

    public void startNum() {
        // The loop posts 60, 59, …, 0 one second apart (61 messages); the post-decrement sends the
        // value before lowering it, and num ends at -1.
        num = 60;
        //Thread是新开启一个线程，倒计时
        countThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (num >= 0) {
                        mhandler.sendEmptyMessage(num--);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // An interrupt from onDestroy lands here and ends the countdown.
                    e.printStackTrace();
                }
            }
        });
        countThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            switch (resultCode) {
                case 1:
                    // Hands the password screen's data back to this screen's caller unchanged.
                    setResult(1, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mSmsReciver);
        if (countThread != null) {
            countThread.interrupt();
        }
        // Drops countdown messages still queued so they are not handled after the screen is gone.
        mhandler.removeCallbacksAndMessages(null);
    }
}
