/*
 * Final registration step: the phone number arrives in the launching intent, the user enters a
 * password twice, and after local checks the account is created with a network request. The reply
 * arrives in getResultResponse, which turns the loading dialog into a success dialog whose confirm
 * button calls gotoGS. gotoGS saves the new user id and returns the account details to the caller
 * with result code 1. Two clickable agreement links load their pages into an in-screen WebView
 * panel, which the appact view hides again.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.djlibrary.view.ViewUtil;
import com.tortetor.djlibrary.view.annotation.ContentView;
import com.tortetor.djlibrary.view.annotation.ViewInject;
import com.tortetor.model.ResultResponse;
import com.tortetor.model.UserInfo;
import com.tortetor.utils.GetResourcesUtil;
import com.tortetor.utils.SPUtils;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_regist_setpwd)
public class RegistSetPwdActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.etName)
    private EditText etName;
    @ViewInject(R.id.etPwd)
    private EditText etPwd;
    @ViewInject(R.id.etPwdr)
    private EditText etPwdr;
    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;


    @ViewInject(R.id.acceptContent)
    private WebView acceptContent;
    @ViewInject(R.id.showAccept)
    private TextView showAccept;

    private String username = "";
    private String phone = "";
    private String password = "";
    private String repassword = "";

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.injectAvtivity(this, this);
        // The intent must carry extras with phone; the number serves as both user name and
        // telephone in the request.
        phone = getIntent().getExtras().getString("phone");
        init();
    }

    @Override
    public void init() {
        tvTitle.setText(R.string.regist_user);
        ((ImageView) findViewById(R.id.ivTitleBack)).setImageResource(R.drawable.blue_back);

        // JavaScript is enabled, and a plain WebViewClient is set so that agreement pages load
        // inside this WebView rather than in an external browser.
        acceptContent.getSettings().setJavaScriptEnabled(true);
        acceptContent.setWebViewClient(new WebViewClient());
        SpannableString span1 = new SpannableString(" 会员协议 ");
        SpannableString span2 = new SpannableString(" 司机协议 ");
        // Each span covers its whole text, padding spaces included; a click shows the agreement
        // panel and loads that agreement's page.
        span1.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(GetResourcesUtil.getColor(RegistSetPwdActivity.this, R.color.loginbule));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                findViewById(R.id.llAccept).setVisibility(View.VISIBLE);
                url = "https://app.logistics.example/Help/huiyuan.html";
                acceptContent.loadUrl(url);
            }
        }, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(GetResourcesUtil.getColor(RegistSetPwdActivity.this, R.color.loginbule));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                findViewById(R.id.llAccept).setVisibility(View.VISIBLE);
                url = "https://app.logistics.example/Help/siji.html";
                acceptContent.loadUrl(url);
            }
        }, 0, span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        showAccept.append(span1);
        showAccept.append("和");
        showAccept.append(span2);
        // LinkMovementMethod is what lets the spans receive clicks; the transparent highlight
        // hides the tap background.
        showAccept.setHighlightColor(Color.TRANSPARENT);
        showAccept.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.appact:
                findViewById(R.id.llAccept).setVisibility(View.GONE);
                break;
            case R.id.btnSubmit:
                username = phone;
                password = etPwd.getText().toString();
                repassword = etPwdr.getText().toString();
                // Checks run in this order and stop at the first failure: for example "abc12"
                // fails the 6 to 8 length test, and "abc!1234" passes the length and match tests
                // but fails isPwd.
                if ("".equals(password)) {
                    showShortToast("请填写密码！");
                } else if ("".equals(repassword)) {
                    showShortToast("请填再次填写密码！");
                } else if (password.length() < 6 || password.length() > 8 || repassword.length() < 6 || repassword.length() > 8) {
                    showMessage("新密码必须是大于6至8位的字母、数字！");
                } else if (!password.equals(repassword)) {
                    showShortToast("密码填写不一致！");
                } else if (!isPwd(password)) {
                    showShortToast("密码只能是字母、数字，不能有特殊符号！");
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // Both the name and the phone fields send the phone number; ftype is sent as
                    // 1.
                    params.put("fname", username);
                    params.put("ftel", phone);
                    params.put("fpassword", password);
                    params.put("ftype", "1");
                    showLoading("注册中...");
                    getRequestTask("https://app.logistics.example/cscl/app/user/reg.do", params, 0);
                }
                break;
        }
    }

    //判断密码是否合格
    public boolean isPwd(String pwd) {
        // Builds ^[0-9a-zA-Z]{6,8}$, so "Ab3456" matches while "Ab345" (too short) and "Ab34-6"
        // (hyphen) do not.
        String regExp = "^[0-9a-zA-Z]{" + 6 + "," + 8 + "}$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID) {
            case 0:
                try {
                    // The data is a JSON array, and only fname and id of its first element are
                    // read. On any error the dialog is dismissed and a failure message is shown.
                    JSONObject jo = new JSONArray(result.getData()).getJSONObject(0);
                    final String fname = jo.getString("fname");
                    final String id = jo.getString("id");

                    // The existing pDialog is changed in place rather than replaced; its confirm
                    // button carries the parsed name and id into gotoGS.
                    pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("注册成功");
                    pDialog.setContentText("为了更好地提供服务，请选择身份");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            gotoGS(fname, id);
                        }
                    });
                    pDialog.setConfirmText("开始认证");
                } catch (Exception e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    showShortToast("注册失败，请重试！");
                }
                break;
        }
    }

    private void gotoGS(String fname, String id) {
        // The result reuses the launching intent, so its existing extras such as phone go back
        // along with username, passwd and id.
        Intent data = getIntent();
        data.putExtra("username", fname);
        data.putExtra("passwd", password);
        data.putExtra("id", id);

        //保存用户id
        UserInfo user = SPUtils.getUserInfo(this);
        user.setId(id);
        SPUtils.putUserInfo(this, user);

        setResult(1, data);
        finish();
    }
}
