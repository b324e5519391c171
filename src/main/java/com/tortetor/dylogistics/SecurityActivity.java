/*
 * Settings screen: it shows the stored version, opens the password, pay-password and phone
 * screens, logs out, uploads a crash log and checks for updates. checkUpdate sends request 2 with
 * the installed version, and getResultResponse compares the server's integer version with the
 * stored versionCode before showing the update dialog. Confirming calls initDialog, which shows a
 * progress dialog and starts DownloadService, handing it the static secHandler. secHandler and the
 * instance share the static progres, builder and downloadDialog fields, which onDestroy clears.
 * Log upload runs in UploadTask, whose result is posted to myHandler for display.
 */
package com.tortetor.dylogistics;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.UploadUtil;
import com.tortetor.model.FileInfo;
import com.tortetor.model.ResultResponse;
import com.tortetor.service.DownloadService;
import com.tortetor.view.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全设置
 */
public class SecurityActivity extends BaseActivity implements ButtonClickListener {
    private TextView tvCode;
    private TitleBarView tbvTitle;//主界面标题
    /**
     * Static so the static secHandler can reach it; it stays null until initDialog runs and after
     * onDestroy, and the handler skips progress while it is null.
     */
    private static ProgressBar progres;//升级进度条
    private int optionFc;

    /**
     * 使用handler来更新进度条
     */
    private static AlertDialog.Builder builder;//创建升级进度条
    private static AlertDialog downloadDialog;//显示中的升级进度框
    /**
     * Static handler given to DownloadService; message 1011 carries a progress percentage in arg1.
     */
    public static Handler secHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1011:
                    if (progres == null) {
                        break;
                    }
                    progres.setProgress(msg.arg1);
                    // An arg1 of 100 or -1 closes the download dialog; any other value only moves
                    // the bar.
                    if (msg.arg1 == -1 || msg.arg1 == 100) {
                        downloadDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        tvCode = (TextView) findViewById(R.id.tvCode);
        setMyAppTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the version label is reread whenever the screen returns.
        init();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static fields makes secHandler ignore progress messages that arrive after
        // this screen is destroyed.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        downloadDialog = null;
        progres = null;
        builder = null;
        super.onDestroy();
    }

    @Override
    public void init() {
        ResultResponse MyBean = new ResultResponse();
        SharedPreferences spf = MyBean.readLocalData(this, "version");
        // Both values default to "0" when the "version" preferences have no entry.
        String versionCode = spf.getString("versionCode", "0");
        String versionName = spf.getString("versionName", "0");
        tvCode.setText("当前版本  " + versionCode + " " + versionName);
    }


    /**
     * 设置我的处理界面的标题
     */
    private void setMyAppTitle() {
        tbvTitle = (TitleBarView) findViewById(R.id.tbv_security_title);
        tbvTitle.setDelegate(this);
        tbvTitle.initViewsVisible(true, true, false, false, false);
        tbvTitle.setAppTitle("设置");
    }

    /**
     * 实现标题菜单的监听按钮
     */
    @Override
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.ll_view_leftBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void onUPlog(View v) {
        //上传错误日志
        String name = Environment.getExternalStorageDirectory() + "/DYLogistics/log/";
        File files = new File(name);
        // Only the first entry returned by listFiles is uploaded, and java.io.File gives no
        // ordering guarantee for that list.
        if (files.exists() && files.listFiles().length > 0) {
            List<File> ls = new ArrayList<>();
            ls.add(files.listFiles()[0]);
            new UploadTask(ls).execute("");
        } else {
            showShortToast("没有发现异常日志文件！");
        }
    }

    public void onPwd(View v) {
        openActivity(EditPwdActivity.class, HomeActivity.INTENT_EXTRAS_HOME_EXIT);
    }

    public void onPay(View v) {
        openActivity(ChangePayPwdActivity.class);
    }

