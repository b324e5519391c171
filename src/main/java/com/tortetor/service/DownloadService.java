/*
 * Downloads the file described by a FileInfo extra, in stages. onStartCommand starts InitThread,
 * which asks the server for the content length, sizes the target file in external storage's
 * Download folder and posts message 0 to mHandler. mHandler then creates a DownloadTask that
 * reports back through the same handler. It relays each stage to the static progresHandler as a
 * what 1011 message whose arg1 is a percentage, or -1 on failure, and stops the service on
 * completion or failure. updataReceiver and initNotification drive a pause/resume button in an
 * ongoing notification by toggling mTask.isPause.
 */
package com.tortetor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tortetor.dylogistics.R;
import com.tortetor.model.FileInfo;
import com.tortetor.utils.DownloadTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <li>下载文件服务</li>
 */
public class DownloadService extends Service {
    /**
     * 通知栏id
     */
    private final int NOTIFICATION_ID = 2644;
    /**
     * 通知栏管理器
     */
    private NotificationManager notificationManager;
    /**
     * Notification实体类
     */
    private Notification notify;
    /**
     * 下载任务类
     */
    private DownloadTask mTask;

    /**
     * Last FileInfo received by onStartCommand; the resume branch of updataReceiver restarts the
     * download from it.
     */
    private FileInfo fileInfo;
    /**
     * 画面标识
     * true：正在下载
     * false：暂停下载
     */
    private boolean downstate = true;
    /**
     * 下载提示字符
     */
    private String downString = "";
    /**
     * Rebuilt on each initNotification call; updataReceiver's resume branch writes the title into
     * it, so initNotification must have run first.
     */
    private RemoteViews remoteViews;
    /**
     * Action of the broadcast sent by the notification's pause button and matched by
     * updataReceiver.
     */
    public static final String ACTION_NOTIFICATION_DOWNLOAD_UPDATA = "com.dongjing.packserice.service.updataReceiver";
    /**
     * Progress drawn in the notification bar, against a maximum of 100.
     */
    private int pross = 0;
    /**
     * Receiver of progress messages, assigned from outside; every send to it is guarded against
     * null.
     */
    public static Handler progresHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Each start replaces fileInfo and launches its own InitThread; a null intent does
            // nothing.
            fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
            downString = "准备下载";

            new InitThread(fileInfo).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 下载类
     */
    class InitThread extends Thread {
        private FileInfo fileInfo;

