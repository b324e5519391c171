/*
 * Shows a swipeable set of order pictures, one page per OrderPicBean in a list shared with the
 * caller. The add, remove and refresh methods change that list in place and then notify the pager.
 * For each page, instantiateItem inflates a zoom layout and builds the image address from a fixed
 * prefix plus the bean's relative URL. It loads the image through ImageUtil with the options from
 * getDisplayOptions and switches a spinner on and off from the load listener. The inflated layout
 * itself is the page key, so isViewFromObject and destroyItem work on that same view.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tortetor.dylogistics.R;
import com.tortetor.model.OrderPicBean;
import com.tortetor.utils.ImageUtil;

import java.util.List;

public class OrderPicPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Activity con;
	private boolean iszoom=false;
	 /**
	  * Assigned by reference, not copied, so the caller's changes show through getCount and
	  * getItem, and the methods below change the caller's list.
	  */
	 private List<OrderPicBean> ls;
	public OrderPicPagerAdapter(Activity context, List<OrderPicBean> imgls){
		 this.con=context;
		 this.ls=imgls;
		 inflater = LayoutInflater.from(con);
	}
	
	
	/**
	 * 删除一项
	 * @param position
	 */
	public void removeItem(int position){
		ls.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * 删除所有
	 */
	public void removeAllItem(){
		ls.clear();
		notifyDataSetChanged();
	}
	
	
	public void addItem(List<OrderPicBean> imgls){
		ls.addAll(imgls);
		notifyDataSetChanged();
	}
	
	
	/**
	 * 刷新
	 * @param list
	 */
	public void refresh(List<OrderPicBean> list){
		// Clears before copying, so list must be a different object from ls; passing the adapter's
		// own list would leave it empty.
		ls.clear();
		ls.addAll(list);
		notifyDataSetChanged();
	}
	
	public OrderPicBean getItem(int position){
		return ls.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	 
	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// attachToRoot is false because the view is added to the container explicitly below, at
		// index 0.
		View imageLayout = inflater.inflate(R.layout.item_pager_image_zoom, view, false);		
		assert imageLayout != null;
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		String url="https://app.example/cscl/"+ls.get(position).getUrl();
		// The spinner is shown when loading starts and hidden on both failure and completion, so
		// it disappears once the request ends either way.
		ImageUtil.displayImage(url, imageView,getDisplayOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});
		view.addView(imageLayout, 0);
		// Returning the layout makes it the key object that isViewFromObject compares against and
		// destroyItem removes from the container.
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	 

	/**
	 * Builds a new options object on every call. The same placeholder drawable is used while
	 * loading, for an empty address and on failure, and decoded images are cached both in memory
	 * and on disk.
	 */
	public DisplayImageOptions getDisplayOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.amap.api.navi.R.drawable.landback_h).// 设置在图片开始加载时，显示的图标
				showImageForEmptyUri(com.amap.api.navi.R.drawable.landback_h).// 设置为空的时候，显示的图标
				showImageOnFail(com.amap.api.navi.R.drawable.landback_h).// 设置加载图片失败时显示的图标
				cacheInMemory(true).// 设置下载的图片是否缓存在内存中
				cacheOnDisk(true).// 设置下载的图片是否缓存在SD卡中
				considerExifParams(true).// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
				.build();// 构建完成
		return options;
	}

}
