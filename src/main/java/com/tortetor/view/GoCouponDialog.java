/*
 * Centered coupon dialog whose image and go-receive button are sized from the screen width; it
 * forwards the go-receive and cancel taps to a CheckSinglekeyOnclickListener without closing
 * itself. initDialog reads screen metrics from the owning Activity, resizes both images, then
 * wires the clicks. getDisplayOptions separately builds image loader options with one placeholder
 * drawable for loading, empty URI and failure, plus memory and disk caching.
 */
package com.tortetor.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tortetor.dylogistics.R;

/**
 * 领取优惠券Dialog
 */
public class GoCouponDialog extends Dialog implements View.OnClickListener {
	private String headImage = "";
	private ImageView iv, ivGoReceive;
	private Button btn;
	private final Activity mContext;
	private WindowManager.LayoutParams lp;
	CheckSinglekeyOnclickListener onclickListener;
	private ImageView ivCancel;

	public GoCouponDialog(Activity context, String headImages) {
		super(context, R.style.SystemDialog);
		this.mContext = context;

		headImage = headImages;
		initDialog();
	}

	public ImageView getIv() {
		return iv;
	}

	public void setIv(ImageView iv) {
		this.iv = iv;
	}

	@SuppressWarnings("deprecation")
	private void initDialog() {
		setContentView(R.layout.dialog_receive_coupon);
		Window window = getWindow();
		window.setWindowAnimations(R.style.LeftToRight);

		// Needs mContext, which the constructor sets before calling initDialog, to read the
		// display metrics.
		int[] wh = getWidthAndHeight();
		lp = window.getAttributes();
		lp.width = 0 - 1;
		lp.height = 0 - 2;
		lp.gravity = Gravity.CENTER;
		iv = (ImageView) findViewById(R.id.iv);
		ViewGroup.LayoutParams para = iv.getLayoutParams();
		// The image takes three quarters of the screen width with a 3:4 width-to-height ratio. For
		// example, a 1080-pixel-wide screen gives 810 by 1080.
		para.width = wh[0] * 3 / 4;
		para.height = para.width * 4 / 3;
		iv.setLayoutParams(para);
		ivGoReceive = (ImageView) findViewById(R.id.iv_go_receive);
		ViewGroup.LayoutParams para2 = ivGoReceive.getLayoutParams();
		// The button is 2.7/6 of the image width and a seventh of its height. For an 810 by 1080
		// image that is 364 (364.5 truncated) by 154.
		para2.width = (int) (para.width * 2.7 / 6);
		para2.height = para.height / 7;
		ivGoReceive.setLayoutParams(para2);
		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		ivGoReceive.setOnClickListener(this);
		ivCancel.setOnClickListener(this);

	}

	public ImageView getIvGoReceive() {
		return ivGoReceive;
	}

	public void setIvGoReceive(ImageView ivGoReceive) {
		this.ivGoReceive = ivGoReceive;
	}

	public CheckSinglekeyOnclickListener getOnclickListener() {
		return onclickListener;
	}

	public void setOnclickListener(CheckSinglekeyOnclickListener onclickListener) {
		this.onclickListener = onclickListener;
	}

	public DisplayImageOptions getDisplayOptions() {
		DisplayImageOptions options;
		// Images are decoded with in-sample scaling to ARGB_8888 with EXIF orientation applied,
		// and the view is cleared before each load.
		options = new DisplayImageOptions.Builder().showImageOnLoading(com.amap.api.navi.R.drawable.ns_preference_avoid_fee_black) // resource
				.showImageForEmptyUri(com.amap.api.navi.R.drawable.ns_preference_avoid_fee_black)// resource or drawable
				.showImageOnFail(com.amap.api.navi.R.drawable.ns_preference_avoid_fee_black) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))// 设置动画时间
				.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
				.build();// 构建完成
		return options;

	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_go_receive:
			// The listener must be set before the first tap. The go-receive tap passes an empty
			// string.
			onclickListener.onOK("");
			break;
		case R.id.iv_cancel:
			onclickListener.onCancle();
			break;

		default:
			break;
		}
	}

	/** 获得屏幕的宽和高　 */
	public int[] getWidthAndHeight() {
		// Returns {width, height} in pixels of the Activity's default display.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int screenWidth = mDisplayMetrics.widthPixels;
		int screenHeight = mDisplayMetrics.heightPixels;
		return new int[] { screenWidth, screenHeight };
	}
}
