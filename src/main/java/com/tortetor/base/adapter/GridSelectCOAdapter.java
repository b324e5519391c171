/*
 * Adapts a list of string maps to grid cells, inflating one cell layout per position and reusing
 * recycled cells through a ViewHolder stored as the view tag. The mutators edit the list in place
 * and then call notifyDataSetChanged so the grid asks again for its count and cells.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.R;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: GridSelectCOAdapter
 * @Description: 用户中心_GridView网格按钮适配器
 */

public class GridSelectCOAdapter extends BaseAdapter {

	private Activity con;
	int[] ions = { com.amap.api.navi.R.drawable.amap_navi_selector_radio_broadcast_center_black,
			com.amap.api.navi.R.drawable.amap_navi_v4_navi_seting_btn_selector,
			com.amap.api.navi.R.drawable.amap_navi_selector_radio_broadcast_right,
			com.tortetor.dylogistics.R.drawable.upgradegl, com.amap.api.navi.R.drawable.amap_navi_icon_back_black,
			com.tortetor.dylogistics.R.drawable.setinggl, com.amap.api.navi.R.drawable.amap_navi_hud_sou11,
			com.amap.api.navi.R.drawable.landback_l, com.amap.api.navi.R.drawable.amap_navi_v4_fromto_prefer_checkbox_selector };

	String[] names = { "优惠券", "邀请有礼", "一键客服", "升级为企业用户", "身份认证", "设置", "地址管理", "应知应会", "意见反馈" };

	private List<HashMap<String, String>> lsmap;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, so setItem, addItem, removeItem and removeAll change the
	 * caller's list in place; positions given to them must be in range or the List call throws.
	 */
	public GridSelectCOAdapter(Activity context, List<HashMap<String, String>> ls) {
		lsmap = ls;
		con = context;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return lsmap.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return lsmap.get(position);
	}

	public void setItem(HashMap<String, String> map, int position) {
		lsmap.set(position, map);
		notifyDataSetChanged();
	}

	public void addItem(List<HashMap<String, String>> ls) {
		lsmap.addAll(ls);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		lsmap.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		lsmap.clear();
		notifyDataSetChanged();
	}

	/**
	 * Only delegates to BaseAdapter; each mutator above calls it so attached grid views query
	 * getCount and getView again.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		HashMap<String, String> item = getItem(position);
		// A null convertView means no recycled cell is available, so the layout is inflated and
		// its two views are cached in a ViewHolder set as the tag; a recycled cell gets its holder
		// back from that tag instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(com.tortetor.dylogistics.R.layout.item_ucfunction_layout, null);

			holder.tvName = (TextView) convertView.findViewById(com.tortetor.dylogistics.R.id.tvName);
			holder.icIon = (ImageView) convertView.findViewById(com.tortetor.dylogistics.R.id.icIon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icIon.setImageResource(R.drawable.landfront_71);
		holder.tvName.setText("214");

		return convertView;
	}

	/**
	 * Caches the name and icon views so findViewById runs only when a cell is first inflated.
	 */
	class ViewHolder {
		private TextView tvName;
		private ImageView icIon;
	}

}
