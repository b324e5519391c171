/*
 * Shows one freight order fetched by the id passed in the launching intent, and lets the user
 * expand its extra addresses, delete it, toggle its "common" flag, call customer service or open
 * the evaluation screen. Every server call goes through getRequestTask with a hand id, and the
 * reply comes back to getResultResponse under that same id: 0 loads the detail, 1 toggles the
 * common flag and 3 deletes. The fields order, recAddress, takeAddress and orderId are shared
 * state. They are filled by the load reply and read by initData and the click handlers. A
 * successful common toggle, or a return from another screen with result code 1, reloads the detail
 * under id 0 so the view is redrawn from a fresh bean.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.TitleBarView;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;

/**
 * @desc:订单详细界面
 */
public class OrderDetailsActivity extends BaseActivity implements ButtonClickListener {

    /**
     * Labels looked up in init and filled by initData each time a detail reply arrives.
     */
    private TextView
            /*订单编号*/
            orderNumber,
    /*订单类型*/
    orderType,
    /*订单状态*/
    status,
    /*发货地址*/
    shippingAddress,
    /*收货人名字*/
    receiver,
    /*收货人电话*/
    receiverPhone,
    /*收货地址*/
    receiverAddress,
    /*物品类型*/
    goodsType,

    /*货物名称*/
    goodsName,
    /*重量*/
    goodsWeight,
    /*体积*/
    goodsVolume,

    /*司机名字*/
    driverName,
    /*司机电话*/
    driverPhone,
    /*车型*/
    driverCarType,
    /*车牌号*/
    driverCarLicense,

    /*下单时间*/
    orderDate,
    /*需车时间*/
    needCarDate,
    /*里程*/
    mileage,
    /*费用*/
    price,
    /*完成装货时间*/
    finishDate;

    /*展开全部地址*/
    private Button showMoreAdd;
    /**
     * Text views for the numbered multi-address lists; moreAds is the container that the
     * showMoreAdd button shows or hides.
     */
    private TextView moreTakeAds;
    private TextView moreRecAds;
    private LinearLayout moreAds;
    /*零担货物信息*/
    private LinearLayout lessThanTruckload;
    /*司机待完善信息*/
    private LinearLayout driverInfo;
    /*删除，设为常用，客服，评价*/
    private Button delDetails, setCommon, customerService, evaluate;
    /*标题*/
    private TitleBarView tbvTitle;

    /*订单Id*/
    private String orderId;

    /**
     * Null until the first load reply arrives; initData, setDefault and the evaluate click all
     * check it before use.
     */
    private OrderDetailBean order;

    /**
     * Receiving and taking address lists from the last load reply; initData uses their sizes to
     * decide whether the multi-address sections appear.
     */
    private List<OrderDetailBean.DetailbeanAddress> recAddress;
    private List<OrderDetailBean.DetailbeanAddress> takeAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setMyAppTitle and init call findViewById, or those lookups
        // return null.
        setContentView(R.layout.activity_order_details);

        setMyAppTitle();

        init();

