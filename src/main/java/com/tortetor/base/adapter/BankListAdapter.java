/*
 * Adapts a BankBean list to item_bank_layout rows with a remote bank icon, bank name, shortened
 * card number, binding state and a check mark. Selection lives in an Integer array kept parallel
 * to the list, where results[i] == i marks row i as checked. A null array means there is no
 * selection and the check icon is hidden. The first constructor leaves selection off, the second
 * starts single-select with one row chosen, and the third sets the mode from its flag. checkItem
 * changes the selection, and getResults collects the checked indexes.
 */
package com.tortetor.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tortetor.dylogistics.R;
import com.tortetor.model.BankBean;
import com.tortetor.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BankListAdapter extends BaseAdapter {

	private List<BankBean> list;

	private LayoutInflater inflater;

	/**
	 * When true, checkItem toggles rows independently; when false, at most one row stays checked.
	 */
	private boolean CHOICE_MODE = false;
	
	/**
	 * Slot i holds i while row i is checked and null otherwise; a null array means selection is
	 * off.
	 */
	private Integer[] results = null;
	
	public BankListAdapter(Context context, List<BankBean> ls) {
		list = ls;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Starts single-select with position already checked; a position at or beyond the list size
	 * leaves nothing checked.
	 */
	public BankListAdapter(Context context, List<BankBean> ls,int position) {
		list = ls;
		inflater = LayoutInflater.from(context);
		results = new Integer[list.size()];
		if (results.length>position) {
			results[position] = position;
		}
	}
	
	/**
	 * Starts with nothing checked; the mode comes from choice_mode.
	 */
	public BankListAdapter(Context context, List<BankBean> ls, boolean choice_mode) {
		list=ls;
		CHOICE_MODE=choice_mode;
		results = new Integer[list.size()];
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Grows results to the new size and keeps earlier checks; Arrays.copyOf pads the new slot with
	 * null, so the new row starts unchecked.
	 */
	public void addItem(BankBean values) {
		list.add(values);
		if (results != null) {
			results = Arrays.copyOf(results, list.size());
		}
		notifyDataSetChanged();
	}
	
	public void removeItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}
	
	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces results with a fresh all-null array sized to the list, which clears every check and
	 * also turns selection on if it was off.
	 */
	public void removeAllCheck() {
		results = new Integer[list.size()];
		notifyDataSetChanged();
	}
	
	/**
	 * Multi mode flips this one slot. Single mode discards the old array and marks only this
	 * position, so checking 3 and then 1 leaves only 1 checked.
	 */
	public void checkItem(int position) {
		if (CHOICE_MODE) {
			if (results[position] == null) {
				results[position] = position;
			}else{
				results[position] = null;
			}
		}else{
			results = new Integer[list.size()];
			results[position] = position;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BankBean bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bank_layout, null);
			holder.ivIon = (ImageView) convertView.findViewById(R.id.ivIon);
			holder.bankName = (TextView) convertView.findViewById(R.id.tvBankName);
			holder.carNumber = (TextView) convertView.findViewById(R.id.tvCarNumbere);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			holder.tvCarState = (TextView) convertView.findViewById(R.id.tvCarState);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The URL is a fixed base followed by the bean's image name. Placeholders come from
		// getDisplayOptions, and the listener's overrides take no action.
		ImageUtil.displayImage("https://assets.example/cscl/bankIco/"+list.get(position).getBankImage(),holder.ivIon,getDisplayOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				switch (failReason.getType()) {
				default:
					return;
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
			}
		});
		holder.bankName.setText(bean.getBankName());
		String car = "";
		// Shows only the last four characters after 尾号, so 12345678 gives 尾号 5678; shorter or
		// empty numbers are shown unchanged.
		if (!TextUtils.isEmpty(bean.getCarNumber()) && bean.getCarNumber().length() >= 4) {
			car = "尾号 " + bean.getCarNumber().substring(bean.getCarNumber().length() 
					- 4, bean.getCarNumber().length());
		}else{
			car = bean.getCarNumber();
		}
		holder.carNumber.setText(car);
//		0 未绑定
//		1 绑定中
//		2 已绑定
		switch (bean.getFeffect()) {
		// Values other than 0, 1 and 2 set no text.
		case 0:
			holder.tvCarState.setText("未绑定");
			break;
		case 1:
			holder.tvCarState.setText("绑定中");
			break;
		case 2:
			holder.tvCarState.setText("已绑定");
			break;
		default:
			break;
		}
		//非选择模式隐藏勾选图标
		if (results == null) {
			holder.ivCheck.setVisibility(View.GONE);
		}
		
		//选中了哪些位置
		if (results != null && results[position] != null && results[position] == position) {
			// Checked rows get selected_owner; every other row, including every row when results
			// is null, gets unchecked_owner.
			holder.ivCheck.setBackgroundResource(R.drawable.selected_owner);
		}else{
			holder.ivCheck.setBackgroundResource(R.drawable.unchecked_owner);
		}
		return convertView;
	}

	/**
	 * Returns the checked positions in ascending order, so slots [null,1,null,3] give [1,3]. It
	 * loops over results directly, so results must be non-null.
	 */
	public List<Integer> getResults() {
		List<Integer> res = new ArrayList<Integer>();
		for (Integer result : results) {
			if (result != null) {
				res.add(result);
			}
		}
		return res;
	}
	
	/**
	 * Builds a new options object on each call, which means once per getView. One navigation
	 * drawable serves as the loading, empty-URI and failure placeholder.
	 */
	public DisplayImageOptions getDisplayOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(com.amap.api.navi.R.drawable.amap_navi_selector_radio_text_broadcast_black) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(com.amap.api.navi.R.drawable.amap_navi_selector_radio_text_broadcast_black) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(com.amap.api.navi.R.drawable.amap_navi_selector_radio_text_broadcast_black) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.resetViewBeforeLoading(true) // 每次显示前是否重新设置View
		.displayer(new FadeInBitmapDisplayer(100)) // 是否图片加载好后渐隐的方式显示
		.build(); // 构建完成
		return options;
	}

	class ViewHolder {
		private TextView bankName;
		private TextView carNumber;
		private ImageView ivCheck;
		private ImageView ivIon;
		private TextView tvCarState;
	}

}
