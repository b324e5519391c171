/*
 * Lists order summaries. Depending on the mode chosen at construction, each row's button either
 * deletes that order on the server or starts a new order prefilled from it. getView binds each
 * OrderLsBean to cached views, turns the status and type codes into labels and visibility, and
 * sets up the button for the mode. Deleting takes three steps that share the olBean and pDialog
 * fields: the button stores the bean, dialogDel asks for confirmation, and DelTask posts the
 * request and, on success, removes that bean from the list. The list given to the constructor is
 * kept and changed in place.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.RequestParams;
import com.tortetor.djlibrary.http.ResponseBase;
import com.tortetor.djlibrary.http.SimpleTask;
import com.tortetor.dylogistics.PlaceOrderActivity2;
import com.tortetor.dylogistics.R;
import com.tortetor.model.AgreementBean;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderLsAdapter  extends BaseAdapter{
	
	private Activity con;
	private LayoutInflater inflater;
	private List<OrderLsBean> orders;
	/**
	 * The mode is fixed at construction: 0 shows a delete button, 1 a reorder button, and any
	 * other value hides both the button and the footer. The two-argument constructor leaves it at
	 * 0.
	 */
	private int type = 0;
	
	public OrderLsAdapter(Activity context, List<OrderLsBean> list) {  
        this.orders = list;  
        this.con = context;  
        this.inflater = LayoutInflater.from(context);  
    }  
	
	public OrderLsAdapter(Activity context, List<OrderLsBean> list,int ty) {
		this.type = ty;
		this.orders = list;
		this.con = context;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return orders.size();
	}
	
	@Override
	public OrderLsBean getItem(int position) {
		return orders.get(position);
	}
	
	public void setItem(OrderLsBean queryOrder,int position) {
		orders.set(position, queryOrder);
		notifyDataSetChanged();
	}
	
	public void addItem(List<OrderLsBean> ls) {
		orders.addAll(ls);
		notifyDataSetChanged();
	}
	
	/**
	 * This calls List.remove(Object), so the first element equal to the bean is removed; the int
	 * overload below removes by index instead.
	 */
	public void removeItem(OrderLsBean position){
		orders.remove(position);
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
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderLsBean qBean = getItem(position);
		ViewHolder holder = null;  
        // Fresh rows are inflated and cached in a holder; recycled rows take the holder from their
        // tag and are rebound below.
        if (convertView == null) { 
        	holder = new ViewHolder();  
            convertView = inflater.inflate(R.layout.item_history_orders, null);  
            holder.tvNumer = (TextView) convertView.findViewById(R.id.tvNumer);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvTakeAddress = (TextView) convertView.findViewById(R.id.tvTakeAddress);
            holder.tvRecAddress = (TextView) convertView.findViewById(R.id.tvRecAddress);
            holder.tvCaro = (TextView) convertView.findViewById(R.id.tvCaro);
            holder.layOjx = (LinearLayout) convertView.findViewById(R.id.layOjx);
            holder.tvLoadTimeString = (TextView) convertView.findViewById(R.id.tvLoadTimeString);
            holder.tvMileage = (TextView) convertView.findViewById(R.id.tvMileage);
            holder.tvFreight = (TextView) convertView.findViewById(R.id.tvFreight);
            
            holder.tvZzfh = (TextView) convertView.findViewById(R.id.tvZzfh);
            holder.btnDel = (Button) convertView.findViewById(R.id.btnDel);
            holder.llfooder = (LinearLayout) convertView.findViewById(R.id.llfooder);
            convertView.setTag(holder);  
        }else {  
             holder = (ViewHolder) convertView.getTag();  
        }  
        
        // Status codes 1 to 7 each pick one fixed label; no text is set for any other code.
        switch(qBean.getStatus()){
        case 1:
        	holder.tvStatus.setText("待付款");
        	break;
        case 2:
        	holder.tvStatus.setText("派车中");
        	break;
        case 3:
        	holder.tvStatus.setText("运输中");
        	break;
        case 4:
        	holder.tvStatus.setText("待评价");
        	break;
        case 5:
        	holder.tvStatus.setText("已完成");
        	break;
        case 6:
        	holder.tvStatus.setText("已取消");
        	break;
        case 7:
        	holder.tvStatus.setText("已关闭");
        	break;
        }
        
        // recycled rows may still be hidden from a previous order type
        holder.tvCaro.setVisibility(View.VISIBLE);
        holder.layOjx.setVisibility(View.VISIBLE);
        // Type 2 hides the car-type text but keeps its space (INVISIBLE), while type 3 removes
        // layOjx from the layout (GONE). Other types keep both as the reset above left them.
        switch(qBean.getType()){
        case 2:
        	holder.tvCaro.setVisibility(View.INVISIBLE);
        	break;
        case 3:
        	holder.layOjx.setVisibility(View.GONE);
        	break;
        }
        
        
        // Every text passes through getRemoveNullString, so a null field shows as empty; for
        // example, a null mileage becomes "null公里" when concatenated and then just "公里".
        holder.tvNumer.setText(getRemoveNullString(qBean.getNumber()+""));
        holder.tvTakeAddress.setText(getRemoveNullString(qBean.getTakeAddress()));
        holder.tvRecAddress.setText(getRemoveNullString(qBean.getRecAddress()));
        holder.tvLoadTimeString.setText(getRemoveNullString(qBean.getLoadedTimeString()+""));
        holder.tvMileage.setText(getRemoveNullString(qBean.getMileage()+"公里"));
        // Freight is parsed to a double and printed again, so a null value shows 0.0 and "12"
        // shows 12.0.
        holder.tvFreight.setText(""+getDoubleString(qBean.getFtotalFreight()+""));
        holder.tvCaro.setText(getRemoveNullString("车型"+qBean.getCarTypeName()));
        holder.tvZzfh.setText(getRemoveNullString(qBean.getFincrementServe()));
        
        
        if(type == 1){
        	holder.btnDel.setText("再次下单");
        }else if (type == 0) {
        	holder.btnDel.setText("删除订单");
		}else{
        	holder.llfooder.setVisibility(View.GONE);
        	holder.btnDel.setVisibility(View.GONE);
        }
          

        holder.btnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped bean is stored in a field because the delete dialog and the
				// background task read it from there instead of receiving it, so they act on
				// whichever bean was stored last.
				olBean = qBean;
				switch (type) {
				case 0:
					dialogDel(olBean);
					break;
				case 1:
					Intent aIntent = new Intent(con,PlaceOrderActivity2.class);
					Bundle bundle = new Bundle();
					// The whole order is passed as a Serializable under "orderLs" so that the
					// order screen can prefill from it.
					bundle.putSerializable("orderLs", qBean);
					
					OrderLsBean.ProtocolBean bean = qBean.getProtocol();
					// An agreement is attached only when the order has a protocol; its fields are
					// copied one by one into a new AgreementBean.
					if(bean != null){
						AgreementBean aG = new AgreementBean();
						aG.setId(bean.getId());
						aG.setCarSpecId(bean.getCarSpecId());
						aG.setCarSpecName(bean.getCarSpecName());
						aG.setFunitId(bean.getFunitId());
						aG.setOtherTypeName(bean.getOtherTypeName());
						aG.setOutKilometre(bean.getOutKilometre());
						aG.setStartNumber(bean.getStartNumber());
						aG.setOutNumprice(bean.getOutNumprice());
						aG.setTimePrice(bean.getTimePrice());
						aG.setType(bean.getType());
						aG.setStartPrice(bean.getStartPrice());
						bundle.putSerializable("agreement", aG);
					}
					
					aIntent.putExtras(bundle);
					con.startActivity(aIntent);
					break;
				}
				
			}
		});

		return convertView;
	}
	
	/**
	 * Returns 0 for null or empty text. Otherwise the cleaned text must be numeric, because
	 * Double.valueOf throws on anything else and nothing here catches it.
	 */
	private double getDoubleString(String str){
		double aa = 0;
		str = getRemoveNullString(str);
		if(!TextUtils.isEmpty(str)){
			aa = Double.valueOf(str);
		}
		return aa;
	}
	
	// removes the literal "null" text that string concatenation produces
	public String getRemoveNullString(String str){
		// For example, null becomes "" and "车型null" becomes "车型"; every occurrence is removed, so
		// text that merely contains "null" or "Null" is changed as well.
		return (""+str).replaceAll("null", "").replaceAll("Null", "");
	}
	
	class ViewHolder {  
        private TextView tvNumer; 
        private TextView tvStatus; 
        private TextView tvTakeAddress; 
        private TextView tvRecAddress; 
        private TextView tvCaro; 
        private LinearLayout layOjx; 
        private TextView tvLoadTimeString; 
        private TextView tvMileage; 
        private TextView tvFreight; 
        private TextView tvZzfh; 
        private Button btnDel;
        private LinearLayout llfooder;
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
	 * The order picked for deletion; the row button writes it and DelTask reads it.
	 */
	private OrderLsBean olBean;
	/**
	 * Shared with DelTask, which hides the dialog once the request returns.
	 */
	protected SweetAlertDialog pDialog;
    public void dialogDel(OrderLsBean bean){
  
            // The dialog is created as one alert type, shown, and switched to the warning type
            // straight after.
            pDialog = new SweetAlertDialog(con, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("删除订单");
            pDialog.setCancelable(false);
   
            pDialog.show();
            pDialog.setContentText("您将删除这条订单，是否继续？");
            pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
            pDialog.setConfirmText("是");
            pDialog.setCancelText("否");
            
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
                public void onClick(SweetAlertDialog sDialog) {
                	// Cancel dismisses the dialog, and no request is sent.
                	pDialog.dismiss();
                }
            });
            
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                    	// The same dialog turns into a progress view with no content text or
                    	// cancel button, and then the delete request starts.
                    	sDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        sDialog.showContentText(false);
                        sDialog.showCancelButton(false);
                        DelTask lTask = new DelTask();
                        lTask.start();
                    }
                });
    }
	
  
    
    /**
     * Posts the delete off the main thread, then updates the dialog and the list when it finishes.
     */
    class DelTask extends SimpleTask {

		HttpConn httpConn = HttpConn.getHttpConn();

		@Override
		protected ResponseBase doInBackground(String... param) {
			HashMap<String, String> params = new HashMap<String, String>();
			// The request sends the order id and the stored user type, both as strings.
			params.put("orderId", olBean.getId()+"");
			params.put("userType", ""+SPUtils.getUserType(con));
			return httpConn.post("https://logistics.example/cscl/app/order/delorder.do", getHashMapToRequestParams(params));
		}

		@Override
		protected void onPostExecute(ResponseBase responseBase) {
			super.onPostExecute(responseBase);
			// The dialog is hidden before the reply is parsed, so it closes whether or not the
			// delete succeeded.
			pDialog.hide();
			ResultResponse result = new ResultResponse();
			parseAll(result, responseBase.getJson());
			if (result.isSuccess()) {
				// Only a reply whose success is true removes the row, by bean equality; any other
				// reply shows the failure toast and keeps the row.
				removeItem(olBean);
				Toast.makeText(con, "删除成功！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(con, "删除失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
    
    /**
     * Absent keys default to false, "" or 0. A parse error is printed and swallowed, and result
     * keeps whatever was set before the failure.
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
