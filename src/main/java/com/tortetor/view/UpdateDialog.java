/*
 * Shows an update prompt whose content switches between three panels: choice buttons (llBtn),
 * download progress (llDownLoad) and install (llInstall). Each of defaultView, download and
 * install shows one panel and hides the other two. Button taps are only forwarded to a
 * CheckUpdateOnclickListener, which decides what to do. download starts DownloadService and hands
 * it mhandler through a static field; messages to mhandler then drive the progress bar, and a
 * final message reports success or failure to the listener. The back key and outside taps do not
 * close the dialog.
 */
package com.tortetor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetor.base.Interface.CheckUpdateOnclickListener;
import com.tortetor.dylogistics.R;
import com.tortetor.model.FileInfo;
import com.tortetor.service.DownloadService;

import java.util.Timer;

/**
 * 检测更新提示框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private WindowManager.LayoutParams lp;
    private Button btnDownload;
    private Button btnBrowser;
    private Button btnInstall;
    private ImageView iVCancel;
    private TextView tvProgress;
    private TextView tvTitle;
    private TextView tvVersion;
    private TextView tvLog;
    private ProgressBar downloadPro;
    private LinearLayout llBtn;
    private LinearLayout llDownLoad;
    private LinearLayout llInstall;
    CheckUpdateOnclickListener updateListener;
    private Timer timer;
    /**
     * Progress value that counts as complete; a 1011 message whose arg1 equals it triggers the
     * completion path.
     */
    private int MAXprogress = 100;
    /**
     * Last arg1 received; the 1012 case reads it to choose between success and failure, with -1
     * meaning failure.
     */
    private int progress;
    private boolean showCancel;

    public UpdateDialog(Activity context, boolean showCancel) {
        super(context, R.style.SystemDialog);
        this.mContext = context;
        this.showCancel = showCancel;
        initDialog(showCancel);
    }

    private void initDialog(boolean show) {
        setContentView(R.layout.dialog_update);
        Window win = this.getWindow();
        // Closing is left to the code that handles the cancel icon, since the back key and outside
        // taps are disabled here.
        setCancelable(false);
        win.setWindowAnimations(R.style.LeftToRight);
        lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        llInstall = (LinearLayout) this.findViewById(R.id.llInstall);
        llBtn = (LinearLayout) this.findViewById(R.id.llBtn);
        llDownLoad = (LinearLayout) this.findViewById(R.id.llDownLoad);
        btnDownload = (Button) this.findViewById(R.id.btnDownload);
        iVCancel = (ImageView) this.findViewById(R.id.iVCancel);
        btnBrowser = (Button) this.findViewById(R.id.btnBrowser);
        btnInstall = (Button) this.findViewById(R.id.btnInstall);
        tvProgress = (TextView) this.findViewById(R.id.tvProgress);
        downloadPro = (ProgressBar) this.findViewById(R.id.downloadPro);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvLog = (TextView) this.findViewById(R.id.tvLog);
        tvVersion = (TextView) this.findViewById(R.id.tvVersion);
        btnDownload.setOnClickListener(this);
        iVCancel.setOnClickListener(this);
        btnBrowser.setOnClickListener(this);
        btnInstall.setOnClickListener(this);
        showCancel(show);
    }

    /**
     * 是否显示取消按钮
     */
    public void showCancel(boolean show) {
        // Can be called after construction to show or hide the cancel icon at any time.
        this.showCancel = show;
        if (show) {
            iVCancel.setVisibility(View.VISIBLE);
        } else {
            iVCancel.setVisibility(View.GONE);
        }
    }

    public void setVersion(String version) {
        tvVersion.setText(version);
    }

    public void setLog(String version) {
        tvLog.setText(version);
    }

    public void setTitle(String version) {
        tvTitle.setText(version);
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * dialog, and its view updates run there.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1011:
                    // Example: arg1 45 sets the bar and shows "45%" only; arg1 100 also posts
                    // 1012, which calls downloadcommit(); arg1 -1 shows "-1%", replaces the log
                    // text and posts 1012, which calls downloadfail() because progress was stored
                    // as -1.
                    progress = msg.arg1;
                    downloadPro.setProgress(msg.arg1);
                    tvProgress.setText(msg.arg1 + "%");
                    if (msg.arg1 == -1) {
                        setLog("下载异常，即将重启。");
                        mhandler.sendEmptyMessage(1012);
                    } else if (msg.arg1 == MAXprogress) {
                        mhandler.sendEmptyMessage(1012);
                    }
                    break;
                case 1012:
                    // The timer is released before the listener is told the outcome.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (progress != -1) {
                        updateListener.downloadcommit();
                    } else {
                        updateListener.downloadfail();
                    }
                    break;
            }
        }
    };

    /**
     * 下载文件
     *
     * @param url 下载地址
     */
    public void download(String url, String version) {
        // Any earlier Timer is cancelled before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        llBtn.setVisibility(View.GONE);
        llDownLoad.setVisibility(View.VISIBLE);
        llInstall.setVisibility(View.GONE);
        // Example: version "2.1" names the file "cpol_v2.1.apk".
        FileInfo fileInfo = new FileInfo(0, url, "cpol_v" + version + ".apk", 0, 0, version);
        // progresHandler is a static field, so only the dialog that called download most recently
        // receives the updates.
        DownloadService.progresHandler = mhandler;
        Intent intent = new Intent(mContext, DownloadService.class);
        // The FileInfo travels to the service as the "fileInfo" extra.
        intent.putExtra("fileInfo", fileInfo);
        mContext.startService(intent);
    }

    /**
     * 安装文件
     */
    public void install() {
        llBtn.setVisibility(View.GONE);
        llDownLoad.setVisibility(View.GONE);
        llInstall.setVisibility(View.VISIBLE);
    }

    /**
     * 默认展示检测到新版本的界面
     */
    public void defaultView() {

        llBtn.setVisibility(View.VISIBLE);
        llDownLoad.setVisibility(View.GONE);
        llInstall.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnDownload:
                // Each button only notifies the listener; switching panels, downloading and
                // dismissing are left to it, and it must be set before any tap.
                updateListener.download();
                break;
            case R.id.iVCancel:
                updateListener.cancel();
                break;
            case R.id.btnBrowser:
                updateListener.openBrow();
                break;
            case R.id.btnInstall:
                updateListener.install();
                break;
        }
    }

    public CheckUpdateOnclickListener getUpdateListener() {
        return updateListener;
    }

    public void setUpdateListener(CheckUpdateOnclickListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
