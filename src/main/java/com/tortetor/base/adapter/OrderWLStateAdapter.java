/*
 * Shows an order's address timeline, one row per DetailbeanAddress, and can delete the order
 * through a background request. getView draws each row as a point on a vertical line, hiding the
 * connector above the first row and below the last. Rows whose detail type is 3 show a prompt
 * block instead of time and address. DelTask posts the id of the row at positionID together with
 * the user type, then parses the reply with parseAll. On success it removes that row and shows a
 * toast. getHashMapToRequestParams turns the request map into the RequestParams list the HTTP call
 * takes.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.RequestParams;
import com.tortetor.djlibrary.http.ResponseBase;
import com.tortetor.djlibrary.http.SimpleTask;
import com.tortetor.dylogistics.R;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderWLStateAdapter extends BaseAdapter {
	private Activity con;
	private LayoutInflater inflater;
	private List<OrderDetailBean.DetailbeanAddress> orders;
	/**
	 * positionID picks the row DelTask deletes and is read both in the background request and
	 * again when the reply arrives. state is the order state passed to the constructor and only
	 * changes how the first row is highlighted.
	 */
	private int positionID=-1,state=-1;//当前需要删除的订单信息
	public OrderWLStateAdapter(Activity context,List<OrderDetailBean.DetailbeanAddress> list,int states) {
		this.orders=list;
		this.con=context;
		state=states;
		 inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public OrderDetailBean.DetailbeanAddress getItem(int position) {
		return orders.get(position);
	}
	
	/**
	 * 替换一行
	 * @param queryOrder
	 * @param position
	 */
	public void setItem(OrderDetailBean.DetailbeanAddress queryOrder,int position){
		orders.set(position, queryOrder);
		notifyDataSetChanged();
	}
	
	
	
	/**
	 * 添加多行
	 * @param ls
	 */
	public void addItem(List<OrderDetailBean.DetailbeanAddress> ls){
		orders.addAll(ls);
		notifyDataSetChanged();
	}
	
	/**
	 * 删除单个item
	 * @param position
	 */ 
	public void removeItem(int position){
		 orders.remove(position);
		 notifyDataSetChanged();
	}
	
	/**
	 * 删除所有item
	 */ 
	public void removeAll(){
		 orders.clear();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderDetailBean.DetailbeanAddress bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_orderwl_state, null);
				holder.lineTop=convertView.findViewById(R.id.lineTop);
				holder.ivPoint=(ImageView)convertView.findViewById(R.id.ivPoint);
				holder.lineBottom=convertView.findViewById(R.id.lineBottom);
				holder.llPrompt=(LinearLayout)convertView.findViewById(R.id.llPrompt);
				holder.llAddState=(LinearLayout)convertView.findViewById(R.id.llAddState);
				holder.tvTime=(TextView)convertView.findViewById(R.id.tvTime);
				holder.tvAddres=(TextView)convertView.findViewById(R.id.tvAddres);
				holder.tvFlag=(TextView)convertView.findViewById(R.id.tvFlag);
				convertView.setTag(holder);
		}else{
				holder=(ViewHolder)convertView.getTag();
		}
		
		// Sets the gray point and text before the position checks, because only the first row may
		// change them and a recycled view could still carry that highlight.
		holder.ivPoint.setImageResource(com.amap.api.navi.R.drawable.amap_navi_route_icon_input_exchange_btn_black);
		holder.tvAddres.setTextColor(Color.GRAY);
		if(position==0){
			// For order states 4 and 5, the first row stays gray like the others; any other state
			// marks it with the selected point and black text.
			if(state==4 || state==5){
				holder.ivPoint.setImageResource(com.amap.api.navi.R.drawable.amap_navi_route_icon_input_exchange_btn_black);
				holder.tvAddres.setTextColor(Color.GRAY);
			}else{
				holder.ivPoint.setImageResource(com.amap.api.navi.R.drawable.amap_navi_route_select_tab_bg);
				holder.tvAddres.setTextColor(Color.BLACK);
			}
			
			holder.lineTop.setVisibility(View.INVISIBLE);
			holder.lineBottom.setVisibility(View.VISIBLE);
		}else if(position==getCount()-1){
			holder.lineTop.setVisibility(View.VISIBLE);
			holder.lineBottom.setVisibility(View.INVISIBLE);
		}else{
			holder.lineTop.setVisibility(View.VISIBLE);
			holder.lineBottom.setVisibility(View.VISIBLE);
		}
		
		// Runs after the position checks so that a single row, which is both first and last, hides
		// both connectors instead of keeping the bottom one set for position 0.
		if(getCount()==1){
			holder.lineTop.setVisibility(View.INVISIBLE);
			holder.lineBottom.setVisibility(View.INVISIBLE);
		}
		
		// Type 3 rows swap the time and address block for the prompt block and put the address
		// name into tvFlag.
		if(bean.getDetailType()==3){
			holder.llPrompt.setVisibility(View.VISIBLE);
			holder.llAddState.setVisibility(View.GONE);
			holder.tvFlag.setText(bean.getAddressName());
		}else{
			holder.llPrompt.setVisibility(View.GONE);
			holder.llAddState.setVisibility(View.VISIBLE);
			holder.tvTime.setText(bean.getFarrivedTimeString());
			holder.tvAddres.setText(bean.getAddressName());
		}

		return convertView;
	}

	
	class ViewHolder {
		private View lineTop,lineBottom;
		private ImageView ivPoint;
		private LinearLayout llPrompt,llAddState;
		private TextView tvTime,tvAddres,tvFlag;
	}

	/**
	 * Builds one RequestParams per map entry with the same key and value, in the HashMap's
	 * iteration order, which is not defined.
	 */
	public List<RequestParams> getHashMapToRequestParams(HashMap<String, String> hashMaps){
		 Iterator<Map.Entry<String, String>> iter = hashMaps.entrySet().iterator();
		 List<RequestParams> paramsList=new ArrayList<RequestParams>();
		 while (iter.hasNext()) {
	         Map.Entry<String, String> entry = iter.next();
	         RequestParams requestParams=new RequestParams();
	         requestParams.setKey(entry.getKey());
	         requestParams.setValues(entry.getValue());
	         paramsList.add(requestParams);
		 }
		return paramsList;
	}
	
	//json解析
	public void parseAll(ResultResponse result,String json){
	// Missing keys leave the defaults false, empty text and 0. If parsing throws, the exception is
	// printed: fields set before the failure keep their new values, and the rest stay as result
	// had them.
	try{
		JSONObject res = new JSONObject(json);
		boolean success=false;
		if(res.has("success")){
			success=res.getBoolean("success");
		}
		result.setSuccess(success);
		String data = "";
		if(res.has("data")) data = res.getString("data");
		result.setData(data);
		String msg = "";
		if(res.has("msg")) msg = res.getString("msg");
		result.setMsg(msg);
		int total = 0;
		if(res.has("total")) total = res.getInt("total");
		result.setTotal(total);
	}catch (Exception e) {
			e.printStackTrace();
	   }
	}
	
	class  DelTask extends  SimpleTask{
		      HttpConn httpConn= HttpConn.getHttpConn();
		
				@Override
				protected ResponseBase doInBackground(String... param) {
					HashMap<String, String> params = new HashMap<String, String>();	   
					// The row index is read on the background thread, so positionID must still
					// point at the order to delete when the task runs.
					params.put("orderId", ""+getItem(positionID).getId());
					params.put("userType",""+SPUtils.getUserType(con));
					return httpConn.post("https://app.example/cscl/app/order/delorder.do",getHashMapToRequestParams(params));
				}
				
				@Override
				protected void onPostExecute(ResponseBase responseBase) {
					super.onPostExecute(responseBase);
					ResultResponse res=new ResultResponse();
		    		parseAll(res,responseBase.getJson());
					// Only a reply whose success field is true removes the row, and it removes it
					// by positionID again, so the row list must not shift while the request is
					// pending.
					if(res.isSuccess()){
						removeItem(positionID);
						Toast.makeText(con, "删除成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(con, "删除失败！", Toast.LENGTH_SHORT).show();
					}
				}
				
	}
}
