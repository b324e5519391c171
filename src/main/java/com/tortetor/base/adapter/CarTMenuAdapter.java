/*
 * Shows a list of strings as selectable tags and draws selected rows with a red frame and text,
 * and the rest in gray. The selection lives in results, an array parallel to the list where slot i
 * holds i when row i is selected and null otherwise. checkItem toggles slots in multi-choice mode
 * or keeps a single slot otherwise. Through isAll, the last clicked position, it never keeps row 0
 * selected together with other rows. getResults reads the selection back as ascending indices.
 */
package com.tortetor.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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
 * 货运 选择 货物类型 ，类型 ，  运费  时间
 * @ClassName: CarTMenuAdapter   
 *  
 */
public class CarTMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * Set only by the three-argument constructor; false means single choice.
	 */
	private boolean CHOICE_MODE = false;
	private Integer[] results = null;
	/**
	 * Last position passed to checkItem, or -1 before any click.
	 */
	private int isAll = -1;

	public CarTMenuAdapter(Context context, List<String> ls) {
		this.list = ls;
		inflater = LayoutInflater.from(context);
		results = new Integer[list.size()];

	}

	public CarTMenuAdapter(Context context, List<String> ls, boolean choice_mode) {
		this.list = ls;
		this.CHOICE_MODE = choice_mode;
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
		// Grows results to the new list length; the new slot starts null, so the added row is
		// unselected.
		results = Arrays.copyOf(results, list.size());
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		list.remove(position);
		// Rebuilds results one slot shorter: entries before the removed position keep their index,
		// later ones move down by one, and slot i receives the new index i. Example: a selection
		// of {1,3} in four rows, with row 2 removed, becomes {1,2}.
		Integer[] shifted = new Integer[list.size()];
		for (int i = 0; i < shifted.length; i++) {
			int from = i < position ? i : i + 1;
			if (from < results.length && results[from] != null)
				shifted[i] = i;
		}
		results = shifted;
		notifyDataSetChanged();
	}

	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}

	public void removeAllCheck() {
		// Clears the selection but keeps the rows.
		results = new Integer[list.size()];
		notifyDataSetChanged();
	}

	public void checkItem(int position) {
		Log.e("XXSSZZCCFF", "isAll=" + isAll + "   position=" + position);
		// Switching between row 0 and any other row drops the whole selection first. Example: with
		// isAll 2, clicking 0 clears everything and then selects 0; clicking 3 next clears again
		// because isAll is now 0. Clicking 2 and then 3 in multi-choice mode keeps both.
		if (isAll >= 0) {
			if (isAll > 0) {
				if (position == 0)
					results = new Integer[list.size()];
			} else {
				if (position != 0)
					results = new Integer[list.size()];
			}
		}
		if (CHOICE_MODE) {
			// Multi-choice toggles this row; single choice replaces the array so that only this
			// position stays selected.
			if (results[position] == null) {
				results[position] = position;
			} else {
				results[position] = null;
			}
		} else {
			results = new Integer[list.size()];
			results[position] = position;
		}
		isAll = position;
		notifyDataSetChanged();
	}

	/**
	 * Same as checkItem(int), except that in multi-choice mode an already selected row is cleared
	 * only when state is true; an unselected row is always selected.
	 */
	public void checkItem(int position, boolean state) {
		if (isAll >= 0) {
			if (isAll > 0) {
				if (position == 0)
					results = new Integer[list.size()];
			} else {
				if (position != 0)
					results = new Integer[list.size()];
			}
		}
		if (CHOICE_MODE) {
			if (results[position] == null) {
				results[position] = position;
			} else {
				if (state) {
					results[position] = null;
				} else {
					results[position] = position;
				}
			}
		} else {
			results = new Integer[list.size()];
			results[position] = position;
		}
		isAll = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_query_cq, null);
			holder.textValues = (TextView) convertView.findViewById(R.id.textValues);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.textValues.setText(getItem(position));
		// A slot counts as selected only when it holds its own index, which every writer in this
		// class stores.
		if (results != null && (results[position] != null && results[position] == position)) {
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
		for (Integer str : results)
			if (str != null)
				res.add(str);
		return res;
	}

	public int getIsAll() {
		return isAll;
	}

	/**
	 * Lets the caller reset the row-0 rule; setting -1 stops the next click from clearing the
	 * selection.
	 */
	public void setIsAll(int isAll) {
		this.isAll = isAll;
	}

	class ViewHolder {
		private TextView textValues;

	}
}
