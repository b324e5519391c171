/*
 * Backs a list of payment options with a check mark on each row. The results array runs parallel
 * to the list: a slot holds its own index when that row is selected and null otherwise, so any
 * change to the list must resize or remap it in step. In single-choice mode checkItem clears every
 * other slot, and in multi-choice mode it toggles one. getView draws each row's check state from
 * the array, and getResults collects the selected indices.
 */
package com.tortetor.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.PayPatternBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayPatternAdapter extends BaseAdapter {

	private List<PayPatternBean> list;
	private LayoutInflater inflater;
	
	private boolean CHOICE_MODE = false; // true 多选  false单选
	private Integer[] results = null;   //选择项下标
	
	public PayPatternAdapter(Context context,  List<PayPatternBean> ls) {
		this.list = ls;
		this.inflater = LayoutInflater.from(context);
		results = new Integer[list.size()];
	}
	
	public PayPatternAdapter(Context context,  List<PayPatternBean> ls, int position) {
		this.list = ls;
		this.inflater = LayoutInflater.from(context);
		results = new Integer[list.size()];
		
		// Preselects the given row only when it lies below the list size; a larger index leaves
		// nothing selected.
		if (results.length > position) {
			results[position] = position;
		}
	}

    public PayPatternAdapter(Context context,  List<PayPatternBean> ls, boolean choice_mode) {
        this.list = ls;
        this.CHOICE_MODE = choice_mode;
        results = new Integer[list.size()];
        this.inflater = LayoutInflater.from(context);
    }
	
	public int getCount() {
		return list.size();
	}

	public PayPatternBean getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(PayPatternBean values) {
		list.add(values);
		// Arrays.copyOf pads the new slot with null, so the added row starts unselected and
		// earlier selections keep their places.
		results = Arrays.copyOf(results, list.size());
		notifyDataSetChanged();
	}
	
	public void removeItem(int position) {
		list.remove(position);
		Integer[] old = results;
		results = new Integer[list.size()];
		for (int i = 0; i < results.length; i++) {
			// Rows after the removed one shift down by one and take their new index. Example: four
			// rows with 1 and 3 selected; removing 1 reads old slots 0, 2 and 3 and leaves only
			// new index 2 selected.
			int from = i < position ? i : i + 1;
			results[i] = (from < old.length && old[from] != null) ? Integer.valueOf(i) : null;
		}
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
			if ( results[position] ==null) {
				results[position] = position;
			}else{
				results[position] = null;
			}
		}else{
			// In single choice, a fresh all-null array drops any earlier selection before this row
			// is marked.
			results = new Integer[list.size()];
			results[position] = position;
		}
		
		notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		PayPatternBean bean = getItem(position);
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_paypattern_layout, null);
			
			holder.ivIon = (ImageView)convertView.findViewById(R.id.ivIon);
			holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.tvRemark = (TextView)convertView.findViewById(R.id.tvRemark);
			holder.ivCheck = (ImageView)convertView.findViewById(R.id.ivCheck);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.ivIon.setImageResource(bean.getIon_pay());
		holder.tvName.setText(bean.getName_pay());
		holder.tvRemark.setText(bean.getRemarks_pay());
		
		// Recycled rows fall to the unchecked drawable in the else branch, so each bind shows only
		// this position's state.
		if(results!=null && results[position]!=null && results[position].intValue() == position){
			holder.ivCheck.setBackgroundResource(R.drawable.wrdy);
		}else{
			holder.ivCheck.setBackgroundResource(R.drawable.wrd);
		}
		
		return convertView;
	}

	class ViewHolder {
		private ImageView ivCheck;
		private ImageView ivIon;
		private TextView tvName;
		private TextView tvRemark;
	}
	
	public List<Integer> getResults() {
        List<Integer> res = new ArrayList<>();

		// Indices come out in ascending row order.
		for (Integer item : results) {
		    if (item != null) {
                res.add(item);
            }
        }

		return res;
	}
	
}
