/*
 * Adapts an AgreementBean list to item_am_layout rows, each with an icon and a remarks line chosen
 * by the bean's type. Type 1 and type 2 splice the bean's start, overage and price values into
 * fixed text, and type 3 uses a fixed text. Type 2 also replaces the carriage heading with a
 * pricing basis, and getTitle supplies that basis and its unit from funitId. Mutators change the
 * caller's list in place and then notify the list view.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.AgreementBean;

import java.util.List;

public class AgreementAdapter extends BaseAdapter{

	private List<AgreementBean> cpls;

	private LayoutInflater inflater;
	private Activity con;

	public AgreementAdapter(Activity context, List<AgreementBean> list) {
		cpls = list;
		con = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cpls.size();
	}

	@Override
	public AgreementBean getItem(int position) {
		return cpls.get(position);
	}

	/**
	 * Takes its arguments in the order (bean, position), which is reversed from
	 * AddresAdapter.setItem.
	 */
	public void setItem(AgreementBean queryOrder,int position) {
		cpls.set(position, queryOrder);
		notifyDataSetChanged();
	}
	
	public void addItem(List<AgreementBean> ls){
		cpls.addAll(ls);
		notifyDataSetChanged();
	}
	
	public void removeItem(int position) {
		cpls.remove(position);
		notifyDataSetChanged();
	}
	public void removeAll() {
		cpls.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AgreementBean bean=getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.item_am_layout, null);
			holder.tvCarriage=(TextView)convertView.findViewById(R.id.tvCarriage);
			holder.tvRemarks=(TextView)convertView.findViewById(R.id.tvRemarks);
			holder.ivCarriage=(ImageView)convertView.findViewById(R.id.ivCarriage);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Default heading; type 2 overwrites it below.
		holder.tvCarriage.setText("车厢："+bean.getCarSpecName());
		String renarks="";
		// Type 1 builds the text from start kilometres, start price and the per-kilometre overage.
		// Any type outside 1 to 3 clears the icon and leaves the remark empty.
		switch (bean.getType()) {
		case 1:
			holder.ivCarriage.setImageResource(R.drawable.xyz);
			renarks="起步"+bean.getStartKilometre()+"公里"+bean.getStartPrice()+"元，超过每公里"+bean.getOutKilometre()+"元";
			break;
		case 2:
			// cpa[0][0] names the pricing basis in the heading and cpa[0][1] is the unit in the
			// remark. With funitId 2, the heading reads 按重量计价 and the unit is 吨.
			String[][] cpa=getTitle(bean);
			holder.tvCarriage.setText("按"+cpa[0][0]+"计价");
			holder.ivCarriage.setImageResource(R.drawable.xyl);
			renarks="起步价："+bean.getStartPrice()+"元，包"+bean.getStartKilometre()+"公里内"+bean.getStartNumber()+cpa[0][1]+"\n超出每"+cpa[0][1]+bean.getOutNumprice()+"元，超出每公里"+bean.getOutKilometre()+"元";
			break;
		case 3:
			holder.ivCarriage.setImageResource(R.drawable.xyb);
			renarks="一天8小时，油费，过路费另付";
			break;

		default:
			holder.ivCarriage.setImageDrawable(null);
			break;
		}
		holder.tvRemarks.setText(renarks);
		return convertView;
	}
	
	/**
	 * Maps funitId 1 to 6 to a basis and unit pair held in a one-row array. Any other id keeps
	 * both strings empty, so the type 2 heading then reads 按计价.
	 */
	private String[][] getTitle(AgreementBean bean){
		String[][] title={{"",""}};
		switch (bean.getFunitId()) {
		case 1:
			title[0][0]="票";
			title[0][1]="票";
			break;
		case 2:
			title[0][0]="重量";
			title[0][1]="吨";
			break;
		case 3:
			title[0][0]="体积";
			title[0][1]="立方米";
			break;
		case 4:
			title[0][0]="件";
			title[0][1]="件";
			break;
		case 5:
			title[0][0]="面积";
			title[0][1]="平方";
			break;
		case 6:
			title[0][0]="托";
			title[0][1]="托";
			break;

		default:
			break;
		}
		return title;
	}
	
	
	class ViewHolder {
		private TextView tvCarriage;
		private TextView tvRemarks;
		private ImageView ivCarriage;
	}
}
