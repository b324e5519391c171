/*
 * Runs the withdrawal screen: it fetches the user's balance, then the locked amount, then the
 * saved payout accounts, in that order, each request started from the previous response. It then
 * shows the withdrawable amount and lets the user pick one payout method. The withdraw button
 * checks the typed amount against that figure and asks for a password in a dialog. It then submits
 * the request with the method type, the amount and the MD5 of the password. All replies arrive in
 * getResultResponse or getResultResponseError, told apart by the handle numbers 0 to 3.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.tortetor.djlibrary.utils.EccUtils;
import com.tortetor.model.AccBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.MD5;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.OrderPayDialog;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 提现
 *
 */
public class WdawActivity extends BaseActivity {

    private Button btnNext;//提现

    private TextView tvBalance;// 账户余额
    private TextView tvAvailable;// 可提现金额

    private ImageView ivBank, ivAlipay;
    private TextView tvAlipay, tvBank, tvRAlipay, tvRBank;// 收款方式

    private EditText etAmount;
    /**
     * Payout details of the selected method. checkAliPay and checkBank each fill one side and
     * blank the other, and submitWithdrawals reads only alipay to decide the type.
     */
    private String alipay, bankaccount, bankname, bankaddress;

    /**
     * Amounts in yuan. cashAmount is balance minus lockedAmount, floored at 0, and is the upper
     * limit for amount.
     */
    private double balance = 0, lockedAmount = 0, cashAmount = 0, amount = 0;