        public InitThread(FileInfo mFileInfo) {
            this.fileInfo = mFileInfo;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            try {
                URL url = new URL(fileInfo.getUrl());
                // 建立链接并且建立File对象
                conn = (HttpURLConnection) url.openConnection();
                // 3 * 60 * 1000 = 180000 ms, three minutes, to connect.
                conn.setConnectTimeout(3 * 60 * 1000);
                conn.setRequestMethod("GET");
                // Stays -1 on any non-200 response; getContentLength also gives -1 when the server
                // sends no length, and both cases end in failure message 4.
                int length = -1;
                if (conn.getResponseCode() == 200) {
                    length = conn.getContentLength();
                }
                if (length <= 0) {
                    mHandler.sendEmptyMessage(4);
                    return;
                }
                File dir = new File(Environment.getExternalStorageDirectory()
                        + "/Download/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, fileInfo.getFileName());
                // Comparing canonical paths rejects names such as "../x" that would land outside
                // the Download folder; the trailing separator stops a sibling folder like
                // "Download2" from matching.
                if (!file.getCanonicalPath().startsWith(
                        dir.getCanonicalPath() + File.separator)) {
                    mHandler.sendEmptyMessage(4);
                    return;
                }

                // Mode "rwd" writes content to storage synchronously; setLength gives the file its
                // full size before any bytes arrive.
                raf = new RandomAccessFile(file, "rwd");
                raf.setLength(length);
                fileInfo.setLength(length);
                // Message 0 hands the sized FileInfo to mHandler, where the transfer itself
                // begins.
                mHandler.obtainMessage(0, fileInfo).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(4);
            } finally {
                try {
                    // 关闭资源
                    conn.disconnect();
                    raf.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Created during service construction, so it runs on the main thread; it turns codes 0, 1, 2
     * and 4 into progress messages and notices.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A new Message is sent because msg is still being dispatched and cannot be queued
            // again; for code 1 the sender's arg1 passes through unchanged.
            Message ms = new Message();
            ms.arg1 = msg.arg1;
            ms.what = 1011;
            switch (msg.what) {
                case 0:
                    // The start of the transfer is reported as 10 percent.
                    ms.arg1 = 10;
                    FileInfo filein = (FileInfo) msg.obj;
                    mTask = new DownloadTask(DownloadService.this, filein,
                            mHandler);
                    mTask.download();
                    if (progresHandler != null) {
                        progresHandler.sendMessage(ms);
                    }
                    break;
                case 1:
                    if (progresHandler != null) {
                        progresHandler.sendMessage(ms);
                    }
                    break;
                case 2:
                    ms.arg1 = 100;
                    if (progresHandler != null) {
                        progresHandler.sendMessage(ms);
                    }
                    // The 100 is always sent, but the success notice and stopSelf happen only when
                    // getThreadCount() returns 0.
                    if (mTask.getThreadCount() == 0) {
                        mTask.isPause = false;
                        Toast.makeText(getApplicationContext(), "下载完成！",
                                Toast.LENGTH_SHORT).show();
                        DownloadService.this.stopSelf();
                    }
                    break;
                case 4:
                    // -1 marks failure for progresHandler, after which the service stops itself.
                    ms.arg1 = -1;
                    if (progresHandler != null) {
                        progresHandler.sendMessage(ms);
                    }
                    Toast.makeText(getApplicationContext(), "下载失败！",
                            Toast.LENGTH_SHORT).show();
                    DownloadService.this.stopSelf();
                    break;
            }
        }

    };

    /**
     * 打开APK
     *
     * @param file 文件
     */
    public void openAPK(File file) {
        // A missing file does nothing; FLAG_ACTIVITY_NEW_TASK is required because a service starts
        // the installer without an activity stack.
        if (file.exists()) {
            Intent intent = new Intent();
            //执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * 通知栏暂停/继续按钮的广播接收
     */
    BroadcastReceiver updataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context con, Intent data) {
            // The onpase extra holds the pause flag from when the notification was built. "true"
            // means it was paused, so a click resumes with a fresh DownloadTask over the stored
            // fileInfo; "false" pauses the current task.
            if (data.getAction().equals(ACTION_NOTIFICATION_DOWNLOAD_UPDATA)) {
                if (!TextUtils.isEmpty(data.getStringExtra("onpase"))) {
                    boolean switchs = Boolean.valueOf(data.getStringExtra("onpase"));
                    if (switchs) {
                        mTask.isPause = false;
                        FileInfo fileInfo = DownloadService.this.fileInfo;
                        mTask = new DownloadTask(DownloadService.this, fileInfo, mHandler);
                        mTask.download();
                        downString = "正在下载" + DownloadService.this.fileInfo.getFileName();
                        remoteViews.setTextViewText(R.id.ivTitle, downString);
                    } else {
                        mTask.isPause = true;
                    }
                    // The notification is rebuilt so the button icon and the extra for the next
                    // click match the new state.
                    initNotification();
                }
            }
        }
    };

    /**
     * 初始化通知栏
     */
    private void initNotification() {
        // Builds the notification from pross, downString and the task's pause flag; with no task
        // yet, the button shows the running state.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_down_notification);
        remoteViews.setImageViewResource(R.id.ivDown, com.amap.api.navi.R.drawable.landfront_71);
        remoteViews.setProgressBar(R.id.pbDown, 100, pross, false);
        remoteViews.setTextViewText(R.id.ivTitle, downString);
        boolean inrun = false;
        if (mTask != null) {
            inrun = mTask.isPause;
        }
        //暂停按钮
        if (!inrun) {
            remoteViews.setImageViewResource(R.id.btnPause, com.amap.api.navi.R.drawable.landfront_e5);
        } else {
            remoteViews.setImageViewResource(R.id.btnPause, com.amap.api.navi.R.drawable.landfront_d);

        }
        Intent buttonIntent = new Intent(ACTION_NOTIFICATION_DOWNLOAD_UPDATA);
        buttonIntent.putExtra("onpase", "" + inrun);
        // Request code 2 with FLAG_UPDATE_CURRENT keeps a single button PendingIntent whose extra
        // is replaced on every rebuild.
        PendingIntent btn_paseintent = PendingIntent.getBroadcast(this, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnPause, btn_paseintent);

        mBuilder.setContentIntent(getDefalutIntent(Notification.FLAG_ONGOING_EVENT))
                .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
                .setTicker("CPS更新")
                .setPriority(Notification.PRIORITY_LOW)// 设置该通知优先级
                .setOngoing(true).setSmallIcon(com.amap.api.navi.R.drawable.landfront_71);
        notify = mBuilder.build();

        notify.defaults |= Notification.DEFAULT_LIGHTS;
        // Assigning flags replaces whatever the builder set with FLAG_ONGOING_EVENT alone, so the
        // user cannot swipe the notification away.
        notify.flags = Notification.FLAG_ONGOING_EVENT;
        notify.contentView = remoteViews;
        // Reusing NOTIFICATION_ID updates the same notification instead of adding another.
        notificationManager.notify(NOTIFICATION_ID, notify);
    }

    /**
     * Wraps an empty Intent as an activity PendingIntent with request code 1, passing flags
     * straight to PendingIntent.getActivity; it gives the notification body a content intent.
     */
    public PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }

}
