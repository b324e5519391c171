/*
 * Changes the user's password. The title bar shows only a back action, and the btnSend click
 * checks the three fields in a fixed order. It rejects empty fields, lengths outside 6–8, a repeat
 * that does not match, and characters other than letters or digits. It then sends id, old and new
 * password with handle 0. On success the existing pDialog turns into a success prompt whose
 * confirm button calls goToLogin, which returns an exit result to the caller and finishes.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.TitleBarView;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditPwdActivity extends BaseActivity implements ButtonClickListener {
    private TitleBarView tbvTitle;

    private EditText etPwdOld;
    private EditText etPwdNew;
    private EditText etPwdNewr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pwd);
        setMyAppTitle();
        init();
    }

    private void setMyAppTitle(){
        tbvTitle = (TitleBarView)findViewById(R.id.tbv_editPwd_title);
        tbvTitle.setDelegate(this);
        tbvTitle.initViewsVisible(true,true,false,false,false);
        tbvTitle.setAppTitle("修改密码");
    }

    /**
     * Any title-bar click goes back, whichever view was pressed.
     */
    @Override
    public void onButtonClick(View v) {
        onBackPressed();
    }

    @Override
    public void init() {
        etPwdOld = (EditText)findViewById(R.id.etPwdOld);
        etPwdNew = (EditText) findViewById(R.id.etPwdNew);
        etPwdNewr = (EditText)findViewById(R.id.etPwdNewr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSend:
                String oldPwd = etPwdOld.getText().toString();
                String newPwd = etPwdNew.getText().toString();
                String newPwdR = etPwdNewr.getText().toString();
                if("".equals(oldPwd)){
                    showMessage("请填写原密码！");
                    return;
                }
                if("".equals(newPwd)){
                    showShortToast("请填写新密码！");
                    return;
                }
                if("".equals(newPwdR)){
                    showShortToast("请填再次写新密码！");
                    return;
                }
                // The two empty checks are always true here because empty fields returned above,
                // so only the 6–8 length ranges decide. "abc12" (5) or "abcdefgh9" (9) reach the
                // else message.
                if(!("".equals(newPwd))
                        &&!("".equals(newPwdR))
                        &&(newPwd.length() >=6 && newPwd.length() <=8)
                        &&(newPwdR.length() >=6 && newPwdR.length() <=8)){
                    // A mismatch is reported before the content check, so two different invalid
                    // passwords get the mismatch message.
                    if(!(newPwd.equals(newPwdR))){
                        showShortToast("密码填写不一致！");
                        return;
                    }
                    if(!isPwd(newPwd)){
                        showShortToast("密码只能是字母、数字，不能有特殊符号！");
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id",SPUtils.getUserInfo(this, 1));
                    params.put("oldpassword",oldPwd);
                    params.put("newpassword",newPwd);
                    showLoading("修改密码...");
                    getRequestTask("https://api.freight.example/cscl/app/user/setPassword.do",params,0);

                }else{
                    showMessage("新密码必须是6到8位的字母、数字！");
                    return;
                }

                break;
        }
    }

    /**
     * The anchored pattern needs the whole string to be 6 to 8 ASCII letters or digits. "abc123"
     * passes; "abc-12" fails on the hyphen.
     */
    public boolean isPwd(String str) {
        String regExp = "^[0-9a-zA-Z]{6,8}$";//字母或数字，6-8位
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID){
            case 0:
                // The existing pDialog is changed to the success type and relabelled in place; no
                // new dialog is built here.
                pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText("修改成功！");
                pDialog.setContentText("请重新登录");
                pDialog.setConfirmText("ok");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        goToLogin();

                    }
                });

                break;
        }
    }

    /**
     * Hands the caller result code HomeActivity.INTENT_EXTRAS_HOME_EXIT and extra "exit"="exit",
     * then finishes. What happens next is up to the activity that started this one.
     */
    private void goToLogin(){
        Intent datas = new Intent();
        datas.putExtra("exit", "exit");
        setResult(HomeActivity.INTENT_EXTRAS_HOME_EXIT, datas);
        finish();
    }
}
