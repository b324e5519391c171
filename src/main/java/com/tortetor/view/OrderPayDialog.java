/*
 * Shows a centered dialog with a message, an optional head image and an optional input field that
 * can be switched to password mode with a forgot-password link. The constructors store the
 * message, image and edit flag and then build the views once in initDialog; the public setters
 * change text, hint, button labels and visibility afterwards. Button taps go to a
 * CheckSinglekeyOnclickListener set by the caller: OK passes the field's current text, Cancel only
 * notifies, and the link opens ChangePayPwdActivity. An optional TextWatcher, attached by
 * setTextNumber, trims typed amounts, and cancelling the dialog clears the field so the next
 * showing starts empty.
 */
package com.tortetor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.tortetor.dylogistics.ChangePayPwdActivity;
import com.tortetor.dylogistics.R;

/**
 * 订单支付提示框
 *
 */
public class OrderPayDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private WindowManager.LayoutParams lp;
    /**
     * Holds the message string shown in tvCon, not a Context; the constructors set it and
     * initDialog applies it once.
     */
    private String context = "";
    /**
     * Only read in initDialog, so changing it later has no effect; false, which the three-argument
     * constructor keeps, leaves the field GONE.
     */
    private boolean isEdit = false;//是否支持输入
    private Button btnOK;
    private Button btnCancel;
    CheckSinglekeyOnclickListener onclickListener;
    private TextView tvCon, tvForgetPayPwd;
    private EditText etuColle;
    private ImageView ivHead;
    /**
     * Drawable resource id for ivHead; 0 keeps whatever image the layout defines.
     */
    private int headImage = 0;

    public OrderPayDialog(Activity context, String e, int headImage) {
        super(context, R.style.SystemDialog);
        this.mContext = context;
        this.context = e;
        this.headImage = headImage;
        initDialog();
    }


    public OrderPayDialog(Activity context, String e, boolean isEdit, int headImage) {
        super(context, R.style.SystemDialog);
        this.mContext = context;
        this.context = e;
        this.isEdit = isEdit;
        this.headImage = headImage;
        initDialog();
    }

    /**
     * Both constructors call this after storing their arguments, because it reads context,
     * headImage and isEdit to fill the views. The layout params are set to full width, content
     * height and centered.
     */
    private void initDialog() {
        setContentView(R.layout.layout_orderpaydialog);
        Window win = this.getWindow();
        win.setWindowAnimations(R.style.LeftToRight);
        lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        btnOK = (Button) this.findViewById(R.id.btnOK);
        btnCancel = (Button) this.findViewById(R.id.btnCancel);
        tvCon = (TextView) this.findViewById(R.id.tvCon);
        ivHead = (ImageView) this.findViewById(R.id.ivHead);
        etuColle = (EditText) this.findViewById(R.id.etuColle);
        tvForgetPayPwd = (TextView) this.findViewById(R.id.tv_forget_pay_pwd);
        tvForgetPayPwd.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvCon.setText(context);
        if (headImage != 0) {
            ivHead.setImageResource(headImage);
        }
        if (isEdit) {
            etuColle.setVisibility(View.VISIBLE);
        } else {
            etuColle.setVisibility(View.GONE);
        }

    }


    /**
     * Used by cancel() so typed text, such as a password, is not left in the field for the next
     * showing.
     */
    public void clearEdit() {
        etuColle.setText("");
    }

    /**
     * The amount filter below does nothing until this is called.
     */
    public void setTextNumber() {
        etuColle.addTextChangedListener(watcher);
    }

    /**
     * 限制输入的金额：小数点后最多保留一位，且不允许以0开头的多位整数
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable edt) {
            // Example: typing "12.345" gives posDot 2 and 2 + 2 < 6, so the text becomes "12.3",
            // one digit after the dot. setText runs this method again, but for "12.3" the check 4
            // < 4 is false, so it stops there.
            String temp = "" + edt.toString();
            if (temp.contains(".")) {
                int posDot = temp.indexOf(".");
                if (posDot + 2 < temp.length()) {
                    temp = temp.substring(0, posDot + 2);
                    etuColle.setText(temp);
                    // Puts the cursor back at the end after the text was replaced.
                    etuColle.setSelection(temp.length());
                }
            } else if (temp.length() == 2) {
                if (temp.substring(0, 1).equals("0")) {
                    if (!temp.substring(1, 2).equals(".")) {
                        temp = temp.substring(0, 1);
                    }
                    etuColle.setText(temp);
                    etuColle.setSelection(temp.length());
                }
            }
        }
    };

    public void setText(String e) {
        tvCon.setText(e);
    }

    public void setHint(String e) {
        etuColle.setHint(e);
    }

    public void setEtSize(float e) {
        etuColle.setTextSize(e);
    }

    /**
     * 更改etuColle为密码输入,且显示忘记密码提示
     */
    public void setPwdView() {
        // Masks typed characters and shows the forgot-password link; the field itself is only
        // usable if the isEdit constructor made it visible.
        etuColle.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tvForgetPayPwd.setVisibility(View.VISIBLE);
    }

    public void setForgetPwdVisibility(int visibility) {
        tvForgetPayPwd.setVisibility(visibility);
    }

    public void setVisibility(int e) {
        tvCon.setVisibility(e);
    }

    public void setGravity(int e) {
        tvCon.setGravity(e);
    }

    public void setOkText(String e) {
        btnOK.setText(e);
    }

    public void setCancelText(String e) {
        btnCancel.setText(e);
    }

    public CheckSinglekeyOnclickListener getOnclickListener() {
        return onclickListener;
    }

    public void setOnclickListener(CheckSinglekeyOnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                // The dialog does not dismiss itself on OK or Cancel; the listener gets the raw
                // field text (an empty string when nothing was typed) and decides what happens
                // next. A listener must be set before these buttons are tapped.
                onclickListener.onOK(etuColle.getText().toString());
                break;
            case R.id.btnCancel:
                onclickListener.onCancle();
                break;
            case R.id.tv_forget_pay_pwd:
                // Started from the dialog's own context; the dialog is not dismissed here.
                Intent intent = new Intent(getContext(), ChangePayPwdActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }


    @Override
    public void cancel() {
        // Clearing after super.cancel() wipes the input on every path that goes through cancel(),
        // such as the back key; dismiss() alone does not run this.
        super.cancel();

        clearEdit();
    }
}
