/*
 * Loads one freight order by the id found in the intent extra "carLocOrderId", then shows its
 * fields, its pickup and unloading addresses, and a newest-first timeline of driver events, and
 * sets up two action buttons according to the order status. Each server call goes through
 * getRequestTask with a handle number: 0 loads the detail, 1 cancels, 2 deletes and 3 toggles the
 * common flag. getResultResponse or getResultResponseError then branches on that number. The
 * loaded order bean, the orderId string and the inherited pDialog are shared by the loader, the
 * click listeners, the confirmation dialogs and the result dialog. Most handlers dereference
 * order, so they only work once a handle 0 response has filled it.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.base.adapter.OrderDtailAddresAdapter;
import com.tortetor.base.adapter.OrderWLStateAdapter;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.CallDialog;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarLocDetailActivity extends BaseActivity implements ButtonClickListener {

    /**
     * The two car banners are shown one at a time: gray for statuses 1, 2, 6, 7 and 9, red for
     * statuses 3, 4 and 5.
     */
    private LinearLayout llCarGray, llCarRed;
    private TextView tvOrderNo, tvOrderCarType, tvOrderState, tvGoodsType, tvYfk, tvDriverName,
            tvNmodels, tvNumber, tvOrderTime, tvOrderNeedTime, tvOrderMileage, tvAllCost, tvSubtract, tvOrderCarriage,
            tvActualPay, tvfrmark, tvOrdercoupon;
    private ListView lvAddres, lvWlSatte;
    private Button btnCancel, btnOk;
    /**
     * Stays null until the first handle 0 response arrives. CallCar, the button listeners and
     * permissionsCallback all read it without a null check.
     */
    private OrderDetailBean order;
    /**
     * Filled from the intent in getOrderDetail. It is sent as "orderId" to the cancel, delete,
     * set-common and position requests, while the payment screens receive the order number
     * instead.
     */
    private  String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the load is started here and not in onCreate, the detail is fetched again each
        // time this screen returns to the front, for example after coming back from the payment or
        // evaluation screens it opens. The views then show fresh state.
        getOrderDetail();
    }

    @Override
    public void init() {
        llCarGray = (LinearLayout) findViewById(R.id.llCarGray);
        llCarRed = (LinearLayout) findViewById(R.id.llCarRed);

        tvOrderNo = (TextView) findViewById(R.id.tv_track_orderNo);
        tvOrderCarType = (TextView) findViewById(R.id.tv_track_orderCarType);
        tvOrderState = (TextView) findViewById(R.id.tv_track_orderState);
        tvGoodsType = (TextView) findViewById(R.id.tv_track_goodsType);
        tvYfk = (TextView) findViewById(R.id.tvYfk);
        tvDriverName = (TextView) findViewById(R.id.tv_track_driverName);
        tvNmodels = (TextView) findViewById(R.id.tvNmodels);
        tvOrderTime = (TextView) findViewById(R.id.tv_track_orderTime);
        tvOrdercoupon= (TextView) findViewById(R.id.tv_track_coupon);
        tvSubtract = (TextView) findViewById(R.id.tvSubtract);
        tvOrderNeedTime = (TextView) findViewById(R.id.tv_track_orderNeedTime);
        tvOrderMileage = (TextView) findViewById(R.id.tv_track_orderMileage);
        tvAllCost = (TextView) findViewById(R.id.tvAllCost);
        tvActualPay = (TextView) findViewById(R.id.tvActualPay);
        tvfrmark= (TextView) findViewById(R.id.tvfrmark);
        tvOrderCarriage = (TextView) findViewById(R.id.tv_track_orderCarriage);
        lvAddres = (ListView) findViewById(R.id.lvAddre);
        lvWlSatte = (ListView) findViewById(R.id.lvWlSatte);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
    }

    /**
     * 订单状态列表
     */
    private List<OrderDetailBean.DetailbeanAddress> initWLState() {
        // Builds the timeline rows from the unloading points, the first pickup point and an
        // optional status message at the top.
        List<OrderDetailBean.DetailbeanAddress> list = order.getRecList();
        List<OrderDetailBean.DetailbeanAddress> lsa = new ArrayList<>();
        for (OrderDetailBean.DetailbeanAddress detail : list) {
            // Only unloading points with fstatus 1 are kept. The label is written into a copy of
            // the bean, so the shared bean keeps its plain addressName.
            if (detail.getFstatus() == 1) {
                OrderDetailBean.DetailbeanAddress copy = copyAddress(detail);
                copy.setAddressName("司机已在" + detail.getAddressName() + "卸货");
                lsa.add(copy);
            }
        }
        //排序(卸货时间)
        for (int i = 1; i < lsa.size(); i++) {
            for (int j = 0; j < lsa.size() - i; j++) {
                long lsa1 = lsa.get(j).getFarrived_time();
                long lsa2 = lsa.get(j+1).getFarrived_time();
                if (lsa1 < lsa2) { //比较两个整数的大小
                    OrderDetailBean.DetailbeanAddress detail = lsa.get(j + 1);
                    lsa.set(j + 1, lsa.get(j));
                    lsa.set(j, detail);
                }
            }
        }
        // Only the first pickup entry is used. It is appended after the sorted unloading rows, so
        // it sits at the bottom as the earliest event. An empty take list makes get(0) throw.
        OrderDetailBean.DetailbeanAddress detailTake =order.getTakeList().get(0);
            if(detailTake.getFstatus() == 1) {
            detailTake = copyAddress(detailTake);
            detailTake.setAddressName("司机已在" + detailTake.getAddressName() + "提货");
            lsa.add(detailTake);
        }
        // The status message row (detail type 3) is inserted at index 0 unless the number of rows
        // collected so far equals the size of the list getTakeList returns at this point. That
        // list already has the unloading points appended in getResultResponse.
        if (lsa.size()!=order.getTakeList().size()){
            OrderDetailBean.DetailbeanAddress deatil=new OrderDetailBean.DetailbeanAddress();
            deatil.setDetailType(3);
            // Only statuses 1, 2, 3, 6, 7 and 9 get a message. For any other status, such as 4 or
            // 5, nothing is added even when the size check above passes.
            switch (order.getStatus()) {
                case 1:
                    deatil.setAddressName("亲，你的订单未付款~");
                    lsa.add(0, deatil);
                    break;
                case 2:
                    deatil.setAddressName("亲，你的订单正在分配司机~");
                    lsa.add(0, deatil);
                    break;
                case 3:
                    deatil.setAddressName("亲，请耐心等待哦，司机正在努力的赶往下一个地点呢~");
                    lsa.add(0,deatil );
                    break;
                case 6:
                    deatil.setAddressName("亲，你的订单已取消~");
                    lsa.add(0,deatil );
                    break;
                case 7:
                    deatil.setAddressName("亲，你的订单已关闭~");
                    lsa.add(0,deatil );
                    break;
                case 9:
                    deatil.setAddressName("亲，你的订单未确认~");
                    lsa.add(0,deatil );
                    break;
                default:
                    break;

            }
        }
        return lsa;
    }

    /**
     * Makes a deep copy by writing the bean through Java serialization and reading it back, so
     * label changes never reach the bean held by order. The class and all its fields must be
     * Serializable; any failure is rethrown unchecked as IllegalStateException.
     */
    private OrderDetailBean.DetailbeanAddress copyAddress(OrderDetailBean.DetailbeanAddress src) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(src);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (OrderDetailBean.DetailbeanAddress) ois.readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        closeLoading();
        // Handle numbers match the request calls: 0 comes from getOrderDetail, 1 from cancelOrder,
        // 2 from deleteOrder and 3 from setDefault.
        switch (HandID) {
            case 0://请求网络
                order = result.getObj(OrderDetailBean.class);
                List<OrderDetailBean.DetailbeanAddress> list = order.getTakeList();
                // The address adapter gets the list returned by getTakeList with the unloading
                // points appended after the pickup points. initWLState runs after this append, so
                // it sees that same take list.
                list.addAll(order.getRecList());
                OrderWLStateAdapter wladapter = new OrderWLStateAdapter(CarLocDetailActivity.this,initWLState(),order.getStatus());
                lvWlSatte.setAdapter(wladapter);
                OrderDtailAddresAdapter dadapter = new OrderDtailAddresAdapter(CarLocDetailActivity.this, list);
                lvAddres.setAdapter(dadapter);
                // Both lists live inside a ScrollView. Each one is resized to its full content
                // height after its adapter is set, because the measurement needs the adapter in
                // place.
                setListViewHeightBasedOnChildren(lvAddres);
                setListViewHeightBasedOnChildren(lvWlSatte);
                ScrollView scrollView=(ScrollView) findViewById(R.id.scroll);
                // Moves the scroll position back near the top after the list heights have changed.
                scrollView.scrollTo(10,10);
                initData();
                break;
            case 1:
                // Cancel and delete results both go through showMsg, whose confirm button closes
                // this screen.
                showMsg(true, result.getMsg());
                break;
            case 2:
                showMsg(true, result.getMsg());
                break;
            case 3://设为常用与取消常用数据返回
                showMessage("设置成功！");
                // The local flag and the button text are flipped only after the server has
                // confirmed. This matches the opposite value setDefault sent, so the next tap
                // sends the other value again.
                if (order.getIsCommon() == 0) {
                    order.setIsCommon(1);
                    btnOk.setText("取消常用");
                } else {
                    order.setIsCommon(0);
                    btnOk.setText("设为常用");
                }
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        closeLoading();
        switch (HandID) {
            case 0://请求网络
                // Every failure except the common-flag toggle shows the server message as an error
                // dialog. Confirming that dialog also closes the screen.
                showMsg(false, result.getMsg());
                break;
            case 1:
                showMsg(false, result.getMsg());
                break;
            case 2:
                showMsg(false, result.getMsg());
                break;
            case 3://设为常用与取消常用数据返回
                showMessage("设置失败！");
                break;
        }
    }
    /**
     * 拨打司机电话
     */
    public void CallCar(View v) {
        // When pmsCheck returns false, no dialog is shown here. The call dialog is opened later
        // from permissionsCallback if CALL_PHONE turns up in its list.
        boolean state = pmsCheck(new String[]{Manifest.permission.CALL_PHONE}, 0);
        if (state) {
            CallDialog call = new CallDialog(this, "联系司机", order.getOrderDriverphone());
            call.show();
        }
    }
    /**
     * 位置点图单，定位司机
     */

    public void LocPosition(View v){
        Bundle bundle=new Bundle();
        // The position screen gets the intent id under the key "orderId", not the order number.
        bundle.putString("orderId",orderId);
        openActivity(QueryOrderPicActivity.class,bundle);
    }
    /**
     * Fills the text views and picks the button setup from the status. It is only called after a
     * successful handle 0 response; a null order shows only a message.
     */
    private void initData() {
        if (order != null) {
            tvOrderNo.setText(order.getNumber());
            tvNumber.setText(getRemoveNullString(order.getOrderDriverCarNumber()));
            tvGoodsType.setText(getRemoveNullString(order.getGoodsTypeName()));
            tvDriverName.setText(getRemoveNullString(order.getOrderDriverName()));
            tvOrderTime.setText(getRemoveNullString(order.getCreateTimeString()));
            tvOrderNeedTime.setText(getRemoveNullString(order.getLoadedTimeString()));
            tvOrderMileage.setText(getRemoveNullString(order.getMileage() + "公里"));
            tvNmodels.setText(getRemoveNullString(order.getCarSpecName() + " ") + getRemoveNullString(order.getCotherName()));
            tvAllCost.setText(""+getDoubleString(getRemoveNullString(order.getAllCost())));
            double serve_1 = getDoubleString("" + getRemoveNullString(order.getServe_1()));
            double serve_2 = getDoubleString("" + getRemoveNullString(order.getServe_2()));
            double subtract = getDoubleString("" + getRemoveNullString(order.getSubtract()));
            tvSubtract.setText("" + subtract);
            tvYfk.setText("(含装货费 :" + serve_1 + "元;卸货费:" + serve_2 + "元;)");
            // The amount shown as carriage is freight plus the loading and unloading fees. For
            // example, freight 100, serve_1 20 and serve_2 10 give 130.0.
            double freight = getDoubleString("" + order.getFreight());
            getDoubleString("" + order.getDollars());
            getDoubleString("" + order.getAllCost());
            double ghCarriage=freight+serve_1+serve_2;

            tvOrderCarriage.setText(""+ghCarriage);
            // The amount actually paid comes straight from the total freight field and is not
            // derived from the values above.
            tvActualPay.setText("" + getDoubleString(order.getFtotalFreight()));
            tvfrmark.setText(getRemoveNullString(order.getFremark()));
            double coupon = getDoubleString(getRemoveNullString(""+order.getDollars()));
            tvOrdercoupon.setText(""+coupon);
            // Case 0 and default share one branch, so every order type gets the same status
            // handling.
            switch (order.getType()) {
                case 0:
                default:
                    switch (order.getStatus()) {
                        case 1://待付款
                            tvOrderState.setText("待付款");
                            btnCancel.setVisibility(View.VISIBLE);
                            btnOk.setVisibility(View.VISIBLE);
                            // Each status assigns one listener to both buttons. setOnClickListener
                            // replaces the previous listener, so reloading with a new status
                            // rewires the buttons correctly. Inside the listener, the view id
                            // decides which action runs.
                            btnOk.setOnClickListener(clicknopay);
                            btnCancel.setOnClickListener(clicknopay);
                            llCarGray.setVisibility(View.VISIBLE);
                            llCarRed.setVisibility(View.GONE);
                            break;
                        case 2://派车中
                            tvOrderState.setText("派车中");
                            btnCancel.setVisibility(View.GONE);
                            btnOk.setVisibility(View.VISIBLE);
                            btnOk.setText("追加运费");
                            btnOk.setOnClickListener(clickjiapay);
                            llCarGray.setVisibility(View.VISIBLE);
                            llCarRed.setVisibility(View.GONE);
                            break;
                        case 3://运输中
                            tvOrderState.setText("运输中");
                            btnCancel.setVisibility(View.GONE);
                            btnOk.setVisibility(View.VISIBLE);
                            btnOk.setText("追加运费");
                            btnOk.setOnClickListener(clickjiapay);
                            llCarGray.setVisibility(View.GONE);
                            llCarRed.setVisibility(View.VISIBLE);
                            break;
                        case 4://待评价
                            tvOrderState.setText("待评价");
                            btnCancel.setVisibility(View.GONE);
                            btnOk.setVisibility(View.VISIBLE);
                            // The rating flag only changes the label; clickComment opens the
                            // evaluation screen either way. Values other than 0 and 1 keep the
                            // current text.
                            switch (order.getFrating()){
                                case 0:
                                    btnOk.setText("立即评价");
                                    break;
                                case 1:
                                    btnOk.setText("查看评价");
                                    break;
                            }
                            btnOk.setOnClickListener(clickComment);
                            llCarGray.setVisibility(View.GONE);
                            llCarRed.setVisibility(View.VISIBLE);
                            break;
                        case 5://已完成
                            tvOrderState.setText("已完成");
                            btnCancel.setVisibility(View.VISIBLE);
                            btnOk.setVisibility(View.VISIBLE);
                            btnOk.setOnClickListener(clickHasended);
                            btnCancel.setOnClickListener(clickHasended);
                            llCarGray.setVisibility(View.GONE);
                            llCarRed.setVisibility(View.VISIBLE);
                            btnCancel.setText("删除订单");
                            // Completed, cancelled and closed orders share clickHasended: the
                            // cancel button deletes the order and the ok button toggles the common
                            // flag. The label shows the action that a tap would take.
                            if (order.getIsCommon() == 0) {
                                btnOk.setText("设为常用");
                            } else {
                                btnOk.setText("取消常用");
                            }
                            break;
                        case 6://已取消
                            tvOrderState.setText("已取消");
                            btnCancel.setVisibility(View.VISIBLE);
                            btnOk.setVisibility(View.VISIBLE);
                            llCarGray.setVisibility(View.VISIBLE);
                            llCarRed.setVisibility(View.GONE);
                            btnOk.setOnClickListener(clickHasended);
                            btnCancel.setOnClickListener(clickHasended);
                            btnCancel.setText("删除订单");
                            if (order.getIsCommon() == 0) {
                                btnOk.setText("设为常用");
                            } else {
                                btnOk.setText("取消常用");
                            }
                            break;
                        case 7://已关闭
                            tvOrderState.setText("已关闭");
                            btnCancel.setVisibility(View.VISIBLE);
                            btnOk.setVisibility(View.VISIBLE);
                            llCarGray.setVisibility(View.VISIBLE);
                            llCarRed.setVisibility(View.GONE);
                            btnOk.setOnClickListener(clickHasended);
                            btnCancel.setOnClickListener(clickHasended);
                            btnCancel.setText("删除订单");
                            if (order.getIsCommon() == 0) {
                                btnOk.setText("设为常用");
                            } else {
                                btnOk.setText("取消常用");
                            }
                            break;
                        case 9://未确认
                            tvOrderState.setText("未确认");
                            btnCancel.setVisibility(View.VISIBLE);
                            btnOk.setVisibility(View.VISIBLE);
                            btnOk.setOnClickListener(clicknopay);
                            btnCancel.setOnClickListener(clicknopay);
                            llCarGray.setVisibility(View.VISIBLE);
                            llCarRed.setVisibility(View.GONE);
                            break;
                    }
            }
        } else {
            showMessage("数据为空...");
        }
    }

    /**
     * 订单关闭、取消、完成
     */
    View.OnClickListener clickHasended = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel://删除订单
                    dialogDel();
                    break;
                case R.id.btnOk://设置常用
                    setDefault();
                    break;
            }

        }
    };
    /**
     *设置常用
     */
    private void setDefault() {
        // Sends the opposite of the current flag. For example, isCommon 0 sends "1", and after a
        // success getResultResponse sets the local value to 1 and changes the label to "取消常用".
        if (order == null || TextUtils.isEmpty("" + order.getIsCommon())) {
            showShortToast("订单常用为空！");
        } else {
            showLoading("设为常用...");
            HashMap<String, String> params = new HashMap<>();
            params.put("orderId", ""+orderId);
            if (order.getIsCommon() == 0) {
                params.put("isCommon", "" + 1);//设置为常用
            } else {
                params.put("isCommon", "" + 0);//设置为取消常用
            }
            getRequestTask("https://api.freight.example/cscl/app/order/setCommon.do", params, 3);
        }
    }

    /**
     *跳转评价
     */
    View.OnClickListener clickComment=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOk:   //对订单进行评价
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OrderDetailBean",order);
                    openActivity(EvaluateActivity.class,bundle);
                    break;
            }
        }
    };
    /**
     * 追加运费
     */
    View.OnClickListener clickjiapay =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOk://追加运费
                    Bundle bundle = new Bundle();
                    // The additional-payment screen receives the order number under "orderID",
                    // which is a different key and value from the "orderId" used by LocPosition.
                    bundle.putString("orderID",order.getNumber());
                    openActivity(AdditionalPaymentActivity.class,bundle);
                    break;
            }
        }
    };

    /**
     * 付款与确认
     */
    View.OnClickListener clicknopay=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel://取消订单
                    dialogCancel();
                    break;
                case R.id.btnOk://立即付款
                    Bundle bundle = new Bundle();
                    bundle.putString("orderID", order.getNumber());
                    // Status 9 (unconfirmed) leads to the confirmation screen; status 1 (unpaid)
                    // leads to the payment screen. These are the only two statuses wired to this
                    // listener.
                    if (order.getStatus() == 9)
                        openActivity(OrderConfirmActivity.class, bundle);
                    else
                        openActivity(PayCompleteActivity.class, bundle);

                    break;

            }
        }
    };

    @Override
    public void onButtonClick(View v) {
        onBackPressed();
    }

    /**
     * 获取订单详情
     *
     */
    public void getOrderDetail() {
       // The id is read again from the intent on every call, so orderId always holds the id this
       // screen was started with.
       orderId = getIntent().getStringExtra("carLocOrderId");
        if (!TextUtils.isEmpty(orderId)) {
            showLoading("正在加载...");
            HashMap<String, String> param = new HashMap<>();
            param.put("orderId", orderId);
            param.put("userType",""+ SPUtils.getUserType(this));
            getRequestTask("https://api.freight.example/cscl/app/orderDetail/loadHuoOrderDetail.do", param, 0);
        } else {
            showMessage("订单编号为空");
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Cancelling is only sent for statuses 1 and 9, the same statuses that show the cancel
        // button with clicknopay. Any other status only gets a toast.
        if (TextUtils.isEmpty(orderId) || (!(order.getStatus() == 1 || order.getStatus() == 9))) {
            showShortToast("订单不存在！");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", "" + SPUtils.getUserInfo(CarLocDetailActivity.this, 1));
            params.put("orderId", "" + orderId);
            getRequestTask("https://api.freight.example/cscl/app/order/cancelorder.do", params, 1);
        }
    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        if (TextUtils.isEmpty(orderId)) {
            showShortToast("订单不存在！");
        } else {
            showLoading("删除订单...");
            HashMap<String, String> params = new HashMap<>();
            params.put("orderId", "" + orderId);
            params.put("userType",""+SPUtils.getUserType(CarLocDetailActivity.this));
            getRequestTask("https://api.freight.example/cscl/app/order/delorder.do", params, 2);
        }
    }

    /**
     * 删除订单提示
     */
    public void dialogDel() {
        // The dialog is built as a progress dialog and then switched to a warning once shown. On
        // confirm, the same instance turns back into a spinner with no text or cancel button, and
        // it stays that way until showMsg reuses it for the result.
        pDialog = new SweetAlertDialog(CarLocDetailActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("删除订单！");
        pDialog.setCancelable(false);
        pDialog.show();
        pDialog.setContentText("您将删除这条订单，是否继续？");
        pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        pDialog.setConfirmText("是");
        pDialog.setCancelText("否");
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The spinner replaces the showLoading call that deleteOrder also makes, so the
                // user cannot confirm twice while the request runs.
                sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                sweetAlertDialog.showContentText(false);
                sweetAlertDialog.showCancelButton(false);
                deleteOrder();
            }
        });
    }

    /**
     * 取消订单提示
     */
    public void dialogCancel() {
        pDialog = new SweetAlertDialog(CarLocDetailActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("取消订单！");
        pDialog.setCancelable(false);
        pDialog.show();
        pDialog.setContentText("您将取消这条订单，是否继续？");
        pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        pDialog.setConfirmText("是");
        pDialog.setCancelText("否");
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                sweetAlertDialog.showContentText(false);
                sweetAlertDialog.showCancelButton(false);
                cancelOrder();
            }
        });
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is built with the adapter's own getView and measured with MeasureSpec 0
        // (UNSPECIFIED) for both width and height, so the row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, three rows of 60 px with a 2 px
        // divider give 180 + 2 × 2 = 184 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 显示数据请求结果
     *
     * @param states
     * @param msg
     */
    private void showMsg(boolean states, String msg) {
        // Reuses the pDialog instance left by dialogDel or dialogCancel: it is dismissed,
        // reconfigured as a success or error box, and shown again.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        pDialog.setTitleText("提示");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setContentText(msg);
        pDialog.setConfirmText("确定");
        if (!states) {
            pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        } else {
            pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // Confirming any result closes the screen, so a cancelled or deleted order is
                // never shown in a stale state here.
                finish();
            }
        });
        pDialog.show();
    }

    @Override
    public void permissionsCallback(List<String> permissions) {
        // This is the other half of CallCar: once CALL_PHONE appears in the list this callback
        // receives, it opens the same driver call dialog.
        if(permissions.contains(Manifest.permission.CALL_PHONE)){
            CallDialog call = new CallDialog(this, "联系司机", order.getOrderDriverphone());
            call.show();
        }

    }
}
