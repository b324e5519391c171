/*
 * Adapts an AddressBean list to item_addres rows that show the link man, address and phone. It
 * also keeps a swipe list view's open row in step with the data. Every mutator edits the caller's
 * list in place and then calls notifyDataSetChanged, so getView redraws from that shared list.
 * Only the constructor that takes a state turns on edit mode. In edit mode, refreshState marks at
 * most one row by storing the row's own index in isvisible, and getView opens that row through
 * listView and swaps its arrow icon. The toast helpers reuse one Toast placed near the top of the
 * screen.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetor.dylogistics.R;
import com.tortetor.model.AddressBean;
import com.tortetor.view.SwipeMenuXLayout;
import com.tortetor.view.SwipeMenuXListView;

import java.util.List;

public class AddresAdapter extends BaseAdapter{

	/**
	 * Held by reference, so the caller's list sees every set, add, remove and clear made here.
	 */
	private List<AddressBean> list;

	private LayoutInflater inflater;
	private Activity con;


	private Handler mhandler;
	
	private SwipeMenuXListView listView;
	/**
	 * 状态码
	 */
	private int states = -1;

	/**
	 * Created on the first showShortToast call and reused after that, so repeated calls update one
	 * toast instead of building new ones.
	 */
	private Toast toast;
	
	private int selposition=-1;
	
	/**
	 * states stays -1 here, so getView never reaches the edit branch that calls listView, which
	 * this constructor leaves unset.
	 */
	public AddresAdapter(Activity context, List<AddressBean> ls,Handler handler) {
		list = ls;
		mhandler=handler;
		con = context;
		inflater = LayoutInflater.from(context);
	}
	
	public AddresAdapter(Activity context, List<AddressBean> ls,SwipeMenuXListView listView) {
		list = ls;
		con = context;
		inflater = LayoutInflater.from(context);
		this.listView=listView;
	}
	
	/**
	 * This is the only constructor that sets states; any value other than -1 shows the edit area
	 * and syncs open menus in getView.
	 */
	public AddresAdapter(Activity context, List<AddressBean> ls,SwipeMenuXListView listView,int state) {
		list = ls;
		con = context;
		inflater = LayoutInflater.from(context);
		this.listView=listView;
		states=state;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddressBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setItem(int position,AddressBean bean) {
		list.set(position, bean);
		notifyDataSetChanged();
	}
	
	public void addItem(List<AddressBean> bean){
		list.addAll(bean);
		notifyDataSetChanged();
	}
	
	public void addItemList(List<AddressBean> ls){
		list.addAll(ls);
		notifyDataSetChanged();
	}
	
	public void removeItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}
	
	public void removeItem(AddressBean position) {
		list.remove(position);
		notifyDataSetChanged();
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}

	/**
	 * Resets every row's isvisible to -1, then stores id in row id's own field. For example,
	 * refreshState(2) leaves only item 2 with isvisible 2. An id of -1, or any id at or beyond
	 * size, leaves every row closed.
	 */
	public void refreshState(int id){
		for(int i=0;i<list.size();i++){
			list.get(i).setIsvisible(-1);
		}
		if(-1!=id&&id<list.size()){
			list.get(id).setIsvisible(id);
		}
		notifyDataSetChanged();
	}
	
	public void removeAll(){
		list.clear();
		notifyDataSetChanged();
	}
	/**
	 * 设置为默认地址
	 * @param position
	 */
	private void setDefaultAddres(int position) {
		// Moves the item to index 0 and shifts the items before it down by one, so [A,B,C] with
		// position 2 becomes [C,A,B]; remove(f) drops the first element equal to f.
		AddressBean f=list.get(position);
		list.remove(f);
		list.add(0,f);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AddressBean bena=getItem(position);
		ViewHolder holder;
		// Only fresh rows are inflated and have their child views cached in a ViewHolder tag;
		// recycled rows reuse that tag, so every field below must be set on both paths.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.item_addres, null);
			holder.linedit=(LinearLayout)convertView.findViewById(R.id.linedit);
			holder.linLine=(LinearLayout)convertView.findViewById(R.id.linLine);
			holder.tvName=(TextView)convertView.findViewById(R.id.tvName);
			holder.tvAddres=(TextView)convertView.findViewById(R.id.tvAddres);
			holder.tvPhone=(TextView)convertView.findViewById(R.id.tvPhone);
			holder.ivSliding=(ImageView) convertView.findViewById(R.id.ivSliding);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(bena.getLinkMan());
		holder.tvAddres.setText(bena.getAddressName());
		holder.tvPhone.setText(bena.getLinkPhone());
		// A row opens only when its isvisible equals its own position. After refreshState(3), row
		// 3 calls openMenus(3) and shows sliding_right, while the other rows show sliding_left.
		if(states!=-1){
			holder.linedit.setVisibility(View.VISIBLE);
			if(-1!=list.get(position).getIsvisible()&&position==list.get(position).getIsvisible()){
				listView.openMenus(position);
				holder.ivSliding.setImageResource(R.drawable.sliding_right);
			}else{
				holder.ivSliding.setImageResource(R.drawable.sliding_left);
			}
		}else{
			holder.linedit.setVisibility(View.GONE);
		}
		
		// The divider is hidden only under the last row.
		if (position==getCount()-1) {
			holder.linLine.setVisibility(View.GONE);
		}else{
			holder.linLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * getChildAt counts on-screen children rather than adapter positions. The method returns true
	 * only when that child is a SwipeMenuXLayout whose isNoOpen() is true; any other view, or no
	 * child at that index, gives false.
	 */
	public boolean isopenMenu(int position){
		boolean states=false;
		View view = listView.getChildAt(position);
		if (view instanceof SwipeMenuXLayout) {
			SwipeMenuXLayout mTouchView = (SwipeMenuXLayout) view;
			if(mTouchView.isNoOpen()){
				states=true;
			}
		}
		return states;
	}
	
	class ViewHolder {
		private LinearLayout linedit;
		private LinearLayout linLine;
		private ImageView ivSliding;
		private TextView tvName;
		private TextView tvAddres;
		private TextView tvPhone;
	}

	/**
	 * Resolves the string resource through the activity and shows it with the shared toast.
	 */
	protected void showShortToast(int pResId) {
		showShortToast(con.getString(pResId));
	}

	/**
	 * Gravity is set only when the toast is created: top of the screen, 100 pixels down.
	 */
	protected void showShortToast(String pMsg) {
		if (toast == null) {
			toast = Toast.makeText(con, pMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 100);
		} else {
			toast.setText(pMsg);
		}
		toast.show();
	}
	
}
