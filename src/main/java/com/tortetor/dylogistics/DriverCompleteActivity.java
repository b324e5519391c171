/*
 * Shows the amounts a driver must settle when completing an order and submits the completion.
 * onCreate reads the order from the intent extras and derives the amounts and a payment category.
 * initData fills the text views and reveals the payment-choice row when the total is positive.
 * onClick stores the online or offline choice in onLine; choosing online also opens
 * CodePayActivity. submit requires a choice exactly when the row is visible, then submitOrderComm
 * sends the request with handle 0, and its success or error callback shows a dialog whose confirm
 * button finishes the activity.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.LocalImgUtils;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class DriverCompleteActivity extends BaseActivity {

    public  static  int INTENT_EXTRAS_HOME_EXIT = 1203;

    private LinearLayout rgShipper;
    private ImageView rbShipper1m;
    private ImageView rbShipper2m;

    private TextView tvPurpose;
    private TextView tvFreight;
    private TextView tvNum;
    /**
     * Amounts set from the order in onCreate; payModle is held as a double and is compared only
     * against 4.
     */
    private double purpose = 0;
    private double foriginal = 0;
    private double payModle = 0;
    private int onLine = 0; //0 无 1.线上  2.线下
    /**
     * Payment category from 0 to 4, chosen in onCreate by the order of checks there.
     */
    private int type = 0;
    private String orderDetailId = "";
    /**
     * Total shown in tvNum; computed by initData.
     */
    private double count = 0;

    private OrderDetailBean order ;

    public ArrayList<String> datas = new ArrayList<String>(1);//图
    //选择照片
    public static LocalImgUtils photoUtils = new LocalImgUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivercomplete);
        init();

        // This id from the intent is kept only when no order arrives; otherwise it is replaced by
        // the order's own id below.
        orderDetailId = getIntent().getStringExtra("orderDetailId");
        if (getIntent().getSerializableExtra("order") != null) {
            order = (OrderDetailBean)getIntent().getSerializableExtra("order");
        }else{
            showMessage("订单信息为空！");
        }
        if(order != null) {
            orderDetailId = order.getId() + "";
            // Each amount is turned into text and parsed back with the base-class helpers rather
            // than read directly.
            foriginal = getDoubleString(getRemoveNullString(order.getForiginal() + ""));
            purpose = getDoubleString(getRemoveNullString(order.getPurposeAmount() + ""));
            payModle = order.getFpayMethod();
            // The order of checks decides the category. With purpose 50 and payModle 4 the result
            // is 4, not 2. With purpose 50 and another method it is 3. With purpose 0 and payModle
            // 4 it is 2. Only after these does the order's own type 3 give 1.
            if (payModle == 4 && purpose > 0) {//第一种 三返到付
                type = 4;
            } else if (purpose > 0) {//第三种  三返回付
                type = 3;
            } else if (payModle == 4) {//第2种  代收货款
                type = 2;
            } else if (order.getType() == 3) {//只有运费
                type = 1;
            } else {
                type = 0;//都没有
            }
            // initData runs only when an order exists, because it reads the amounts derived above.
            initData();
        }else{
            showMessage("订单信息为空！");
        }
    }

    @Override
    public void init() {
        rgShipper =(LinearLayout)findViewById(R.id.rgShipper);
        rbShipper1m =(ImageView) findViewById(R.id.rbShipper1m);
        rbShipper2m =(ImageView) findViewById(R.id.rbShipper2m);

        tvPurpose = (TextView)findViewById(R.id.tvPurpose);
        tvFreight = (TextView)findViewById(R.id.tvFreight);
        tvNum =(TextView)findViewById(R.id.tvNum);
    }

    /**
     * The freight counts toward the total only when payModle is 4. Example: purpose 50 and
     * foriginal 20 with payModle 4 show freight "20.0" and total "70.0". With another method they
     * show "0" and "50.0".
     */
    public void initData(){
        tvPurpose.setText(purpose + "");
        if(payModle == 4){
            tvFreight.setText(foriginal + "");
            count = purpose + foriginal;
        }else{
            tvFreight.setText("0");
            count =  purpose;
        }
        tvNum.setText(count+"");
        // The row is only ever made visible here, so when the total is 0 its visibility stays as
        // the layout sets it, and submit relies on that.
        if(count > 0){
            rgShipper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交
     * @param v
     */
    public void submit(View v){
        // The onLine check follows the row. A visible row needs a choice of 1 or 2. A hidden row
        // needs onLine still 0, which holds because only the row's buttons change it.
        if(rgShipper.getVisibility() ==  View.VISIBLE){
            if(onLine != 0) {
                submitOrderComm();
            }else{
                showShortToast("请选择线上或者线下支付方式！");
            }
        }else if(rgShipper.getVisibility() !=  View.VISIBLE) {
            if (onLine == 0) {
                submitOrderComm();
            } else {
                showShortToast("支付方式异常！");
            }
        }

    }

    /**
     * Handle 0 routes the server reply to case 0 of the result and error callbacks.
     */
    public void submitOrderComm(){
        showLoading("正在提交。。。");

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("orderId", orderDetailId + "");

        // The payment field carries onLine as text: "0", "1" or "2".
        param.put("payment", onLine + "");
        getRequestTask("https://api.freight.example/cscl/app/orderDetail/orderConfirm.do", param, 0);//订完成
    }

    /**
     * Adds the parsed all-cost value, purpose and the order's freight. This differs from
     * getQCodePrice, which is the amount passed to the QR payment screen.
     */
    public double  getPrice(){
        double pricep = 0;
        pricep += getDoubleString(getRemoveNullString(order.getAllCost()+""));//运费
         pricep += purpose ;
        pricep += order.getFreight();
        return pricep;
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        closeLoading();
        switch (HandID) {
            case 0://订单完成
                pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                pDialog .setTitleText("订单完成");
                pDialog.showCancelButton(false);
                pDialog.setCanceledOnTouchOutside(true);
                pDialog.setCancelable(false);
                pDialog .setContentText("订单完成成功！");
                pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                pDialog .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.cancel();
                        finish();
                    }
                });
                pDialog .show();
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        // The base handling runs first; the loading view is closed afterwards.
        super.getResultResponseError(result, HandID);
        closeLoading();
        switch (HandID){
            case 0:
                pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                pDialog .setTitleText("提交失败");
                pDialog.showCancelButton(false);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(true);
                // The error text shown is the message carried in the server response.
                pDialog .setContentText(result.getMsg());
                pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                pDialog .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.cancel();
                        finish();
                    }
                });
                pDialog .show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each tap on the online option opens the pay screen again, with the order, its id and
            // the amount from getQCodePrice.
            case R.id.rbShipper1://线上
                onLine = 1;
                rbShipper1m.setImageResource(R.drawable.rdredh);
                rbShipper2m.setImageResource(R.drawable.rdred);

                Bundle bundle = new Bundle();
                bundle.putSerializable("order",order);
                bundle.putDouble("MoneyOnline", getQCodePrice());
                bundle.putString("orderDetailId",orderDetailId);
                openActivity(CodePayActivity.class,bundle) ;
                break;
            case R.id.rbShipper2:
                onLine = 2;//线下
                rbShipper1m.setImageResource(R.drawable.rdred);
                rbShipper2m.setImageResource(R.drawable.rdredh);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gives the same total as initData: purpose, plus foriginal only when payModle is 4. Example:
     * 50 + 20 = 70.0.
     */
    public double getQCodePrice(){
        double pricep = 0;
         pricep += purpose ;
        if(payModle == 4){
            pricep += foriginal;
        }
        return pricep;
    }
}
