/*
 * Supplies ViewPager pages that each show one image over a loading spinner. When type is -1 the
 * pages come from a list of drawable resource IDs; otherwise each ImageBean's URL part is appended
 * to a fixed base address and loaded through ImageUtil with the options from getDisplayOptions.
 * Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged from removeItem or
 * refresh makes the pager destroy and rebuild its pages.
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
import com.tortetor.model.ImageBean;
import com.tortetor.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ImagePagerAdapter
 * @Description: 多图浏览适配器
 */

public class ImagePagerAdapter extends PagerAdapter {

	private Activity con;
	private List<ImageBean> ls;
	private List<Integer> resourels;
	private LayoutInflater inflater;
	private int item = 0;
	private int type = 0;
	private String fid = "";
	private boolean iszoom = false;

	public ImagePagerAdapter(Activity context, List<ImageBean> imgls) {
		con = context;
		ls = imgls;
		this.item = -1;
		inflater = LayoutInflater.from(con);
	}

	public ImagePagerAdapter(Activity context, List<Integer> imgls, int type) {
		con = context;
		resourels = imgls;
		// In resource mode ls only holds empty beans, one per resource ID, so getCount matches
		// resourels.size(); with any other type ls stays empty and no pages are shown.
		this.ls = new ArrayList<>();
		this.type = type;
		if (type == -1) {
			for (int i = 0; i < resourels.size(); i++) {
				ImageBean bean = new ImageBean();
				ls.add(bean);
			}
		}
		inflater = LayoutInflater.from(con);
	}

	public ImagePagerAdapter(Activity context, List<ImageBean> imgls, int selector, String fids) {
		con = context;
		ls = imgls;
		this.item = selector;
		this.fid = fids;
		inflater = LayoutInflater.from(con);
	}

	public void removeItem(int position) {
		ls.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * list must not be ls itself, since ls is cleared before the copy and would end up empty.
	 */
	public void refresh(List<ImageBean> list) {
		ls.clear();
		ls.addAll(list);
		notifyDataSetChanged();
	}

	public ImageBean getItem(int position) {
		return ls.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the page view returned from instantiateItem, so it can be removed from the
		// container directly.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		View imageLayout;
		// Both layouts must contain the image and loading views that the lookups below expect.
		if (!iszoom) {
			imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
		} else {
			imageLayout = inflater.inflate(R.layout.item_pager_image_zoom, view, false);
		}
		assert imageLayout != null;

		final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

		// Resource pages set the drawable at once, so the spinner is hidden immediately and the
		// page returns early.
		if (type == -1) {
			imageView.setImageResource(resourels.get(position));
			spinner.setVisibility(View.GONE);
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		// The spinner is shown when loading starts and hidden on failure or completion, so it does
		// not stay visible once a load ends.
		ImageUtil.displayImage("https://app.example/images/" + ls.get(position).getUrl(), imageView, getDisplayOptions(), new SimpleImageLoadingListener() {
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
		// The inflated view itself is the page key, which isViewFromObject matches with equals.
		view.addView(imageLayout, 0);

		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	/**
	 * Builds a new options object on each call: one placeholder drawable for loading, empty URI
	 * and failure, memory and disk caching, EXIF orientation applied, power-of-two downsampling,
	 * ARGB_8888 bitmaps, the view reset before loading and a 100 ms fade-in.
	 */
	public DisplayImageOptions getDisplayOptions() {
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder().showImageOnLoading(com.amap.api.navi.R.drawable.landback_h)
				.showImageForEmptyUri(com.amap.api.navi.R.drawable.landback_h).showImageOnFail(com.amap.api.navi.R.drawable.landback_h).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		return options;
	}
}