        // The order id arrives under the extra key "orderLs".
        orderId = getIntent().getStringExtra("orderLs");
        // With a null or empty id no request is sent, so order stays null and the screen keeps its
        // layout defaults.
        if (!TextUtils.isEmpty(orderId)) {
            showLoading("正在加载...");

            HashMap<String, String> param = new HashMap<>();
            param.put("orderId", orderId);
            // Hand id 0 sends the reply to the load branch of getResultResponse.
            getRequestTask("https://app.freight.example/cscl/app/orderDetail/loadOrderDetail.do", param, 0);
        } else {
            showMessage("订单编号为空");
        }

    }

    /**
     * 设置标题
     */
    private void setMyAppTitle() {
        tbvTitle = (TitleBarView) findViewById(R.id.tbv_orderRecordDetails_title);
        // Routes title-bar button presses to onButtonClick on this activity.
        tbvTitle.setDelegate(this);
        tbvTitle.initViewsVisible(true, true, false, false, false);
        tbvTitle.setAppTitle("订单详情");
    }

    /**
     * Every title-bar press goes back, whichever view was pressed.
     */
    @Override
    public void onButtonClick(View v) {
        //退出
        onBackPressed();
    }

    /**
     * Only looks up views; this method attaches no listeners.
     */
    @Override
    public void init() {
        orderNumber = (TextView) findViewById(R.id.orderNumber);//订单编号
        orderType = (TextView) findViewById(R.id.orderType);//订单类型
        status = (TextView) findViewById(R.id.status);//订单状态
        shippingAddress = (TextView) findViewById(R.id.shippingAddress);//发货地址
        receiver = (TextView) findViewById(R.id.receiver);//收货人名字
        receiverPhone = (TextView) findViewById(R.id.receiverPhone);//收货人电话
        receiverAddress = (TextView) findViewById(R.id.receiverAddress);//收货地址

        showMoreAdd = (Button) findViewById(R.id.showMoreAdd);                  //显示全部地址
        moreAds = (LinearLayout) findViewById(R.id.moreAds);                     //地址
        moreTakeAds = (TextView) findViewById(R.id.moreTakeAds);                 //多地址发货
        moreRecAds = (TextView) findViewById(R.id.moreRecAds);                   //多地址收货

        goodsType = (TextView) findViewById(R.id.goodsType);//物品类型
        lessThanTruckload = (LinearLayout) findViewById(R.id.lessThanTruckload);//零担货物信息
        goodsName = (TextView) findViewById(R.id.goodsName);//货物名称
        goodsWeight = (TextView) findViewById(R.id.goodsWeight);//重量
        goodsVolume = (TextView) findViewById(R.id.goodsVolume);//体积

        driverInfo = (LinearLayout) findViewById(R.id.driverInfo);//司机待完善信息界面
        driverName = (TextView) findViewById(R.id.driverName);//司机名字
        driverPhone = (TextView) findViewById(R.id.driverPhone);//司机电话
        driverCarType = (TextView) findViewById(R.id.driverCarType);//车型
        driverCarLicense = (TextView) findViewById(R.id.driverCarLicense);//车牌号

        orderDate = (TextView) findViewById(R.id.orderDate);//下单时间
        needCarDate = (TextView) findViewById(R.id.needCarDate);//需车时间
        mileage = (TextView) findViewById(R.id.mileage);//里程
        price = (TextView) findViewById(R.id.price);//费用
        finishDate = (TextView) findViewById(R.id.finishDate);//完成装货时间

        delDetails = (Button) findViewById(R.id.delDetails);//删除
        setCommon = (Button) findViewById(R.id.setCommon);//设为常用
        customerService = (Button) findViewById(R.id.customerService);//客服
        evaluate = (Button) findViewById(R.id.evaluate);//评价
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {

        // HandID is the third argument given to getRequestTask for the request that produced this
        // reply.
        switch (HandID) {
            //初始化订单数据
            case 0:
                order = result.getObj(OrderDetailBean.class);
                // The bean keeps whole address lists, but its flat fields get only entry 0; get(0)
                // has no size check, so each list must hold at least one entry.
                recAddress = order.getRecList();
                order.setRecAddress(recAddress.get(0).getAddressName());
                order.setReclinkman(recAddress.get(0).getLinkman());
                order.setRecphone(recAddress.get(0).getPhone());

                takeAddress = order.getTakeList();
                order.setTakeAddress(takeAddress.get(0).getAddressName());
                // Views are filled before the loading dialog closes.
                initData();
                closeLoading();
                break;
            //设置常用
            case 1:
                closeLoading();
                // Flips the local flag, but the reload sent below under id 0 replaces order with a
                // new bean, so the flag finally shown is the server's.
                if(order.getIsCommon()==0){
                    order.setIsCommon(1);
                }else {
                    order.setIsCommon(0);
                }
                showLoading("正在加载...");
                HashMap<String, String> param = new HashMap<>();
                param.put("orderId", orderId);
                getRequestTask("https://app.freight.example/cscl/app/orderDetail/loadOrderDetail.do", param, 0);

                break;
            //删除订单
            case 2:
                // Reuses the base-class dialog as a success notice; confirming it returns result
                // code 1 to the caller and closes this screen.
                pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText("删除成功！");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        setResult(1);
                        finish();
                    }
                });
                break;
            //订单删除
            case 3:
                // A null or unsuccessful reply leaves the screen open and only shows a failure
                // message.
                if (result != null && result.isSuccess()) {
                     showMessage("删除成功！");
                        finish();
                } else {
                    showMessage("删除失败！");
                }
                break;
            default:
                break;
        }
    }


    public void initData() {
        if (order != null) {
                orderNumber.setText(order.getNumber());//订单编号
                // Prefixing with "" turns the type into text that is never empty, so only the
                // comparison with "1" decides. Type 1 gives 整车 and hides the less-than-truckload
                // block; type 2 gives 零担 and shows it.
                if (!TextUtils.isEmpty("" + order.getType()) && ("" + order.getType()).equals("1")) {
                    orderType.setText("整车");//订单类型
                    lessThanTruckload.setVisibility(View.GONE);
                } else {
                    orderType.setText("零担");//订单类型
                    lessThanTruckload.setVisibility(View.VISIBLE);
                }
                // Status codes 1 to 7 map to labels; any other value leaves the label text it
                // already had.
                switch (order.getStatus()) {
                    case 1:
                       //待付款
                       driverInfo.setVisibility(View.GONE);
                       // Only status 1 hides the driver block, and no other branch makes it
                       // visible again.
                       status.setText("待付款");
                       break;
                    case 2:
                       //派车中
                       status.setText("派车中");
                       break;
                    case 3:
                       //运输中
                       status.setText("运输中");
                       break;
                    case 4:
                       //待评价
                       status.setText("待评价");
                       break;
                    case 5:
                       //已完成
                       status.setText("已完成");
                       break;
                    case 6:
                       //已取消
                       status.setText("已取消");
                       break;
                    case 7:
                       //已关闭
                       status.setText("已关闭");
                     // Case 7 has no break and falls into default, which only breaks.
                     default:
                             break;
                }
                // Concatenating with "" makes a null getter value appear as the text "null",
                // unlike the driver fields below, which test for null and show an empty string.
                shippingAddress.setText("" + order.getTakeAddress());//发货地址
                receiver.setText("" + order.getReclinkman());//收货人姓名
                receiverPhone.setText("" + order.getRecphone());//收货人电话
                receiverAddress.setText("" + order.getRecAddress());//收货地址
                goodsType.setText("" + order.getGoodsTypeName());//物品类型
                goodsName.setText("" + order.getGoodsTypeName());//货物名称
                goodsWeight.setText("" + order.getWeight());//重量
                goodsVolume.setText("" + order.getVolume());//体积
                driverName.setText(order.getOrderDriverName()!=null?order.getOrderDriverName():"");//司机名字
                driverPhone.setText(order.getOrderDriverphone()!=null?order.getOrderDriverphone():"");//司机电话
                driverCarType.setText(order.getOrderDriverCarType()!=null?order.getOrderDriverCarType():"");//车型
                driverCarLicense.setText(order.getOrderDriverCarNumber()!=null?order.getOrderDriverCarNumber():"");//车牌号
                orderDate.setText("" + order.getCreateTimeString());//下单时间
                needCarDate.setText("" + order.getLoadedTimeString());//需车时间
                // Units are appended to raw numbers: mileage 12 shows "12公里" and freight 300 shows
                // "￥300".
                mileage.setText(order.getMileage()+"公里");//里程
                price.setText("￥"+order.getFreight());//费用
                finishDate.setText("" + order.getLoadedTimeString());//完成装货时间

                //普通用户，常用=1，普通=0
                if (order.getIsCommon() == 0) {
                    // An isCommon of 0 offers to set the order as common; any other value offers
                    // to cancel it.
                    setCommon.setText("设为常用");
                } else {
                    setCommon.setText("取消常用");
                }

                if (recAddress != null && takeAddress != null) {
                    // The expand button is hidden only when both lists have at most one entry;
                    // nothing here shows it again after a later reload.
                    if ((recAddress.size() <= 1) && (takeAddress.size() <= 1)) {
                        findViewById(R.id.showMoreAdd).setVisibility(View.GONE);
                    }
                }

                if (recAddress != null && recAddress.size() > 1) {
                    String moreRecAdsstr = "";
                    // Builds a numbered block, one entry per address, such as "1.linkman  phone\n
                    // address\n\n2.linkman  phone\n  address\n\n".
                    for (int i = 0; i < recAddress.size(); i++) {
                        OrderDetailBean.DetailbeanAddress address = recAddress.get(i);
                        moreRecAdsstr += (i + 1) + "." + address.getLinkman() + "  " + address.getPhone()
                                + "\n  " + address.getAddressName() + "\n\n";
                    }
                    // Drops the final two characters, the trailing "\n\n", so the text does not
                    // end with a blank line.
                    moreRecAdsstr = moreRecAdsstr.substring(0, moreRecAdsstr.length() - 2);
                    moreRecAds.setText(moreRecAdsstr);
                    // The wrapper row appears only when there are two or more receiving addresses;
                    // no branch hides it again.
                    findViewById(R.id.llmoreRecAds).setVisibility(View.VISIBLE);
                }
                // The same layout as the receiving list, applied to the taking addresses.
                if (takeAddress != null && takeAddress.size() > 1) {
                    String moreTakeAdsstr = "";
                    for (int i = 0; i < takeAddress.size(); i++) {
                        OrderDetailBean.DetailbeanAddress address = takeAddress.get(i);
                        moreTakeAdsstr += (i + 1) + "." + address.getLinkman() + "  " + address.getPhone()
                                + "\n  " + address.getAddressName() + "\n\n";
                    }
                    moreTakeAdsstr = moreTakeAdsstr.substring(0, moreTakeAdsstr.length() - 2);
                    moreTakeAds.setText(moreTakeAdsstr);
                    findViewById(R.id.llmoreTakeAds).setVisibility(View.VISIBLE);
                }
                // Evaluation is possible only for status 4 (待评价) and 5 (已完成).
                if (order.getStatus() == 4 || order.getStatus() == 5) {
                    evaluate.setEnabled(true);
                } else {
                    evaluate.setEnabled(false);
                }
        } else

        {
            // Reached when no order bean has been loaded.
            showMessage("没有数据...");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id.
        switch (v.getId()) {
            //点击显示全部地址
            case R.id.showMoreAdd:
                // Toggles by the current visibility of moreAds, swapping the arrow icon and the
                // label to match.
                int visibilty = moreAds.getVisibility();
                if (visibilty == View.VISIBLE) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.arrowdown);
                    // setCompoundDrawables draws with the drawable's own bounds, so without this
                    // call the arrow would have zero size.
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    showMoreAdd.setCompoundDrawables(null, null, nav_up, null);
                    showMoreAdd.setText("显示全部地址");
                    moreAds.setVisibility(View.GONE);
                } else {
                    Drawable nav_up = getResources().getDrawable(R.drawable.arrowup);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    showMoreAdd.setCompoundDrawables(null, null, nav_up, null);
                    showMoreAdd.setText("隐藏全部地址");
                    moreAds.setVisibility(View.VISIBLE);
                }
                break;
             //删除订单
             case R.id.delDetails:
                setDelete();
                break;
            //设为常用订单
            case R.id.setCommon:
                setDefault();
                break;
            //客服
            case R.id.customerService:
                //联系我们
                showLoading("联系我们");

                // pDialog, from the base class, becomes a yes/no prompt holding the service hours
                // and phone number.
                pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
                pDialog.showCancelButton(true);
                pDialog.setConfirmText("是");
                pDialog.setCancelText("否");
                pDialog.setContentText("客服工作时间：8：00-17：30\n电话：4000000000\n是否拨打？");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                        // If CALL_PHONE is not yet granted, the code asks for it with request code
                        // 0 and returns with the dialog still open, so the user taps 是 again once
                        // it is granted.
                        if (ActivityCompat.checkSelfPermission(OrderDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(OrderDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                            return;
                        }
                        // ACTION_CALL dials at once rather than opening the dialer, which is why
                        // the permission check comes first.
                        startActivity(callintent);
                        sweetAlertDialog.dismiss();
                    }
                });
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                break;
            //评价
            case R.id.evaluate:
                // Repeats the enabled rule from initData, so a click with no order or with another
                // status does nothing.
                if (order == null || (order.getStatus() != 4 && order.getStatus() != 5)) {
                    break;
                }
                Bundle bundle = new Bundle();
                // The whole bean goes to the evaluation screen under the key "OrderDetailBean",
                // with request code 1.
                bundle.putSerializable("OrderDetailBean", order);
                openActivity(EvaluateActivity.class, bundle, 1);
                //添加切换动画
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // The evaluate case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * 将订单设为常用订单
     */
    private void setDefault() {
        // order.getIsCommon() + "" is never empty, so in practice this checks only that order is
        // not null.
        if (order != null && !TextUtils.isEmpty(order.getIsCommon() + "")) {
            showLoading("设为常用...");
            HashMap<String, String> params = new HashMap<>();
            params.put("orderId", "" + orderId);
            // Sends the opposite of the current flag: 0 sends "1" and any other value sends "0".
            if(order.getIsCommon()==0) {
                params.put("isCommon", "1");
            }else {
                params.put("isCommon", "0");
            }
            // Hand id 1 leads to the toggle-and-reload branch of getResultResponse.
            getRequestTask("https://app.freight.example/cscl/app/order/setCommon.do", params, 1);
        } else {
            showShortToast("订单常用为空！");
        }
    }


    /**
     * 删除订单
     */
    private void setDelete() {
        if (!TextUtils.isEmpty(orderId)) {
            showLoading("删除订单...");
            HashMap<String, String> params = new HashMap<>();
            params.put("orderId", "" + orderId);
            // Sends the user type stored by SPUtils with the delete request.
            params.put("userType", "" + SPUtils.getUserType(this));
            // Hand id 3 leads to the delete branch, which closes the screen on success.
            getRequestTask("https://app.freight.example/cscl/app/order/delorder.do", params, 3);
        } else {
            showShortToast("订单不存在！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Switches on resultCode, not requestCode, so any screen that returns result code 1
        // triggers a reload; for example, the evaluation screen started with request code 1.
        switch (resultCode) {
        /*
		 * 评价
		 */
            case 1:
                showLoading("正在加载...");
                HashMap<String, String> param = new HashMap<>();
                param.put("orderId", orderId);
                getRequestTask("https://app.freight.example/cscl/app/orderDetail/loadOrderDetail.do", param, 0);
                break;
            default:
                break;
        }
    }

}
