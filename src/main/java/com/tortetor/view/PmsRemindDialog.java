/*
 * Shows a centered notice whose text is given to the constructor, with a settings button and a
 * close icon. Each tap first calls the matching PmsRemindListener method and then cancels the
 * dialog.
 */
package com.tortetor.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.Interface.PmsRemindListener;
import com.tortetor.dylogistics.R;

/**
 * 权限提示框
 */
public class PmsRemindDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private WindowManager.LayoutParams lp;
    /**
     * Holds the message text for tvCon, not a Context.
     */
    private String context;
    private PmsRemindListener pmsRemindListener;
    private ImageView btnSeting, closePic;
    private TextView tvCon;
    public PmsRemindDialog(Activity context, String e) {
        super(context, R.style.SystemDialog);
        this.mContext = context;
        this.context = e;
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.dialog_permissions_remind);
        Window win = this.getWindow();
        lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Taps outside do not close the dialog, but the back key still can, since cancelable keeps
        // its default; that path calls neither listener method.
        setCanceledOnTouchOutside(false);
        tvCon = (TextView) this.findViewById(R.id.tvCon);
        btnSeting = (ImageView) this.findViewById(R.id.btnSeting);
        closePic = (ImageView) this.findViewById(R.id.closePic);
        btnSeting.setOnClickListener(this);
        closePic.setOnClickListener(this);
        tvCon.setText(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closePic:
                // pmsRemindListener has no default, so setPmsRemindListener must be called before
                // the dialog is shown.
                pmsRemindListener.cancel();
                cancel();
                break;
            case R.id.btnSeting:
                // The settings path differs from the close path only in which listener method runs
                // before the dialog closes.
                pmsRemindListener.setPermissions();
                cancel();
                break;
        }
    }

    public PmsRemindListener getPmsRemindListener() {
        return pmsRemindListener;
    }

    public void setPmsRemindListener(PmsRemindListener pmsRemindListener) {
        this.pmsRemindListener = pmsRemindListener;
    }
}
