/*
 * Shows the stops of one order as a vertical timeline for OwnerOrderDetailActivity2, and lets the
 * user call a stop's contact or open ReceiptUploadActivity to confirm that stop. getView binds
 * each DetailbeanAddress. Its row position picks the connector lines, and detailType and fstatus
 * together pick the icons, status text and text colour. The row's click handler also reads the
 * first stop in the list, so a later stop can be confirmed only once that first stop has
 * detailType 1 and fstatus 1. The list passed to the constructor is kept and changed in place by
 * the item methods, and each of them then redraws the list.
 */
package com.tortetor.base.adapter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.djlibrary.http.RequestParams;
import com.tortetor.dylogistics.OwnerOrderDetailActivity2;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.ReceiptUploadActivity;
import com.tortetor.model.OrderDetailBean.DetailbeanAddress;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderDtailOwnerAddresAdapter  extends BaseAdapter{
	
	/**
	 * Held as the concrete activity type because its pmsCheck is called before a phone call is
	 * started.
	 */
	private OwnerOrderDetailActivity2 con;
	private LayoutInflater inflater;
	/**
	 * This is the same list object the caller passed in, so the edits made by setItem, addItem,
	 * removeItem and removeAll are visible to the caller.
	 */
	private List<DetailbeanAddress> orders;
	
	public OrderDtailOwnerAddresAdapter(OwnerOrderDetailActivity2 context, List<DetailbeanAddress> list) {  
        this.orders = list;  
        this.con = context;  
        this.inflater = LayoutInflater.from(context);  
    }  
	
	@Override
	public int getCount() {
		return orders.size();
	}
	
	@Override
	public DetailbeanAddress getItem(int position) {
		return orders.get(position);
	}
	
	/**
	 * Replaces the stop at that index and redraws; position must lie in 0..getCount()-1 or
	 * List.set throws.
	 */
	public void setItem(DetailbeanAddress queryOrder,int position) {
		orders.set(position, queryOrder);
		notifyDataSetChanged();
	}
	
	public void addItem(List<DetailbeanAddress> ls) {
		orders.addAll(ls);
		notifyDataSetChanged();
	}
	
	public void removeItem(int position){
		orders.remove(position);
		notifyDataSetChanged();
	}
	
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
		// The row id is just the index, so ids shift after a stop is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DetailbeanAddress qBean = getItem(position);
		ViewHolder holder = null;  
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
        // kept in its tag, so every field below must be reset on each bind.
        if (convertView == null) { 
        	holder = new ViewHolder();  
            convertView = inflater.inflate(R.layout.item_owner_detail_adr, null);  
            holder.lineTop = convertView.findViewById(R.id.lineTop);
            holder.ivPoint = (ImageView) convertView.findViewById(R.id.ivPoint);
            holder.lineBottom = convertView.findViewById(R.id.lineBottom);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
            holder.tvAddres = (TextView) convertView.findViewById(R.id.tvAddres);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
            holder.llPosition = (LinearLayout) convertView.findViewById(R.id.llPosition);
            holder.llCall = (LinearLayout) convertView.findViewById(R.id.llCall);
            holder.llOk = (LinearLayout) convertView.findViewById(R.id.llOk);
            convertView.setTag(holder);  
        }else {  
             holder = (ViewHolder) convertView.getTag();  
        }  
        
        
        // With 3 stops, row 0 hides its top line, row 2 hides its bottom line and row 1 shows
        // both. With a single stop only the first branch runs, so that row keeps its bottom line.
        if(position == 0){
        	holder.lineTop.setVisibility(View.INVISIBLE);
        	holder.lineBottom.setVisibility(View.VISIBLE);
        }else if(position == getCount()-1){
        	holder.lineTop.setVisibility(View.VISIBLE);
        	holder.lineBottom.setVisibility(View.INVISIBLE);
        }else{
        	holder.lineTop.setVisibility(View.VISIBLE);
        	holder.lineBottom.setVisibility(View.VISIBLE);
        }
        
        holder.tvAddres.setText(qBean.getAddressName());
        // The contact name and phone share one text view, separated by four spaces.
        holder.tvUser.setText(qBean.getLinkman()+"    "+qBean.getPhone());
      
        
        int ivPoint = 0;
        String states = "";
        if(qBean.getDetailType() == 1){
        	holder.ivPoint.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_route_select_tab_bg_black);
        }else{
        	holder.ivPoint.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_route_icon_input_exchange_blue_press);
        }
        
        int ivStatus = 0;
        // Default text colour, kept for stops whose fstatus is not 0; an open stop switches it to
        // red.
        int tvColos = -7829368;
        // fstatus 0 marks an open stop, which gets an action label; any other value gets the
        // completed label. Inside each branch, detailType 1 picks the pickup icons and label, and
        // any other value picks the unloading ones.
        if(qBean.getFstatus() == 0){
        	tvColos = Color.RED;
        	if(qBean.getDetailType() == 1){
        		ivStatus = com.amap.api.navi.R.drawable.amap_navi_navi_allview_light;
            	ivPoint = com.amap.api.navi.R.drawable.amap_navi_route_select_tab_bg_black;
            	states = "确认提货";
            }else{
            	ivStatus = com.amap.api.navi.R.drawable.amap_navi_navigation_setting;
            	ivPoint = com.amap.api.navi.R.drawable.amap_navi_route_icon_input_exchange_blue_press;
            	states = "确认卸货";
            }
        }else{
        	if(qBean.getDetailType() == 1){
        		ivStatus = com.amap.api.navi.R.drawable.amap_navi_navigation_close_black;
            	ivPoint = com.amap.api.navi.R.drawable.amap_navi_route_select_tab_bg_black;
            	states = "已提货";
            }else{
            	ivStatus = com.amap.api.navi.R.drawable.amap_navi_navigation_light_bg;
            	ivPoint = com.amap.api.navi.R.drawable.amap_navi_route_icon_input_exchange_blue;
            	states = "已卸货";
            }
        }
        
        holder.ivPoint.setBackgroundResource(ivPoint);
        holder.ivStatus.setBackgroundResource(ivStatus);
        holder.tvStatus.setText(states);
        holder.tvStatus.setTextColor(tvColos);
          
        // One listener serves every button in the row and tells them apart by view id; it captures
        // this row's bean and position.
        View.OnClickListener onClick = new View.OnClickListener() {  
             @Override  
             public void onClick(View v) {  
                switch (v.getId()) {  
             
	                case R.id.llCall:
						// The call starts only when pmsCheck returns true for CALL_PHONE with
						// request code 0; otherwise the tap ends here.
						boolean state = con.pmsCheck(new String[] {
							Manifest.permission.CALL_PHONE },0);
						if (state) {
							// ACTION_CALL dials the number straight away instead of opening the
							// dialer.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + qBean.getPhone()));
	
							con.startActivity(intent);
						}

						break;
					case R.id.llOk:
						// later stops can only be confirmed once the first pickup is confirmed
						if(position != 0){
							if(getItem(0).getDetailType() != 1 || getItem(0).getFstatus() != 1){
								ToastHelper.makeText(con, "请先确认提货！", 1);
								break;
							}
						}
						// Only an open stop opens the upload screen; a tap on a stop that is
						// already confirmed does nothing.
						if(qBean.getFstatus() == 0){
							Intent intent = new Intent(con, ReceiptUploadActivity.class);
							// Both ids are sent as strings, and the title follows the same
							// detailType rule as the status label.
							intent.putExtra("orderId", qBean.getOrderId()+"");
							if(qBean.getDetailType() == 1){
								intent.putExtra("title", "确认提货");
							}else{
								intent.putExtra("title", "确认卸货");
							}
							intent.putExtra("orderDetailId", qBean.getOrderDetailId()+"");  
							con.startActivity(intent);
						}
						break;
	                default:  
	                   break;  
                	}  
            }  
        };
        
        // Listeners are attached again on every bind, so a recycled row acts on its current bean
        // and position rather than the ones it was built for.
        holder.llPosition.setOnClickListener(onClick);
        holder.llCall.setOnClickListener(onClick);
        holder.llOk.setOnClickListener(onClick);
        

		return convertView;
	}
	
	
	/**
	 * Keeps a row's child views so that findViewById runs only when the row is inflated.
	 */
	class ViewHolder {  
		private View lineTop;
	    private ImageView ivPoint; 
	    private View lineBottom; 
	    private TextView tvUser; 
	    private TextView tvAddres; 
	    private TextView tvStatus;
	    private ImageView ivStatus;
        private LinearLayout llPosition;
        private LinearLayout llCall;
        private LinearLayout llOk;
    }  
	
	/**
	 * Builds one RequestParams per map entry, in the HashMap's iteration order; an empty map gives
	 * an empty list.
	 */
	public List<RequestParams> getHashMapToRequestParams(HashMap<String, String> hashMaps) {  
        Iterator<Map.Entry<String, String>> iter = hashMaps.entrySet().iterator();  
        List<RequestParams> paramsList = new ArrayList<RequestParams>();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();  
            RequestParams requestParams = new RequestParams();
            requestParams.setKey(entry.getKey());
            requestParams.setValues(entry.getValue());
            paramsList.add(requestParams);
           } 
        return paramsList;
   } 

	/**
	 * Copies four top-level JSON fields into result, using false, "" or 0 when a key is absent.
	 * For example, {"success":true} gives success true, data "", msg "" and total 0.
	 */
	public void parseAll(ResultResponse result, String json) {
		try {
			JSONObject object = new JSONObject(json);

			result.setSuccess(object.has("success") ? object
					.getBoolean("success") : false);
			result.setData(object.has("data") ? object.getString("data") : "");
			result.setMsg(object.has("msg") ? object.getString("msg") : "");
			result.setTotal(object.has("total") ? object.getInt("total") : 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
