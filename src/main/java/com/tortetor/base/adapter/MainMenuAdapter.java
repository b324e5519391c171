/*
 * Lists strings as tappable rows and tracks which rows are chosen, one at a time or several when
 * CHOICE_MODE is on. checkItem writes choices into results, getView paints chosen rows with the
 * red frame and the others gray, and getResults reads the chosen indices back. Mutators change the
 * list passed in, which is held by reference, and call notifyDataSetChanged.
 */
package com.tortetor.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortetor.dylogistics.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: MainMenuAdapter
 * @Description: 待办事项Listview适配器
 */

public class MainMenuAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;
	/**
	 * Set only by the three-argument constructor; when false, checkItem keeps at most one row
	 * chosen.
	 */
	private boolean CHOICE_MODE = false;

	/**
	 * results[i] == i marks row i as chosen. Its length follows list.size(); addItem and removeItem
	 * resize it and keep the existing choices.
	 */
	private Integer[] results = null;

	public MainMenuAdapter(Context context, List<String> ls) {
		list = ls;
		inflater = LayoutInflater.from(context);
		results = new Integer[list.size()];
	}

	public MainMenuAdapter(Context context, List<String> ls, boolean choice_mode) {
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
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(String values) {
		list.add(values);
		// copyOf pads the new last slot with null, so the added row starts unchosen and earlier
		// choices stay.
		results = Arrays.copyOf(results, list.size());
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		list.remove(position);
		Integer[] shifted = new Integer[list.size()];
		for (int i = 0; i < shifted.length; i++) {
			// Slots after the removed row are read one place later and rewritten with their new
			// index, because getView needs results[i] == i. Example: choices [0, null, 2, 3] with
			// row 1 removed become [0, 1, 2].
			int from = i < position ? i : i + 1;
			shifted[i] = results[from] != null ? Integer.valueOf(i) : null;
		}
		results = shifted;
		notifyDataSetChanged();
	}

	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}

	public void removeAllCheck() {
		// A new array of nulls sized to the current list clears every choice.
		results = new Integer[list.size()];
		notifyDataSetChanged();
	}

	public void checkItem(int position) {
		if (CHOICE_MODE) {
			if (results[position] == null) {
				results[position] = position;
			} else {
				results[position] = null;
			}
		} else {
			// Single mode replaces the array, so choosing a row drops any earlier choice; tapping
			// the chosen row again keeps it chosen.
			results = new Integer[list.size()];
			results[position] = position;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_query_cq, null);
			holder.textValues = (TextView) convertView.findViewById(R.id.textValues);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textValues.setText(getItem(position));
		// A slot holds either null or its own index, so a chosen row passes both the null check
		// and the equality test.
		if (results != null && results[position] != null && results[position] == position) {
			holder.textValues.setBackgroundResource(R.drawable.selector_btn_red_frame_bg);
			holder.textValues.setTextColor(Color.RED);
		} else {
			holder.textValues.setBackgroundResource(R.drawable.selector_btn_gray_frame_bg);
			holder.textValues.setTextColor(Color.GRAY);
		}
		return convertView;
	}

	public List<Integer> getResults() {
		List<Integer> res = new ArrayList<Integer>();
		// Indices come out in ascending row order.
		for (Integer str : results) {
			if (str != null) {
				res.add(str);
			}
		}
		return res;
	}

	class ViewHolder {
		private TextView textValues;
	}

}
