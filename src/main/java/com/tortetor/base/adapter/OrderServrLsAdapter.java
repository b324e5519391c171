/*
 * Lists service options with a price mark and tracks selected rows the same way as
 * OrderServerAdapter: an Integer array the length of the list, where slot i holds i when row i is
 * selected. Adding rows pads the array, and removing a row reuses
 * OrderServerAdapter.removeSelection. checkItem toggles or replaces selections depending on the
 * mode chosen in the constructor. getView shows selected rows in red with their full context text.
 * For unselected rows whose id is 0 or 1, it highlights the digit span inside the context in red
 * through HTML.
 */
package com.tortetor.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.OrderConBean.Serverls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderServrLsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Serverls> list;
	private boolean CHOICE_MODE=false;//是否是多选
	private Integer[] results=null;
	public OrderServrLsAdapter(Context context, List<Serverls> ls) {
		this.list=ls;
		inflater = LayoutInflater.from(context);
		results=new Integer[list.size()];
	}
	
	/**
	 * Preselects postion only if it indexes an existing row; otherwise the array starts all null.
	 */
	public OrderServrLsAdapter(Context context, List<Serverls> ls,int postion) {
		this.list=ls;
		inflater = LayoutInflater.from(context);
		results=new Integer[list.size()];
		if(results.length>postion){
			results[postion]=postion;
		}
	}
	
	public OrderServrLsAdapter(Context context, List<Serverls> ls,boolean mode) {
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
	public Serverls getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * 替换一行
	 * @param position
	 * @param values
	 */
	public void setItem(int position,Serverls values){
		// Replaces the row in place without touching results, so a selection at that position
		// carries over to the new value.
		list.set(position, values);
		notifyDataSetChanged();
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public  void addItem(Serverls values){
		list.add(values);
		results=Arrays.copyOf(results, list.size());
		notifyDataSetChanged();
	}
	
	public void addList(List<Serverls> ls){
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
		// The shared helper shifts selections after position up by one, so slot indexes stay
		// aligned with the shortened list.
		results=OrderServerAdapter.removeSelection(results, position, list.size());
		notifyDataSetChanged();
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
		final Serverls bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_payserverls_layout, null);
				holder.ivIon=(ImageView)convertView.findViewById(R.id.ivIon);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvRemarks = (TextView) convertView.findViewById(R.id.tvRemarks);
				holder.tvMark= (TextView) convertView.findViewById(R.id.tvMark);
				convertView.setTag(holder);
		}else{
				holder=(ViewHolder)convertView.getTag();
		}
		
		// A row counts as selected only when its slot holds its own index. The else branch resets
		// the icon, colors and remark text because convertView may come from a row that was
		// selected.
		if(results!=null && results[position]!=null && results[position]==position){
				 //当前选中
				 holder.ivIon.setImageResource(R.drawable.selected_owner);
				 holder.tvTitle.setTextColor(Color.RED);
				 holder.tvRemarks.setTextColor(Color.RED);
				 holder.tvRemarks.setText("  （"+bean.getContext()+"）");
				}else{
				 //未选中
				 holder.ivIon.setImageResource(R.drawable.unchecked_owner);
				 holder.tvTitle.setTextColor(Color.BLACK);
				 holder.tvRemarks.setTextColor(Color.GRAY);
				 if(bean.getId()==0|| bean.getId()==1){
					 char arrays[]=bean.getContext().toCharArray();
					 int nums=-1,numsend=-1;
					 // Scans forward for the first digit and, in the next loop, backward for the
					 // last one. The backward loop stops before index 0, so a text whose only
					 // digit is its first character keeps numsend at -1 and is shown plain.
					 for(int i=0;i<arrays.length;i++){
						 char value=arrays[i];
						 if(value>='0' && value<='9'){
							 nums=i;//开始
							 break;
						 }
					 }
					 
					 for(int i=arrays.length-1;i>0;i--){
						 char value=arrays[i];
						 if(value>='0' && value<='9'){
							 numsend=i;//结束
							 break;
						 }
					 }
					 
					 if(-1==nums || -1==numsend){
						  holder.tvRemarks.setText("  （"+bean.getContext()+"）");
					 }else{
						 //字符串可以变色
						 final String values1=bean.getContext().substring(0, nums);
						 final String values2=bean.getContext().substring(nums,numsend+1);
						 final String values3=bean.getContext().substring(numsend+1,bean.getContext().length());
						 holder.tvRemarks.setText(Html.fromHtml("<p>（"+values1+"<font color='red'>"+values2+"</font>"+values3+")</p>"));
					 }
				 }else{
					 holder.tvRemarks.setText("  （"+bean.getContext()+"）");
				 }
			}
		
		
		
		holder.tvTitle.setText(""+bean.getTitle());
		// The price mark is cleared for rows without a remark; otherwise a recycled view would
		// still show the previous row's amount.
		if(!TextUtils.isEmpty(bean.getRemark())){
			holder.tvMark.setText(" ¥"+bean.getRemark()+"  ");
		}else{
			holder.tvMark.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView ivIon;
		private TextView tvTitle,tvRemarks,tvMark;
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
