/*
 * Full-screen dialog that shows itself on construction, switches between two images once a second,
 * and then dismisses itself. A background thread counts through num and posts messages to
 * mHandler, which changes the ImageView on the handler's thread so the view is only touched there.
 */
package com.tortetor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.amap.api.navi.R;

/**
 * 倒计时Dialog，依次显示图片后自动关闭
 */
public class CountdownDialog extends Dialog {

	/**
	 * 窗口属性
	 */
	private WindowManager.LayoutParams lp;
	private ImageView ivIon;

	private boolean isrun = true;// 线程运行
	private int num = 0;// ion图片位置

	private int[] arrayImg = new int[] {
			R.drawable.amap_navi_route_icon_input_add_btn,
			R.drawable.amap_navi_route_icon_input_add_black_press

	};

	/**
	 * Built with no Looper argument, so it binds to the constructing thread's looper; the dialog
	 * must therefore be constructed on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ivIon.setImageResource(arrayImg[msg.arg1]);
				break;
			case 2:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	public CountdownDialog(Context context) {
		super(context, com.tortetor.dylogistics.R.style.systemDialog);
		init();
	}

	private void init() {
		setContentView(com.tortetor.dylogistics.R.layout.layout_countdown_dialog);
		Window window = getWindow();// 得到当前Activity的Window对象
		lp = window.getAttributes();// 得到当窗口的属性对象
		lp.width = -1;// 设置Window宽度为充满全屏
		lp.height = -1;// 设置Window高度为充满全屏
		ivIon = (ImageView) findViewById(com.tortetor.dylogistics.R.id.ivIon);
		setCanceledOnTouchOutside(true);// 点击Window以外关闭Dialog
		show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each message is sent after a one-second sleep: image 0 appears at about 1 s,
				// image 1 at 2 s, and dismiss comes at 3 s, when isrun turns false and the loop
				// ends. The bound 2 equals arrayImg's length.
				while (isrun) {
					try {
						Message msg = new Message();
						if (num < 2) {
							msg.what = 1;
							msg.arg1 = num;
						} else {
							msg.what = 2;
							isrun = false;
						}
						num++;
						Thread.sleep(1000);
						mHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();

	}

}
