/*
 * Shows two kinds of rows in one list: driver ranking rows (type 999) and grabbable order rows,
 * each with its own layout and view type. Tapping an order row's owner area opens the activity's
 * loading dialog, records the order id and row position in adapter fields, and starts the owner
 * task. That task posts the order id and user id and then updates the same dialog. On success the
 * row is removed only when the user confirms the dialog. Whenever a removal leaves the list empty,
 * message 3 goes to the handler passed in by the caller.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.RequestParams;
import com.tortetor.djlibrary.http.ResponseBase;
import com.tortetor.djlibrary.http.SimpleTask;
import com.tortetor.dylogistics.R;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GrabOrderAdapter extends BaseAdapter {

    /**
     * The caller's list is used directly; removals here also change the caller's copy.
     */
    private List<OrderDetailBean> orders;

    private LayoutInflater inflater;

    private BaseActivity activity;

    private SweetAlertDialog pDialog;

    /**
     * Receives a message with what = 3 each time a removal leaves the list empty.
     */
    private Handler mHandler;

    /**
     * Set by the most recent click and read later by the owner task and its confirm listener.
     * There is a single pair of fields for all rows.
     */
    private int orderId;
    private int position;

    public GrabOrderAdapter(Activity context, List<OrderDetailBean> list, Handler mHandler) {
        this.orders = list;
        activity = (BaseActivity) context;
 this.mHandler = mHandler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public OrderDetailBean getItem(int position) {
        return orders.get(position);
    }

    public void setItem(OrderDetailBean queryOrder, int position) {
        this.orders.set(position, queryOrder);
        notifyDataSetChanged();
    }

    public void addItem(List<OrderDetailBean> ls) {
        this.orders.addAll(ls);
        notifyDataSetChanged();
    }

    /**
     * Sends the empty-list message before redrawing, so the handler learns of it even when the
     * removed row was the last one.
     */
    public void removeItem(int position) {
        this.orders.remove(position);

        if(orders.size() ==0){
            Message msg = new Message();
            msg.what = 3;
            mHandler.sendMessage(msg );
        }

        notifyDataSetChanged();
    }

    /**
     * After clear() the size is always 0, so this method always sends message 3.
     */
    public void removeAll() {
        this.orders.clear();

        if(orders.size() ==0){
            Message msg = new Message();
            msg.what = 3;
            mHandler.sendMessage(msg );
        }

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

    /**
     * Must match the values of getItemViewType (0 and 1) so that the list passes back only a
     * convertView of the same layout; a mismatch would leave the holder fields of the other layout
     * null.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return orders.get(position).getType() == 999 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The layout is chosen from the row's type only when inflating. Reuse relies on
        // getItemViewType giving a view of the matching kind.
        final OrderDetailBean bean = orders.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            if (bean.getType() == 999) {
                convertView = inflater.inflate(R.layout.item_grab_order_rank, null);
                holder.ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
                holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
                holder.tvNumber = (TextView)convertView.findViewById(R.id.tvNumber);
                holder.tvMoney = (TextView)convertView.findViewById(R.id.tvMoney);
                holder.ll_status = (LinearLayout) convertView.findViewById(R.id.ll_status);
                holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);

            } else {
                convertView = inflater.inflate(R.layout.item_grab_orders, null);
                holder.llCarType = (LinearLayout) convertView.findViewById(R.id.llCarType);
                holder.tvCarType = (TextView) convertView.findViewById(R.id.tvCarType);
                holder.ivOrderType = (ImageView) convertView.findViewById(R.id.ivOrderType);
                holder.tvTakeAddress = (TextView) convertView.findViewById(R.id.tvTakeAddress);
                holder.tvReceiverAddress = (TextView) convertView.findViewById(R.id.tvReceiverAddress);
                holder.goodsTypeName = (TextView) convertView.findViewById(R.id.goodsTypeName);
                holder.takeTime = (TextView) convertView.findViewById(R.id.takeTime);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvAdded = (TextView) convertView.findViewById(R.id.tvAdded);
                holder.owner = (LinearLayout) convertView.findViewById(R.id.owner);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (bean.getType() == 999) {
            holder.tvName.setText(getRemoveNullString(bean.getFname()));
            holder.tvNumber.setText(getRemoveNullString(bean.getFnumber()));
            holder.tvMoney.setText(getRemoveNullString(""+getDoubleString(bean.getFbalance())));
            // Starts as the same drawable as position 0, so ranking rows at position 3 or beyond
            // also get this icon.
            int resoure = com.amap.api.navi.R.drawable.navi_icon_road_switch_sub_night;
            switch (position) {
                case 0:
                    resoure = com.amap.api.navi.R.drawable.navi_icon_road_switch_sub_night;
                    break;
                case 1:
                    resoure = com.amap.api.navi.R.drawable.navi_icon_traffic_day;
                    break;
                case 2:
                    resoure = com.amap.api.navi.R.drawable.navi_icon_traffic_day_checked;
                    break;

            }

            holder.ivImg.setImageResource(resoure);

            // The status strip shows only for a non-empty ranking state and is hidden otherwise,
            // so a recycled row does not keep an old status.
            if(!TextUtils.isEmpty(bean.getDriverRankingState())){
                holder.ll_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText(""+bean.getDriverRankingState());
            }else{
                holder.ll_status.setVisibility(View.GONE);
            }
        } else {
            // Only types 1, 2 and 3 set an icon; any other type keeps the image left by the
            // recycled row.
            switch (bean.getType()) {
                case 1:
                    holder.ivOrderType.setImageResource(com.amap.api.navi.R.drawable.landback_c);
                    break;
                case 2:
                    holder.ivOrderType.setImageResource(com.amap.api.navi.R.drawable.amap_navi_v4_navi_seting_btn_selector_black);
                    break;
                case 3:
                    holder.ivOrderType.setImageResource(com.amap.api.navi.R.drawable.amap_navi_v4_navi_close_btn_selector_black);
                    break;
            }

            // Type 3 shows the pickup address alone; other types append the waypoint count from
            // getFopint.
            if (bean.getType() == 3) {
                holder.tvTakeAddress.setText(getRemoveNullString(bean.getTakeAddress()));
            } else {
                holder.tvTakeAddress.setText(getRemoveNullString(bean.getTakeAddress() + "( 途经" + bean.getFopint() + "个途经点)"));
            }

            holder.tvReceiverAddress.setText(getRemoveNullString(bean.getRecAddress()));
            holder.goodsTypeName.setText(getRemoveNullString(bean.getGoodsTypeName()));
            holder.takeTime.setText(getRemoveNullString(bean.getLoadedTimeString()));
            holder.tvDistance.setText(getRemoveNullString(bean.getMileage() + "公里"));

            // The price is freight plus all costs, e.g. freight "120.5" and allCost null give
            // 120.5 + 0.0, shown as "¥120.5".
            double freight = getDoubleString("" + bean.getFreight());
            double allcost = getDoubleString("" + bean.getAllCost());
            double factpay = freight + allcost;
            holder.tvPrice.setText("¥" + factpay);
            holder.tvCarType.setText(getRemoveNullString("" + bean.getCarTypeName()));

            // The loading dialog is shown before getPDialog is called, and orderId and position
            // are stored before the task starts, because the task and the confirm listener read
            // those fields rather than this row's bean.
            holder.owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showLoading("抢单中...");
                    pDialog = activity.getPDialog();
                    orderId = bean.getId();
                    // remember which row was grabbed so it can be removed on success
                    GrabOrderAdapter.this.position = position;
                    new owner().start();
                }
            });
            holder.tvAdded.setText(getRemoveNullString("" + bean.getFincrementServe()));
        }

        return convertView;
    }

    /**
     * Missing or "null" text gives 0.0, e.g. "" + null becomes "null", then "", then 0.0. Text
     * that is not a number makes Double.valueOf throw NumberFormatException.
     */
    private double getDoubleString(String str) {
        double vlu = 0.0;
        String values = getRemoveNullString(str);
        if (!TextUtils.isEmpty(values)) {
            vlu = Double.valueOf(values);
        }
        return vlu;
    }

    public String getRemoveNullString(String f) {
        String values = ("" + f).replaceAll("null", "").replaceAll("Null", "");
        return values;
    }

    /**
     * Holds the views of both layouts; a row fills only the set that belongs to its type, and the
     * other set stays null.
     */
    class ViewHolder {
        private LinearLayout llCarType;
        private TextView tvCarType;
        private ImageView ivOrderType;
        private TextView tvTakeAddress;
        private TextView tvReceiverAddress;
        private TextView goodsTypeName;
        private TextView takeTime;
        private TextView tvPrice;
        private TextView tvAdded;
        private LinearLayout owner;
        private TextView tvDistance;

        private ImageView ivImg;
        private TextView tvName;
        private TextView tvNumber;
        private TextView tvMoney;

        private LinearLayout ll_status;
        private TextView tv_status;
    }

    /**
     * Each map entry becomes one RequestParams with the same key and value. The list follows
     * HashMap iteration order, which is not insertion order.
     */
    public List<RequestParams> getHashMapToRequestParams(
            HashMap<String, String> hashMaps) {
        Iterator<Map.Entry<String, String>> iter = hashMaps.entrySet()
                .iterator();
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
     * 示意用户抢单
     */
    class owner extends SimpleTask {

        private HttpConn httpConn;

        public owner() {
            httpConn = HttpConn.getHttpConn();
        }

        @Override
        protected ResponseBase doInBackground(String... param) {
            // The order id comes from the adapter field set by the click that started this task,
            // and the user id comes from SPUtils.getUserInfo with key 1.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("orderId", "" + orderId);
            params.put("userId", SPUtils.getUserInfo(activity, 1));
            return httpConn.post("https://logistics.example/cscl/app/driver/ownerGrab.do", getHashMapToRequestParams(params));
        }

        @Override
        protected void onPostExecute(ResponseBase responseBase) {
            super.onPostExecute(responseBase);
            ResultResponse result = new ResultResponse();
            activity.parseAll(result, responseBase.getJson());

            if (result.isSuccess()) {
                if (pDialog != null) {
                    pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.showContentText(false);
                    pDialog.setTitleText(result.getMsg());
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();

                            // Uses the position saved at click time. Removing the last row also
                            // sends message 3 to the handler.
                            removeItem(GrabOrderAdapter.this.position);
                            notifyDataSetChanged();
                        }
                    });
                }
            } else {
                if (pDialog != null) {
                    pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    pDialog.showContentText(false);
                    pDialog.setTitleText(result.getMsg());
                    pDialog
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                }
            }
        }
    }
}