    public void onPhone(View v) {
        openActivity(EditPhoneActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, whatever the request: 1203 from a child screen closes
        // this one with an exit result so the caller can exit too.
        switch (resultCode) {
            case 1203:
                Intent datas = new Intent();
                datas.putExtra("exit", "exit");
                setResult(HomeActivity.INTENT_EXTRAS_HOME_EXIT, datas);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 安卓升级功能
     */
    public void checkUpdate(View v) {
        try {
            showLoading("正在检查更新!");
            HashMap<String, String> param = new HashMap<String, String>();
            // Sends type "0" with the installed package's versionCode and versionName as request
            // id 2, which getResultResponse handles.
            param.put("ftype", "0");
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            param.put("versionCode", "" + info.versionCode);
            param.put("versionName", "" + info.versionName);
            getRequestTask("https://logistics.example/cscl/app/version/findVersion.do", param, 2);//获取app版本信息+下载地址
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 获取新版本下载路径，显示安装对话框
     */
    private void initDialog(String furl) {
        // Only a URL containing ".apk" starts a download; any other URL shows a toast and closes
        // the whole settings screen.
        if (furl.contains(".apk")) {
            builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.item_press, null);
            progres = (ProgressBar) view.findViewById(R.id.pbress);
            progres.setProgress(10);
            builder.setView(view);
            builder.setTitle("正在下载新版本。。。");
            builder.setCancelable(false);
            downloadDialog = builder.create();
            downloadDialog.show();
            // The file is named from the server version: fversion "12" gives cpol_12.apk, the same
            // name getResultResponse deleted earlier.
            FileInfo fileInfo = new FileInfo(0, furl, "cpol_" + fversion + ".apk", 0, 0, fversion);
            // The service reports its progress through this static handler, which drives the
            // dialog's bar.
            DownloadService.progresHandler = secHandler;
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("fileInfo", fileInfo);
            startService(intent);
        } else {
            showShortToast("下载链接异常!");
            finish();
        }
    }

    /**
     * Starts as "0.0" and is replaced by the server's optionName before initDialog builds the file
     * name.
     */
    private String fversion = "0.0";

    /**
     * 获取服务器版本信息的返回结果
     *
     * @param result
     */
    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID) {
            case 2: // 获取服务器版本号
                JSONObject jo;
                try {
                    jo = new JSONObject(result.getData());
                    // optionName is the server version and must parse as an integer; optionFc is
                    // the forced-update flag (default 0); optionVal is the dialog text; optionWe
                    // is the download URL.
                    fversion = jo.getString("optionName");
                    optionFc = jo.has("optionFc") ? jo.getInt("optionFc") : 0;
                    String fremark = jo.getString("optionVal");
                    String furl = jo.getString("optionWe");
                    // 获取当前版本
                    ResultResponse resultRespons = new ResultResponse();
                    SharedPreferences spf = resultRespons.readLocalData(this, "version");
                    // Compares against the stored versionCode, not the one read from
                    // PackageManager in checkUpdate.
                    int versionCode = Integer.valueOf(spf.getString("versionCode", "0"));
                    // 判断是否需要更新
                    if (Integer.valueOf(fversion) > versionCode) {
                        closeLoading();
                        // 判断文件是否存在
                        File file = new File(Environment.getExternalStorageDirectory() + "/Download/", "cpol_"
                                + fversion + ".apk");
                        // Removes an earlier file with the same name so the download starts
                        // without it.
                        if (file.exists()) {
                            file.delete();
                        }
                        dialog(fremark, furl);
                    } else {
                        closeLoading();
                        showShortToast("已是最新版本!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeLoading();
                    showShortToast("检查更新失败!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        super.getResultResponseError(result, HandID);
        // Closes the loading dialog after the base class handles the error.
        closeLoading();
    }

    /**
     * 建立升级对话框
     *
     * @param fremark
     * @param furl
     */
    protected void dialog(String fremark, String furl) {
        final String url = furl;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(fremark);
        builder.setTitle("检测到新版本 ,是否更新？");
        // With optionFc 1 the dialog cannot be cancelled and has no cancel button, so confirm is
        // the only way out.
        if (optionFc == 1) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initDialog(url);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnLogOut:
                // Logging out clears the stored connection, clears the push tag and returns the
                // exit result to the caller.
                HttpConn.httpConn = null;//退出登录清空地址
                Intent data = new Intent();
                data.putExtra("exit", "exit");
                setResult(HomeActivity.INTENT_EXTRAS_HOME_EXIT, data);
                DYApplication.getInstance().clearPushTag();
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Message codes that UploadTask sends to myHandler.
     */
    private final int ACTIVITY_UPLOAD_COMPLETE = 2211;
    private final int ACTIVITY_UPLOAD_ERRO = 2233;
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTIVITY_UPLOAD_COMPLETE:
                    showMessage("日志上传成功！");
                    break;
                case ACTIVITY_UPLOAD_ERRO:
                    // On failure the server's msg is shown if it is non-empty, otherwise a default
                    // text; on success obj is not used.
                    showMessage(msg.obj == null || msg.obj.equals("") ? "日志上传失败！" : msg.obj.toString());
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    class UploadTask extends AsyncTask<String, Integer, String> {
        List<File> paths;

        public UploadTask(List<File> ls) {
            paths = ls;
        }

        @Override
        protected String doInBackground(String... params) {

            String result;
            try {
                result = UploadUtil.uploadFile(paths, "https://logistics.example/cscl/app/upload/log.do");
            } catch (Exception e1) {
                e1.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            closeLoading();
            Message msg = new Message();
            if (result == null) {
                msg.what = ACTIVITY_UPLOAD_ERRO;
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // The upload counts as successful only when success reads as the text "true";
                    // the reply's msg, if any, goes along in obj.
                    if ("true".equals(jsonObject.getString("success"))) {
                        msg.what = ACTIVITY_UPLOAD_COMPLETE;
                        msg.obj = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
                    } else {
                        msg.what = ACTIVITY_UPLOAD_ERRO;
                        msg.obj = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or has no success field, is reported as a
                    // failure with an empty message.
                    msg.what = ACTIVITY_UPLOAD_ERRO;
                    msg.obj = "";
                }
            }

            myHandler.sendMessage(msg);
        }

    }
}
