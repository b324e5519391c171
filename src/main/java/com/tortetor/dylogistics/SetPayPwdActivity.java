/*
 * Lets the user set a new payment password for the account named in the intent extras. onCreate
 * reads lvc, phone and username, sets up the title bar and the fields, and asks for storage and
 * SMS permissions if any of them is missing. On submit, onClick validates both entries and sends
 * the account id and the new password through getRequestTask with handle 0. getResultResponse then
 * turns pDialog into a success dialog whose confirm button returns the credentials with result
 * code 1 and closes the screen.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.djlibrary.utils.EccUtils;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.TitleBarView;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

public class SetPayPwdActivity extends BaseActivity implements ButtonClickListener {

    private TitleBarView tbvTitle;
    private EditText etPwd, etPwdr;
    private ImageView ivShowPwd;
    private String lvc = "";
    private String phone = "";
    private String username = "";
    private String password = "";
    private String repassword = "";
    /**
     * Toggled by the eye icon on each tap; while false, both fields stay masked.
     */
    private boolean isShowPwd = false;//默认密码不显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        Bundle bundle = getIntent().getExtras();
        lvc = bundle.getString("lvc");
        phone = bundle.getString("phone");
        username = bundle.getString("username");
        setMyAppTitle();
        init();
        // All three permissions are requested together, with request code 0, when any one of them
        // is not granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
      || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
      || ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, //允许写内存
                Manifest.permission.READ_SMS, //允许读取短信
                Manifest.permission.RECEIVE_SMS //允许接收短信
            }, 0);
        }
    }

    /**
     * The activity registers itself as the title bar delegate, so onButtonClick receives the bar's
     * button taps.
     */
    private void setMyAppTitle() {
        tbvTitle = (TitleBarView) findViewById(R.id.tbv_setPayPwd_title);
        tbvTitle.setDelegate(this);
        tbvTitle.initViewsVisible(true, true, false, false, false);
        tbvTitle.setAppTitle("重置密码");
    }

    @Override
    public void init() {
        etPwd = (EditText) findViewById(R.id.etPwd);
        etPwdr = (EditText) findViewById(R.id.etPwdr);
        ivShowPwd = (ImageView) findViewById(R.id.iv_show_pwd);//显示或隐藏密码
        ivShowPwd.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        HashMap<String, String> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.iv_show_pwd:
                isShowPwd = !isShowPwd;
                setShowPwd(isShowPwd);
                break;
            case R.id.btnSubmit:
                password = etPwd.getText().toString();
                repassword = etPwdr.getText().toString();
                // The checks run in order and stop at the first failure: empty new password, empty
                // repeat, either length outside 6 to 8, mismatch, then EccUtils.isPwd. For
                // example, abc12 fails on length, and abc123 against abc124 fails on mismatch.
                if ("".equals(password)) {
                    showShortToast("请填写新密码！");
                } else if ("".equals(repassword)) {
                    showShortToast("请填再次写新密码！");
                } else if (password.length() < 6 || password.length() > 8 || repassword.length() < 6 || repassword.length() > 8) {
                    showMessage("新密码必须是6至8位的字母、数字！");
                } else if (!(password.equals(repassword))) {
                    showShortToast("密码填写不一致！");
                } else if (!EccUtils.isPwd(password)) {
                    showShortToast("密码只能是字母、数字，不能有特殊符号！");
                } else {
                    // The username extra is sent as id; handle 0 routes the reply to case 0 of
                    // getResultResponse.
                    params.put("id", username); //账号
                    params.put("payPassword", password); //支付密码
                    showLoading("修改密码中...");
                    getRequestTask("https://api.logistics.example/cscl/app/user/changePayPW.do", params, 0);
                }
                break;
            default:
                break;

        }
    }

    private void setShowPwd(boolean isShowPwd) {
        // Both fields switch together and the icon follows the state, red while the text is
        // visible and gray while it is masked.
        if (isShowPwd) {
            // 显示密码
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etPwdr.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivShowPwd.setImageResource(R.drawable.show_pwd_red);
        } else {
            // 隐藏密码
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etPwdr.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivShowPwd.setImageResource(R.drawable.show_pwd_gray);
        }
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID) {
            case 0:
                // Changes the existing pDialog in place into the success dialog rather than
                // creating a new one.
                pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);//1错误2成功3警告
                pDialog.setTitleText("请重新用新密码支付");
                pDialog.setTitle("修改成功");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Returns the username and the new password to the caller under result
                        // code 1, which differs from RESULT_OK (-1).
                        Intent intent = new Intent();
                        intent.putExtra("username", username);
                        intent.putExtra("passwd", password);
                        setResult(1, intent);
                        finish();
                    }
                });
                pDialog.setConfirmText("确定");
                break;
        }
    }


    @Override
    public void onButtonClick(View v) {
        // Title bar button taps act as the system back action.
        onBackPressed();
    }
}
