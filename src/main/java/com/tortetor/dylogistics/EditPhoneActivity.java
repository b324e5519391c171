/*
 * Changes the phone number bound to the user. onCreate asks for storage and SMS permissions, and
 * init registers an SMS receiver that writes received text into the code field. The send button
 * checks the new number and requests a code with handle 0. On success it disables itself and
 * starts a 60-second countdown thread that posts each second to mhandler, which restores the
 * button at 0. The title bar's right button submits the change with handle 1. onDestroy
 * unregisters the receiver, interrupts the thread and clears pending messages.
 */
package com.tortetor.dylogistics;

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

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.model.ResultResponse;
import com.tortetor.receiver.SmsReciver;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.TitleBarView;

import java.util.HashMap;

public class EditPhoneActivity extends BaseActivity implements ButtonClickListener {

    private TitleBarView tbvTitle;
    private EditText etPOld;
    private EditText  etPwd;
    private EditText etPNew;
    private EditText etCode;
    private Button btnSend;
    private SmsReciver mSmsReciver;
    /**
     * Broadcast action for incoming SMS, used as the receiver's filter.
     */
    private  static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editphone);
        setMyAppTitle();
        init();

        // All three permissions are requested together when any one of them is missing, with
        // request code 0.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_SMS,
                            android.Manifest.permission.RECEIVE_SMS},
                    0);
        }
    }

    private void setMyAppTitle(){
        tbvTitle = (TitleBarView)findViewById(R.id.tbv_editPhone_title);
        tbvTitle.setDelegate(this);
        tbvTitle.initViewsVisible(true,true,false,true,false);
        tbvTitle.setAppTitle("修改绑定手机");
        tbvTitle.setRightTitle("完成");
    }

    /**
     * Only the back and right views of the title bar are handled; other ids are ignored.
     */
    @Override
    public void onButtonClick(View v) {
        switch (v.getId()){
            case R.id.ll_view_leftBack:
                onBackPressed();
                break;
            case R.id.ll_view_right:
                submit();
                break;
        }
    }

    @Override
    public void init() {
        etPOld =(EditText)findViewById(R.id.etPOld);
        etPwd =(EditText) findViewById(R.id.etPwd);
        etPNew =(EditText) findViewById(R.id.etPNew);
        etCode =(EditText)findViewById(R.id.etCode);
        btnSend =(Button)findViewById(R.id.btnSend);


        // The receiver is registered once per init and is paired with the unregisterReceiver call
        // in onDestroy.
        mSmsReciver = new SmsReciver();
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // Integer.MAX_VALUE is the highest priority, so this receiver comes first among
        // ordered-broadcast receivers.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSmsReciver, intentFilter);
        mSmsReciver
                .setOnReceivedMessageListener(new SmsReciver.MessageListener() {

                    @Override
                    public void onReceived(String message) {
                        // The text handed over by the receiver is written into the code field as
                        // it is.
                        etCode.setText(message);
                    }
                });
    }


    private void submit(){
        String oldphone =etPOld.getText().toString() ;
        String password = etPwd.getText().toString();
        String newphone =etPNew.getText().toString();
        String icode = etCode    .getText().toString();
        // Only length is checked, not digits. A 10-character number such as "1380013800" is
        // rejected, but any 11 characters pass.
        if("".equals(oldphone) || "".equals(password) || "".equals(newphone) || "".equals(icode)
                || oldphone.length() !=11 || newphone.length() !=11 ){
            showMessage("资料填写不完整或号码格式有误！");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The user id is the entry at index 1 of the stored user info.
        params.put("id", SPUtils.getUserInfo(this, 1));
        params.put("oldphone",oldphone );
        params.put("password", password);
        params.put("newphone",newphone);
        params.put("icode", icode);
        showLoading("修改绑定手机...");
        getRequestTask("https://api.freight.example/cscl/app/user/changePhone.do",params,1);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSend:
                String tel = etPNew.getText().toString();
                // The same 11-character rule as submit, applied to the new number before a code is
                // requested.
                if("".equals(tel) || tel.length() !=11){
                    showMessage("号码格式错误，请检查！");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("ftel",tel );
                showLoading("获取验证码...");
                getRequestTask("https://api.freight.example/cscl/app/user/getRegValidateVCodeTel.do",params,0);
                break;
        }
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        closeLoading();
        // Handle 0 is the code request and handle 1 is the phone change.
        switch (HandID){
            case 0:
                showMessage("验证码已发送，请注意查收！");
                // The button stays unclickable until the countdown handler receives 0.
                btnSend.setClickable(false);
                btnSend.setBackgroundResource(R.drawable.selector_btn_grayd_bg);
                startNum();
                break;
            case 1:
                showMessage("修改成功！");
                break;
        }
    }

    /**
     * Seconds left in the countdown, reset to 60 on each start and decremented by the worker
     * thread.
     */
    int num = 60;
    private Thread mCountThread;

    public void startNum(){
        num = 60;
        mCountThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The post-decrement sends the current value first, so the messages run 60,
                    // 59, …, 0. That is 61 messages one second apart, ending with 0 about 60
                    // seconds later.
                    while(num >= 0){
                        mhandler.sendEmptyMessage(num--);
                        Thread.sleep(1000L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        mCountThread.start();
    }

    public Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Values above 0 show the remaining seconds; 0 re-enables the button and restores its
            // text and background.
            if(msg.what > 0){
                btnSend.setText("( " + msg.what + " ) 秒");
            }else{
                btnSend.setClickable(true);
                btnSend.setText(R.string.regist_send_code);
                btnSend.setBackgroundResource(R.drawable.selector_btn_blue_bg);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSmsReciver);
        // Interrupting makes Thread.sleep throw InterruptedException, which ends the loop.
        // Removing all messages then stops queued ticks from touching the button after destroy.
        if (mCountThread != null) {
            mCountThread.interrupt();
        }
        mhandler.removeCallbacksAndMessages(null);
    }
}