    /**
     * isrun becomes true once at least one payout method has been found in the account record; if
     * it is still false at the end of initData, the screen closes.
     */
    private boolean isrun = false, isSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdaw);
        getIntent();
        init();
    }

    @Override
    public void init() {
        btnNext = (Button) findViewById(R.id.btnNext);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvAvailable = (TextView) findViewById(R.id.tvAvailable);
        ivBank = (ImageView) findViewById(R.id.ivBank);
        ivAlipay = (ImageView) findViewById(R.id.ivAlipay);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvAlipay = (TextView) findViewById(R.id.tvAlipay);
        tvRAlipay = (TextView) findViewById(R.id.tvRAlipay);
        tvBank = (TextView) findViewById(R.id.tvBank);
        tvRBank = (TextView) findViewById(R.id.tvRBank);

        // 金额最多保留两位小数，并去掉多余的前导0
        etAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = "" + edt.toString();
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    // More than two digits after the dot are cut, e.g. "12.345" has posDot 2, 5 <
                    // 6, so it becomes "12.34".
                    if (posDot + 3 < temp.length()) {
                        temp = temp.substring(0, posDot + 3);
                        etAmount.setText(temp);
                        etAmount.setSelection(temp.length());
                    } else if (temp.length() == (posDot + 3) && temp.substring(posDot + 2, posDot + 3).equals("0")) {
                        temp = temp.substring(0, posDot + 2);
                        etAmount.setText(temp);
                        etAmount.setSelection(temp.length());
                    }
                } else {
                    // A two-char value starting with 0 keeps only the 0, e.g. "05" becomes "0", so
                    // no leading zero stays in front of other digits.
                    if (temp.length() == 2 && temp.substring(0, 1).equals("0")) {
                        if (!temp.substring(1, 2).equals(".")) {
                            temp = temp.substring(0, 1);
                        }
                        etAmount.setText(temp);
                        etAmount.setSelection(temp.length());
                    }
                }
            }
        });
    }

    /**
     * Called only after the payment-method reply, so balance, cashAmount and bean are already set
     * from the earlier replies.
     */
    public void initData() {
        tvBalance.setText(balance + "元");
        tvAvailable.setText(cashAmount + "元");
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getUsername()))
                tvAlipay.setText(bean.getUsername());
            // Alipay, when present, is selected first; a later bank account does not replace it as
            // the default.
            if (!TextUtils.isEmpty(bean.getAlipay())) {
                isrun = true;
                tvRAlipay.setText(bean.getAlipay());
                checkAliPay();
            } else {
                // Each method's button is hidden when its data is missing. The bank button also
                // hides when only the bank name is empty.
                findViewById(R.id.btnAlipay).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getBankname())) {
                tvBank.setText(bean.getBankname());
            } else {
                findViewById(R.id.btnBank).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.getBankaccount())) {
                tvRBank.setText(bean.getBankaccount());
                // When both methods exist, Alipay stays selected. checkBank runs only when there
                // is a bank account and no Alipay.
                if (isrun) {
                    checkAliPay();
                } else {
                    checkBank();
                }
                isrun = true;
            } else {
                findViewById(R.id.btnBank).setVisibility(View.GONE);
            }
            if (!isrun) {
                showShortToast("未添加提现方式!请到提现管理中添加！");
                finish();
            }
        } else {
            showShortToast("未获取到支付方式!");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting the chain here refreshes the amounts and methods each time the screen returns
        // to the foreground.
        getBalance();
    }

    private void checkAliPay() {
        ivBank.setImageResource(R.drawable.unselected);
        ivAlipay.setImageResource(R.drawable.selected_driver);
        alipay = bean.getAlipay();
        bankaccount = "";
        bankname = "";
        bankaddress = "";
    }

    private void checkBank() {
        ivAlipay.setImageResource(R.drawable.unselected);
        ivBank.setImageResource(R.drawable.selected_driver);
        alipay = "";
        bankaccount = bean.getBankaccount();
        bankname = bean.getBankname();
        bankaddress = bean.getBankaddress();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btnNext:// 提现
                String mount = etAmount.getText().toString();
                // The amount is parsed only when EccUtils.isNumber accepts the text; the limit is
                // cashAmount, and an equal amount is let through.
                if (EccUtils.isNumber(etAmount.getText().toString())) {
                    amount = Double.valueOf(mount);
                    if (amount <= cashAmount) {
                        final OrderPayDialog pwdDialog = new OrderPayDialog(this, "", true, R.drawable.happyowner);
                        pwdDialog.setHint("请输入账号密码");
                        pwdDialog.setText("密码验证");
                        pwdDialog.setEtSize(15);
                        pwdDialog.setGravity(Gravity.CENTER);
                        pwdDialog.setPwdView();

                        pwdDialog.setOnclickListener(new CheckSinglekeyOnclickListener() {

                            @Override
                            public void onOK(String values) {
                                // An empty password keeps the dialog open with a toast. A
                                // non-empty one closes it and goes straight to submission with the
                                // raw text, which is hashed there.
                                if (!TextUtils.isEmpty(values)) {
                                    pwdDialog.cancel();
                                    // 提现申请
                                    submitWithdrawals(values);
                                } else {
                                    showShortToast("请输入密码！");
                                }
                            }

                            @Override
                            public void onCancle() {
                                pwdDialog.cancel();
                            }
                        });
                        pwdDialog.show();
                    } else {
                        showShortToast("提现金额必须小于可提现金额");
                    }
                } else {
                    showShortToast("请输入正确提现金额");
                }
                break;
            case R.id.btnAlipay:
                checkAliPay();
                break;
            case R.id.btnBank:
                checkBank();
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户余额
     */
    private void getBalance() {
        showLoading("正在获取余额。。。");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        getRequestTask("https://app.example/cscl/app/user/getUserBalance.do", hashMap, 0);
    }

    /**
     * 获取冻结金额
     */
    private void getlockedAmount() {
        showLoading("正在获取不可提现金额。。。");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("urid", "" + SPUtils.getUserInfo(this, 1));
        getRequestTask("https://app.example/cscl/app/order/lockedAmount.do", hashMap, 1);
    }

    /**
     * 获取支付方式
     */
    private void getPaymentmethod() {
        showLoading("正在提现方式。。。");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("urid", "" + SPUtils.getUserInfo(this, 1));
        getRequestTask("https://app.example/cscl/app/user/getAccount.do", hashMap, 2);
    }

    /**
     * 提现申请
     */
    private void submitWithdrawals(String values) {
        showLoading("正在提交提现申请。。。");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Type 1 means Alipay and 2 means bank, chosen by whether checkAliPay last filled alipay.
        if (!TextUtils.isEmpty(alipay))
            hashMap.put("type", "1");
        else
            hashMap.put("type", "2");
        hashMap.put("amount", "" + amount);
        // Only the MD5 digest of the password is sent, never the typed text.
        hashMap.put("fpaypassword", "" + MD5.getMessageDigest(values));//md5
        getRequestTask("https://app.example/cscl/app/finance/withdraw.do", hashMap, 3);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        // Loading is closed before the base handling, so a new showLoading from the next chained
        // request is not dismissed by it.
        closeLoading();
        super.getResultResponse(result, HandID);

        switch (HandID) {
            case 0:
                balance = Double.valueOf(result.getData());
                getlockedAmount();
                break;
            case 1:
                lockedAmount = Double.valueOf(result.getData());
                // Example: balance 120.456 and locked 20 give 100.456, which rounds half up to
                // 100.46. A locked amount at or above the balance gives 0.
                cashAmount = balance - lockedAmount;
                if (cashAmount <= 0) {
                    cashAmount = 0;
                } else {
                    cashAmount = new BigDecimal(cashAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
                getPaymentmethod();
                break;
            case 2:
                List<AccBean> beans = result.getList(AccBean.class);
                // Only the first account record is used; its fields drive initData and the later
                // method switches.
                bean = beans.get(0);
                initData();
                break;
            case 3:
                pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText("提现成功");
                pDialog.showCancelButton(false);
                pDialog.setCanceledOnTouchOutside(true);
                // The dialog can't be dismissed with the back key, and confirming closes the whole
                // screen after a successful request.
                pDialog.setCancelable(false);
                pDialog.setContentText("申请提现成功！");
                pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        WdawActivity.this.finish();
                    }
                });
                pDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        super.getResultResponseError(result, HandID);
        closeLoading();
        // A failure in any of the three loading steps closes the screen, because the amounts or
        // methods would be missing.
        switch (HandID) {
            case 0:
                finish();
                break;
            case 1:
                finish();
                break;
            case 2:
                finish();
                break;
            case 3:
                pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("提现失败");
                pDialog.showCancelButton(false);
                pDialog.setCanceledOnTouchOutside(true);
                pDialog.setCancelable(false);
                // A failed withdrawal shows the server's message and only closes the dialog, so
                // the user stays on the screen and can try again.
                pDialog.setContentText(result.getMsg());
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismiss();
                    }
                });
                pDialog.show();
                break;
            default:
                break;
        }
    }

    HashMap<String, String> hashMap;
    private AccBean bean;

}
