/*
 * Adapts an OwnerOrderAddressBean list to item_alert_popupwindow rows in one of two modes fixed at
 * construction. Mode 1 shows each row's link man and phone. Any other mode shows numbered delivery
 * addresses and greys out rows whose latitude is 1. The holder saves the layout's original
 * background when the row is inflated, so that recycled rows can get it back.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.OwnerOrderAddressBean;

import java.util.List;

public class AlertPopAdapter extends BaseAdapter{

	private List<OwnerOrderAddressBean> contentList;
	private Activity context;
	/**
	 * A value of 1 lists contacts; any other value lists addresses.
	 */
	private int code;
	
	public AlertPopAdapter(Activity context, List<OwnerOrderAddressBean> _contentList,
			int code) {
		this.context=context;
		this.contentList=_contentList;
		this.code=code;
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public OwnerOrderAddressBean getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(List<OwnerOrderAddressBean> ls){
		contentList.addAll(ls);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OwnerOrderAddressBean bean=getItem(position);
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_alert_popupwindow, null);
			holder.ll_itemDialog_main=(LinearLayout) convertView.findViewById(R.id.ll_itemDialog_main);
			holder.tvTitle=(TextView) convertView.findViewById(R.id.tv_itemDialog_title);
			holder.tvAddr=(TextView) convertView.findViewById(R.id.tv_itemDialog_addr);
			// The original background is captured at inflation so that a recycled row which was
			// greyed can get its first look back.
			holder.defaultBg=holder.ll_itemDialog_main.getBackground();
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if (code==1) { //1 显示联系人和电话，其他显示收货地址
			holder.tvTitle.setText(bean.getLinkman() + "：");
			holder.tvAddr.setText(bean.getPhone());
		}else{
			//纬度为1的项置灰并拦截点击
			if(bean.getLatitude()==1){
				// Both branches set clickability and background explicitly, because a recycled
				// view still carries the previous row's state.
				holder.ll_itemDialog_main.setClickable(true);
				holder.ll_itemDialog_main.setBackgroundResource(R.color.gray_d);
			}else{
				holder.ll_itemDialog_main.setClickable(false);
				holder.ll_itemDialog_main.setBackgroundDrawable(holder.defaultBg);
			}
			// Titles are numbered from 1, so position 0 shows 收货地址1：.
			holder.tvTitle.setText("收货地址" + (position + 1) + "：");
			holder.tvAddr.setText(bean.getAddressName());
		}
		return convertView;
	}

	public class ViewHolder {
		private LinearLayout ll_itemDialog_main;
        private TextView tvTitle;
        private TextView tvAddr;
        private Drawable defaultBg;
    }
}
