/*
 * Lists selectable service entries and tracks the selected rows in an Integer array kept the same
 * length as the list. Slot i holds i for a selected row and null otherwise. checkItem either
 * toggles one slot (multi-select) or replaces the array with one holding a single selection, and
 * getView reads each row's slot to paint it red or black and gray. getResults turns the array into
 * the ascending list of selected positions. OrderServrLsAdapter also uses removeSelection to drop
 * a row's slot when a row is removed.
 */
package com.tortetor.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.PayOrderBean.SerBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderServerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SerBean> list;
	private boolean CHOICE_MODE=false;
	private Integer[] results=null;
	/**
	 * addItem, addList and removeItem resize results with the list, and removeItem moves the
	 * selections after the removed row up by one.
	 */
	public OrderServerAdapter(Context context, List<SerBean> ls) {
		this.list=ls;
		inflater = LayoutInflater.from(context);
		results=new Integer[list.size()];
	}
	
	/**
	 * Preselects postion only when it lies inside the list. For example, postion 2 with five items
	 * stores 2 in slot 2; an out-of-range value leaves nothing selected.
	 */
	public OrderServerAdapter(Context context, List<SerBean> ls,int postion) {
		this.list=ls;
		inflater = LayoutInflater.from(context);
		results=new Integer[list.size()];
		if(results.length>postion){
			results[postion]=postion;
		}
		
	}
	
	/**
	 * With mode true, checkItem toggles rows independently; with false, each call leaves exactly
	 * one row selected.
	 */
	public OrderServerAdapter(Context context, List<SerBean> ls,boolean mode) {
		this.list=ls;
		CHOICE_MODE=mode;
		results=new Integer[list.size()];
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SerBean getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public  void addItem(SerBean values){
		list.add(values);
		// Arrays.copyOf pads the new tail with null, so added rows start unselected and earlier
		// selections keep their slots.
		results=Arrays.copyOf(results, list.size());
		notifyDataSetChanged();
	}
	
	public void addList(List<SerBean> ls){
		list.addAll(ls);
		results=Arrays.copyOf(results, list.size());
		notifyDataSetChanged();
	}
	
	/**
	 * 删除单个item
	 * @param position
	 */ 
	public void removeItem(int position){
		list.remove(position);
		results=removeSelection(results, position, list.size());
		notifyDataSetChanged();
	}

	/**
	 * Selections of size slots without the removed position: those after it move up by one.
	 */
	static Integer[] removeSelection(Integer[] old, int position, int size){
		Integer[] results=new Integer[size];
		for(int i=0;i<old.length;i++){
			if(old[i]!=null && i!=position){
				// Example: old [0, null, 2, 3] with position 1 and size 3 gives [0, 1, 2]. Slot 0
				// keeps 0, and old slots 2 and 3 move to 1 and 2, each storing its new index. The
				// bounds check drops anything that would land past size.
				int j=i>position?i-1:i;
				if(j<results.length){
					results[j]=j;
				}
			}
		}
		return results;
	}
	
	/**
	 * 删除集合
	 */ 
	public void removeAll(){
		list.clear();
		notifyDataSetChanged();
	}
	
	public void removeAllCheck(){
		results=new Integer[list.size()];
		notifyDataSetChanged();
	}
	
	/**
	 * 选中
	 */
	public void checkItem(int postion){
		
		  if(CHOICE_MODE){
			  //多选
			  if(results[postion]==null){
				  results[postion]=postion;
			  }else{
				  results[postion]=null;
			  }
		  }else{
			  //单选
			  results=new Integer[list.size()];
			  results[postion]=postion;
		  }
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SerBean bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_payserver_layout, null);
				holder.ivIon=(ImageView)convertView.findViewById(R.id.ivIon);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvRemarks = (TextView) convertView.findViewById(R.id.tvRemarks);
				convertView.setTag(holder);
		}else{
				holder=(ViewHolder)convertView.getTag();
		}
		
		// Both branches set the icon and both text colors, because a recycled convertView keeps
		// the look of the row it last showed.
		if(results!=null && results[position]!=null){
			 if(results[position]==position){
				 //当前选中
				 holder.ivIon.setImageResource(com.amap.api.navi.R.drawable.amap_navi_sou3);
				 holder.tvTitle.setTextColor(Color.RED);
				 holder.tvRemarks.setTextColor(Color.RED);
			 }else{
				 holder.ivIon.setImageResource(com.amap.api.navi.R.drawable.amap_navi_sou2);
				 holder.tvTitle.setTextColor(Color.BLACK);
				 holder.tvRemarks.setTextColor(Color.GRAY);
			 }
		}else{
			  holder.ivIon.setImageResource(com.amap.api.navi.R.drawable.amap_navi_sou2);
			  holder.tvTitle.setTextColor(Color.BLACK);
			  holder.tvRemarks.setTextColor(Color.GRAY);
		}
		
		// Concatenating with an empty string turns a null title or context into the text "null"
		// instead of throwing.
		holder.tvTitle.setText(""+bean.getTitle());
		holder.tvRemarks.setText(""+bean.getContext());
		
		return convertView;
	}

	class ViewHolder {
		private ImageView ivIon;
		private TextView tvTitle,tvRemarks;
	}
	
	public List<Integer> getResults(){
		List<Integer> res=new ArrayList<Integer>();
		for(Integer str:results){
			if(str!=null){
				res.add(str);
			}
		}
		return res;
	}
	
}
