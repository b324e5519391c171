/*
 * Backs a photo-picking grid: each position's map supplies a Path, the entry whose Path is
 * "Camera" becomes a camera cell that cannot be chosen, and other cells show the local file with a
 * check icon and border. Taps on a check icon go through setSelectorImg, which toggles that
 * position's slot in results, keeps numimg within NUMMAX and then sends the count label to the
 * handler. results has one slot per position, sized once from the list in each constructor, and
 * getResults reads the chosen positions back out.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.navi.R;
import com.tortetor.dylogistics.SelectPhotoActivity;
import com.tortetor.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: GridSelectPicAdapter
 * @Description: 添加订单_GridView网格图片选择器
 */

public class GridSelectPicAdapter extends BaseAdapter {

	private Activity mCon;
	private Toast toast;
	private List<HashMap<String, String>> paths = null;

	/**
	 * results[i] == i marks position i as chosen and null marks it unchosen; its length is fixed
	 * at construction from paths.size().
	 */
	private Integer[] results = null;

	private LayoutInflater mInflater;

	private Handler handler;
	/**
	 * numimg counts the chosen cells and NUMMAX caps it; the five-argument constructor seeds both.
	 */
	private int numimg = 0;

	public int NUMMAX = 1;

	/**
	 * handler stays null here. setSelectorImg always calls sendMessage, which posts nothing when
	 * there is no handler, so the count label is only sent by the constructors that take a Handler.
	 */
	public GridSelectPicAdapter(Activity mContext, List<HashMap<String, String>> imgPaths) {
		paths = imgPaths;
		mCon = mContext;
		mInflater = LayoutInflater.from(mContext);
		results = new Integer[paths.size()];
	}

	public GridSelectPicAdapter(Activity mContext, List<HashMap<String, String>> imgPaths, Handler myHandler) {
		paths = imgPaths;
		mCon = mContext;
		mInflater = LayoutInflater.from(mContext);
		results = new Integer[paths.size()];
		handler = myHandler;
	}

	public GridSelectPicAdapter(Activity mContext, List<HashMap<String, String>> imgPaths, Handler myHandler, int num, int NUMMAX) {
		paths = imgPaths;
		mCon = mContext;
		mInflater = LayoutInflater.from(mContext);
		results = new Integer[paths.size()];
		handler = myHandler;
		numimg = num;
		this.NUMMAX = NUMMAX;
		// Sends the starting label at once so the confirm text shows num and NUMMAX before any
		// tap, e.g. num 0 and NUMMAX 9 give "确定(0/9)".
		sendMessage();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSelectorNum() {
		return numimg;
	}

	/**
	 * 功　　能: 显示短时间提示（Toast）信息<br>
	 * 入　　参：String pMsg 字符内容<br>
	 */
	protected void showShortToast(String pMsg) {
		// One Toast is created and then reused with new text, so repeated taps past the limit
		// replace the message instead of queueing several toasts.
		if (toast == null) {
			toast = Toast.makeText(mCon, pMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 100);
		} else {
			toast.setText(pMsg);
		}
		toast.show();
	}

	/**
	 * 功　　能: 设置图片选择框显示样式<br>
	 * 入　　参：ImageView checkBox 图标<br>
	 */
	public void setSelectorImg(ImageView checkBox, View bv, int position) {
		// An empty slot is chosen only while numimg < NUMMAX; with NUMMAX 3 and numimg 3 a fourth
		// tap shows the limit toast and changes nothing. A filled slot is cleared with no limit
		// check.
		if (results[position] == null) {
			if (numimg < NUMMAX) {
				checkBox.setImageResource(R.drawable.navigation_footer_bg);
				bv.setVisibility(View.VISIBLE);
				results[position] = position;
				numimg++;
			} else {
				showShortToast("最多只能选" + NUMMAX + "张！");
			}
		} else {
			results[position] = null;
			checkBox.setImageResource(R.drawable.navi_lane_shape_bg_over);
			bv.setVisibility(View.GONE);
			// numimg only drops while positive, so clearing a slot never leaves it below zero.
			if (numimg > 0) {
				numimg--;
			} else {
				numimg = 0;
			}
		}
		// Runs on every branch, including a refused tap, so the label is resent even when the
		// count has not changed.
		sendMessage();
	}

	/**
	 * Builds the label from numimg and NUMMAX, e.g. 2 of 9 gives "确定(2/9)", and tags it with
	 * SelectPhotoActivity.ACTIVITY_HANDLER_IMG_RESULT so the receiving handler can tell it apart.
	 */
	public void sendMessage() {
		Message msg = new Message();
		msg.what = SelectPhotoActivity.ACTIVITY_HANDLER_IMG_RESULT;
		msg.obj = "确定" + "(" + numimg + "/" + NUMMAX + ")";
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int flag = position;
		ViewHolder holder;
		// Inflates and caches the three views only for a new cell; a recycled cell gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(com.tortetor.dylogistics.R.layout.item_pic_large_select, null);
			holder.imgPhoto = (ImageView) convertView.findViewById(com.tortetor.dylogistics.R.id.imageView1);
			holder.checkBox = (ImageView) convertView.findViewById(com.tortetor.dylogistics.R.id.checkBox1);
			holder.borderView = convertView.findViewById(com.tortetor.dylogistics.R.id.borderView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// holder is assigned in two branches, so a final copy is taken for the click listener to
		// capture.
		final ViewHolder holder1 = holder;
		// A new listener is set on every bind, so a recycled icon always acts on the position it
		// now shows, not the one it was first inflated for.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position 0 is the camera entry and cannot be selected
				if (position != 0) {
					Log.e("getView", "holder.checkBox=" + paths.get(position).get("Path"));
					setSelectorImg(holder1.checkBox, holder1.borderView, position);
				}

			}
		});
		holder.checkBox.setVisibility(View.VISIBLE);
		// Each map needs a "Path" entry, since a missing one makes equals throw. Cells that are
		// not the camera entry redraw the check icon and border from results, because a recycled
		// view may still show another position's state.
		if (!paths.get(position).get("Path").equals("Camera")) {
			ImageUtil.displayImage("file://" + paths.get(position).get("Path"), holder.imgPhoto);

			if (results[flag] == null) {
				holder.checkBox.setImageResource(R.drawable.navi_lane_shape_bg_over);
				holder.borderView.setVisibility(View.GONE);
			} else {
				holder.checkBox.setImageResource(R.drawable.navigation_footer_bg);
				holder.borderView.setVisibility(View.VISIBLE);
			}
		} else {
			// The camera cell gets a fixed image and hides both the check icon and the border.
			holder.imgPhoto.setImageResource(R.drawable.amap_navi_prefer_setting_btn_on);
			holder.borderView.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Collects chosen positions in ascending order; the str > 0 test leaves out position 0, the
	 * camera cell.
	 */
	public List<Integer> getResults() {
		List<Integer> res = new ArrayList<Integer>();
		for (Integer str : results) {
			if (str != null && str > 0) {
				res.add(str);
			}
		}
		return res;
	}

	/**
	 * 添加订单显示缩略图
	 */
	static class ViewHolder {
		ImageView imgPhoto, checkBox;
		View borderView;
	}

}
