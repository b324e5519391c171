/*
 * Shows receipt pictures in a grid, each with a delete control on its corner. Entries whose type
 * is -1 show a bundled resource image and hide the control; other entries load a local file by its
 * path. Tapping the control opens a confirmation dialog. On confirm, the adapter only posts a
 * delete message with the row position to the handler it was given, and leaves the list change to
 * whatever handles that message, for example through removeItem.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.ReceiptUploadActivity;
import com.tortetor.model.OrderPicBean;
import com.tortetor.utils.ImageUtil;
import com.tortetor.view.OrderPayDialog;

import java.util.List;

public class ReceiptGridPicAdapter extends BaseAdapter {

	private List<OrderPicBean> paths = null;
	private Activity mCon;
	private LayoutInflater mInflater;
	public  Handler myHandler;
	private OrderPayDialog Dldialog;

	public ReceiptGridPicAdapter(Activity mContext, List<OrderPicBean> imgPaths, Handler mHandler) {
		paths = imgPaths;
		mCon = mContext;
		mInflater = LayoutInflater.from(mContext);
		myHandler=mHandler;
	}

	public int getCount() {
		return paths.size();
	}

	public OrderPicBean getItem(int position) {
		return paths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(OrderPicBean op, int position) {
		paths.add(op);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		paths.remove(position);
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderPicBean bean = getItem(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pic_large_select, null);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox1);
			holder.borderView = convertView.findViewById(R.id.borderView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon and visibility are set on every bind because a recycled cell may come from a
		// type -1 entry that hid the control.
		holder.checkBox.setImageResource(com.amap.api.navi.R.drawable.ns_preference_avoid_fee_selector_night);
		holder.checkBox.setVisibility(View.VISIBLE);
        holder.borderView.setVisibility(View.GONE);
		if (-1 != bean.getType()) {
			ImageUtil.displayImage("file://" + bean.getUrl(), holder.imgPhoto);
		} else {
			holder.imgPhoto.setImageResource(bean.getResoure());
			holder.checkBox.setVisibility(View.GONE);
		}

		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    backActivity(position);
			}
		});

		return convertView;
	}
	
	/**
	 * Builds a new dialog for each tap; position is captured, so the message names the tapped row
	 * even while the dialog waits for input.
	 */
	public void backActivity(final int position){
		final OrderPayDialog dialog = new OrderPayDialog(mCon, "确定删除图片？",com.amap.api.navi.R.drawable.navi_icon_zoomout_day_pressed);
		dialog.setForgetPwdVisibility(View.GONE);
		dialog.setOkText("确定"); 
		dialog.setCancelText("点错了");
		dialog.setGravity(Gravity.CENTER);
		dialog.setOnclickListener(new CheckSinglekeyOnclickListener() {
			@Override
			public void onOK(String values) {
				dialog.cancel();
				// what tells the receiving activity this is a delete request, and arg1 carries the
				// row index.
				Message msg=new Message();
				msg.what=ReceiptUploadActivity.ACTIVITY_RESULT_DELETE;
				msg.arg1=position;
				myHandler.sendMessage(msg);
			}

			@Override
			public void onCancle() {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	static class ViewHolder {
        View borderView;
		ImageView checkBox;
		ImageView imgPhoto;
	}

}
