/*
 * Shows a full-width menu that slides up from the bottom of the screen, with album, camera and
 * cancel buttons. Choices are reported through a MenuOnclickListener that the caller sets after
 * construction, and the dialog closes itself after any of the three buttons.
 */
package com.tortetor.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tortetor.base.Interface.MenuOnclickListener;
import com.tortetor.dylogistics.R;

/**
 * 拍照提示框
 *
 */
public class PhotoMenuDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private WindowManager.LayoutParams lp;
    private Button btnAlbum;
    private Button btnPhoto;
    private Button btnCancel;
    MenuOnclickListener onclickListener;

    public PhotoMenuDialog(Activity context) {
        super(context, R.style.SystemDialog);
        this.mContext = context;
        initDialog();
    }

    /**
     * Gravity.BOTTOM with MATCH_PARENT width and the bottom-to-top animation anchor the menu to
     * the screen's lower edge.
     */
    private void initDialog() {
        setContentView(R.layout.layout_menu_dialog);
        Window win = this.getWindow();
        win.setWindowAnimations(R.style.BottomToTopAnim);
        lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        btnAlbum = (Button) this.findViewById(R.id.btnAlbum);
        btnPhoto = (Button) this.findViewById(R.id.btnPhoto);
        btnCancel = (Button) this.findViewById(R.id.btnCancel);
        btnAlbum.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public MenuOnclickListener getMenuOnclickListener() {
        return onclickListener;
    }

    public void setMenuOnclickListener(MenuOnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAlbum:
                // The listener runs before cancel(), so it is called while the dialog is still
                // showing; it must be set before the album or photo button is tapped.
                onclickListener.onAlbum();
                cancel();
                break;
            case R.id.btnPhoto:
                onclickListener.onPhoto();
                cancel();
                break;
            case R.id.btnCancel:
                // Cancel only closes the dialog; the listener is not told.
                cancel();
                break;
        }
    }
}
