/*
 * Shows message beans as list rows with a first-character badge, an unread marker, title, time and
 * content, over a background chosen from a fixed drawable array by row position. It also tracks
 * chosen rows in results in single or multi choice mode, set by the constructors and checkItem and
 * read back by getResults; getView does not read these choices. Mutators edit the list passed in
 * by reference and refresh through notifyDataSetChanged.
 */
package com.tortetor.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.R;
import com.tortetor.model.MessageBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: MessageAdapter
 * @Description: 消息Listview适配器
 */

public class MessageAdapter extends BaseAdapter {

	private List<MessageBean> list;
	private LayoutInflater inflater;
	private boolean CHOICE_MODE = false;

	/**
	 * results[i] == i marks row i as chosen. The constructors, removeAllCheck and
	 * single-choice checkItem resize it to list.size(); multi-choice checkItem grows it when the list has grown.
	 */
	private Integer[] results = null;

	public MessageAdapter(Context context, List<MessageBean> ls) {
		list = ls;
		inflater = LayoutInflater.from(context);
		results = new Integer[list.size()];
	}

	public MessageAdapter(Context context, List<MessageBean> ls, int position) {
		list = ls;
		inflater = LayoutInflater.from(context);
		results = new Integer[list.size()];

		// The preselected row is stored only when it lies inside the list, so a position past the
		// end leaves nothing chosen.
		if(results.length>position){
			results[position] = position;
		}
		
	}

	public MessageAdapter(Context context, List<MessageBean> ls, boolean choice_mode) {
		list = ls;
		CHOICE_MODE = choice_mode;
		results = new Integer[list.size()];
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * addItem and addList do not resize results; multi-choice checkItem grows it before use.
	 */
	public void addItem(MessageBean values) {
		list.add(values);
		notifyDataSetChanged();
	}

	public void addList(List<MessageBean> ls) {
		list.addAll(ls);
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

	public void removeAllCheck() {
		results = new Integer[list.size()];
		notifyDataSetChanged();
	}

	public void checkItem(int position) {
		if (CHOICE_MODE) {
			// Grows the array with null slots when rows were added, e.g. length 5 with 8 rows
			// gives 8 slots with the first 5 kept, so toggling a new row stays in bounds.
			if (results.length < list.size()) {
				results = Arrays.copyOf(results, list.size());
			}
			if (results[position] == null) {
				results[position] = position;
			} else {
				results[position] = null;
			}
		} else {
			// Single mode: a new array drops earlier choices and marks only this row.
			results = new Integer[list.size()];
			results[position] = position;
		}
		notifyDataSetChanged();
	}
	/**
	 * Only the first ten entries are reached, since getView picks an index below 10.
	 */
	int[] colors={com.amap.api.navi.R.drawable.amap_navi_lbs_sou14,
			com.amap.api.navi.R.drawable.amap_navi_lbs_sou6,
			com.amap.api.navi.R.drawable.amap_navi_lbs_sou7,
			com.amap.api.navi.R.drawable.amap_navi_lbs_sou8,
			com.amap.api.navi.R.drawable.amap_navi_lbs_sou9,
			com.amap.api.navi.R.drawable.amap_navi_limit_go_straight,
			com.amap.api.navi.R.drawable.amap_navi_limit_height,
			com.amap.api.navi.R.drawable.amap_navi_limit_turn_left,
			com.amap.api.navi.R.drawable.amap_navi_limit_turn_left_round,
			com.amap.api.navi.R.drawable.amap_navi_lbs_sou15,
			com.amap.api.navi.R.drawable.amap_navi_lbs_sou16,
			com.amap.api.navi.R.drawable.amap_navi_lbs_sou2,
			com.amap.api.navi.R.drawable.amap_navi_lbs_sou3,
			com.amap.api.navi.R.drawable.amap_navi_lbs_sou4,
			com.amap.api.navi.R.drawable.amap_navi_lbs_sou5,
			};
	int colorID=0;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		MessageBean bean = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(com.tortetor.dylogistics.R.layout.item_msg, null);
			holder.rllbgblock = (RelativeLayout) convertView.findViewById(com.tortetor.dylogistics.R.id.rllbgblock);
			holder.ivNew = (ImageView) convertView.findViewById(com.tortetor.dylogistics.R.id.ivNew);
			holder.tvTitle = (TextView) convertView.findViewById(com.tortetor.dylogistics.R.id.tvTitle);
			holder.tvTime = (TextView) convertView.findViewById(com.tortetor.dylogistics.R.id.tvTime);
			holder.tvCon = (TextView) convertView.findViewById(com.tortetor.dylogistics.R.id.tvCon);
			holder.tvFlg = (TextView) convertView.findViewById(com.tortetor.dylogistics.R.id.tvFlg);
			holder.lineview=convertView.findViewById(com.tortetor.dylogistics.R.id.lineview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The marker is hidden only when fisread is exactly 1; any other value shows it.
		if (bean.getFisread() == 1) {
			holder.ivNew.setVisibility(View.GONE);
		} else {
			holder.ivNew.setVisibility(View.VISIBLE);
		}
		// isEmpty guards substring, which would throw on an empty title; the badge shows the
		// title's first character.
		if(!TextUtils.isEmpty(bean.getTitle())){
			holder.tvFlg.setText(""+bean.getTitle().substring(0, 1));
		}else{
			holder.tvFlg.setText("");
		}
		
		holder.tvTitle.setText("" + bean.getTitle());
		holder.tvTime.setText("" + bean.getCreateTimeString());
		holder.tvCon.setText("" + bean.getContent());
		
		// Both branches give an index below 10; e.g. row 23 uses colors[3] and row 7 uses
		// colors[7], so backgrounds repeat every ten rows.
		if(position<10){
			holder.rllbgblock.setBackgroundResource(colors[position]);
		}else{
			holder.rllbgblock.setBackgroundResource(colors[position%10]);
		}
		// Only the last row shows lineview; it is set on each bind because a recycled view may
		// still have it visible.
		if(position==list.size()-1){
			holder.lineview.setVisibility(View.VISIBLE);
		}else{
			holder.lineview.setVisibility(View.GONE);
		}
		colorID++;

		return convertView;
	}

	public List<Integer> getResults() {
		List<Integer> res = new ArrayList<Integer>();
		// Indices come out in ascending row order, skipping unchosen null slots.
		for (Integer str : results) {
			if (str != null) {
				res.add(str);
			}
		}
		return res;
	}

	class ViewHolder {
		private TextView tvTitle, tvTime, tvCon,tvFlg;
		private ImageView ivNew;
		private RelativeLayout rllbgblock;
		private View lineview;
	}

}
