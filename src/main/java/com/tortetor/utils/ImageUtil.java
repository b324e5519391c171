/*
 * Static wrappers that hand image loading to the ImageLoader held by the DYApplication instance.
 */
package com.tortetor.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tortetor.dylogistics.DYApplication;

/**
 * 通过 DYApplication 配置好的 ImageLoader 显示图片
 */
public class ImageUtil {

	public static void displayImage(String uri, ImageView imageView) {
		DYApplication.getInstance().getImgLoader().displayImage(uri, imageView);
	}

	/**
	 * Options and listener are passed straight through; the two-argument form uses the loader's
	 * configured defaults.
	 */
	public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			SimpleImageLoadingListener listener) {
		DYApplication.getInstance().getImgLoader().displayImage(uri, imageView, options, listener);
	}
}
