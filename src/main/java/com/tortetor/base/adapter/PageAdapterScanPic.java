package com.tortetor.base.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏浏览本地图片(与调用方共用路径列表, 删除后 notifyDataSetChanged 即刷新)
 */
public class PageAdapterScanPic extends PagerAdapter {
	private Activity context;
	/**
	 * The caller's list, not a copy; getCount and instantiateItem read it live.
	 */
	private ArrayList<String> paths;
	private ImageLoader imageLoader;

	public PageAdapterScanPic(Activity context, ArrayList<String> paths, ImageLoader imageLoader) {
		this.context = context;
		this.paths = paths;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.displayImage("file://" + paths.get(position), imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
