/*
 * Shows one order's details on the owner side. Each onResume reads the order id from the launching
 * intent and requests the detail with handler id 0. getResultResponse then stores the returned
 * OrderDetailBean in order, fills the address list and calls initData to set the texts and buttons
 * by status. The click listeners and isAllPass all read that shared order field, so they depend on
 * a successful load having run first. The position and ok buttons and the feedback row are hidden
 * on every load and shown again only for statuses 3, 4 and 5: status 3 routes them to click, while
 * 4 and 5 route btnOk to evaluateClick.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.tortetor.base.adapter.OrderDtailOwnerAddresAdapter;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.CallDialog;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 货主端订单详情
 */

public class OwnerOrderDetailActivity2 extends BaseActivity implements
        ButtonClickListener {
    private TextView tvTitle;
    private TextView tvOrderNo, tvOrderState, tvUser, tvGoodsType,
            tvOrderNeedTime, tvOrderMileage, tvOrderCarriage, tvVAS,tvYfk,tvfrmark;
    private Button btnCall;
    private Button btnPosition, btnOk, btnFeedback;

    /**
     * Set only by a successful HandID 0 response and null before that, yet every click path reads
     * it.
     */
    private OrderDetailBean order;

    private ListView lvAddres;
    private LinearLayout llFeedback;

    /**
     * Read again from the intent extra ownerOrderId on each getOrderDetail call.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_orderdetais);
        init();

        // Asks for storage read and write together if either one is missing; loading the order
        // does not wait for the answer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE },
                            0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the status and buttons each time the
        // screen comes back from the complete, feedback or evaluation screens.
        getOrderDetail();
    }

    /**
     * 反馈
     *
     * @param view
     */
    public void Orderfeedback(View view) {
        // Builds the same orderID bundle as the btnFeedback branch of click, turning the numeric
        // id into a string.
        Bundle bundle = new Bundle();
        bundle.putString("orderID", order.getId() + "");
        openActivity(OrderFeedBackActivity.class, bundle);
    }

    public void getOrderDetail() {
        orderId = getIntent().getStringExtra("ownerOrderId");
        // An empty or absent extra shows a message and sends no request, so order stays unset.
        if (!TextUtils.isEmpty(orderId)) {
            showLoading("正在加载...");
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("orderId", orderId);
            // The user type from SPUtils is sent as a string, and handler id 0 routes the reply to
            // case 0 of getResultResponse and getResultResponseError.
            param.put("userType", SPUtils.getUserType(OwnerOrderDetailActivity2.this) + "");
            getRequestTask("https://api.freight.example/cscl/app/orderDetail/loadHuoOrderDetail.do", param, 0);
        } else {
            showMessage("订单编号为空");
        }
    }

    @Override
    public void init() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("订单详情");
        tvOrderNo = (TextView) findViewById(R.id.tv_track_orderNo);
        llFeedback = (LinearLayout) findViewById(R.id.llFeedback);
        tvVAS = (TextView) findViewById(R.id.tvVAS);
        tvUser = (TextView) findViewById(R.id.tvUser);
        tvOrderState = (TextView) findViewById(R.id.tv_track_orderState);
        tvGoodsType = (TextView) findViewById(R.id.tv_track_goodsType);
        tvOrderNeedTime = (TextView) findViewById(R.id.tv_track_orderNeedTime);
        tvOrderMileage = (TextView) findViewById(R.id.tv_track_orderMileage);
        tvYfk = (TextView) findViewById(R.id.tvYfk);
        tvfrmark=(TextView)findViewById(R.id.tvfrmark);
        tvOrderCarriage = (TextView) findViewById(R.id.tv_track_orderCarriage);
        lvAddres = (ListView) findViewById(R.id.lvAddre);
        btnCall = (Button) findViewById(R.id.btnCall);
        btnPosition = (Button) findViewById(R.id.btnPosition);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnFeedback = (Button) findViewById(R.id.btnFeedback);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        // Closes the loading dialog opened in getOrderDetail before handling either case.
        closeLoading();
        switch (HandID) {
        case 0:
            order = result.getObj(OrderDetailBean.class);
            // Builds one address list with the take entries first and the rec entries after, the
            // same order isAllPass uses; copying first keeps the bean's own take list unchanged
            // when rec entries are appended.
            List<OrderDetailBean.DetailbeanAddress> list = new ArrayList<OrderDetailBean.DetailbeanAddress>(order.getTakeList());
            list.addAll(order.getRecList());
            OrderDtailOwnerAddresAdapter adapterad = new OrderDtailOwnerAddresAdapter(
                    this, list);
            lvAddres.setAdapter(adapterad);
            // Gives the list a fixed height equal to all its rows, so every address row is laid
            // out at once.
            setListViewHeightBasedOnChildren(lvAddres);
            ScrollView sc = (ScrollView) findViewById(R.id.scroll);
            // Scrolls the page back near its top-left after the list has grown.
            sc.scrollTo(10, 10);
            initData();
            break;
        // HandID 2 reports success and closes the screen.
        case 2:
            showMessage("删除成功！");
            finish();
            break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        // A failed detail load closes the screen, since order would stay unset and nothing could
        // be shown.
        super.getResultResponseError(result, HandID);
        closeLoading();
        switch (HandID) {
        case 0:
            finish();
            break;
        }
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        // The position and ok buttons and the feedback row are hidden first, so a reload after a
        // status change does not leave buttons from the earlier status visible.
        btnCall.setOnClickListener(click);
        btnPosition.setVisibility(View.GONE);
        btnOk.setVisibility(View.GONE);
        llFeedback.setVisibility(View.GONE);
        // Statuses 1, 2, 6 and 7 only set the state text; any other value leaves the state text
        // unchanged.
        switch (order.getStatus()) {
        case 1:
            tvOrderState.setText("待付款");
            break;
        case 2:
            tvOrderState.setText("派车中");
            break;
        case 3:
            tvOrderState.setText("运输中");

            // Only status 3 shows the position, complete and feedback actions, all routed to
            // click.
            btnOk.setVisibility(View.VISIBLE);
            btnPosition.setVisibility(View.VISIBLE);
            llFeedback.setVisibility(View.VISIBLE);
            btnOk.setOnClickListener(click);
            btnPosition.setOnClickListener(click);
            btnFeedback.setOnClickListener(click);

            btnOk.setText("完成订单");
            break;
        case 4:
            tvOrderState.setText("待评价");
            btnOk.setVisibility(View.VISIBLE);

            // Statuses 4 and 5 send btnOk to evaluateClick instead; a frating_driver of 0 labels
            // it as rate now, and any other value as view rating.
            btnOk.setOnClickListener(evaluateClick);

            if (order.getFrating_driver() == 0) {
                btnOk.setText("立即评价");
            } else {
                btnOk.setText("查看评价");
            }
            break;
        case 5:
            tvOrderState.setText("已完成");
            btnOk.setVisibility(View.VISIBLE);

            btnOk.setOnClickListener(evaluateClick);

            if (order.getFrating_driver()==0) {
                btnOk.setText("立即评价");
            } else {
                btnOk.setText("查看评价");
            }
            break;
        case 6:
            tvOrderState.setText("已取消");
            break;
        case 7:
            tvOrderState.setText("已关闭");
            break;
        }

        if (order != null) {
            tvOrderNo.setText(order.getNumber());
            // Every type value takes the default branch, so all orders fill the same fields.
            switch (order.getType()) {
            default:
                tvUser.setText(getRemoveNullString(order.getCustName()));
                tvGoodsType.setText(getRemoveNullString(order
                        .getGoodsTypeName()));
                tvOrderNeedTime.setText(getRemoveNullString(order
                        .getLoadedTimeString()));
                tvOrderMileage.setText(getRemoveNullString(order.getMileage()
                        + "公里"));
                tvOrderCarriage.setText(getRemoveNullString(order.getFreight()
                        + ""));
                // The loading and unloading fees are converted with getDoubleString and written
                // into tvYfk as one bracketed line.
                double serve_1=getDoubleString(getRemoveNullString(order.getDriver_serve_1()) + "");
                double serve_2=getDoubleString(getRemoveNullString(order.getDriver_serve_2()) + "");
                tvYfk.setText("(含装货费 :"+serve_1+"元;卸货费:"+serve_2+"元;)");
                double freight = getDoubleString(order.getFreight() + "");
                double dollars = getDoubleString(order.getDollars() + "");
                double allcost = getDoubleString(order.getAllCost() + "");
                double chargingrule = getDoubleString(order.getChargingrule()
                        + "");

                double sum = freight + allcost;

                String finserver = getRemoveNullString(order
                        .getFincrementServe());

                // When the value-added service text contains the collection-on-delivery label, the
                // purpose amount is appended in brackets; for example, an amount of 500 gives the
                // label followed by (500元）.
                if (!TextUtils.isEmpty(finserver)
                        && finserver.contains("代收货款")) {
                    tvVAS.setText(getRemoveNullString(finserver + "("
                            + order.getPurposeAmount() + "元）"));
                } else {
                    tvVAS.setText(getRemoveNullString(order
                            .getFincrementServe()));
                }
                tvfrmark.setText(getRemoveNullString(order.getFremark()));
                break;
            }

        }
    }

    @Override
    public void onButtonClick(View v) {
        // The title bar button callback simply goes back.
        onBackPressed();
    }

    /**
     * 订单操作按钮：完成订单、反馈、联系客服、查看位置
     */
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btnOk:
                // Completing requires every address to have a nonzero fstatus, otherwise a toast
                // asks for all addresses to be confirmed first; on success the whole order is
                // passed serialized to DriverCompleteActivity.
                if (isAllPass()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", order);
                    openActivity(DriverCompleteActivity.class, bundle);
                } else {
                    showShortToast("确认所有地址后才能完成订单。。。");
                }
                break;

            case R.id.btnFeedback:

                Bundle bundle = new Bundle();
                bundle.putString("orderID", order.getId() + "");
                openActivity(OrderFeedBackActivity.class, bundle);

                break;

            case R.id.btnCall:
                // The call dialog opens only if pmsCheck reports CALL_PHONE as held;
                // permissionsCallback opens the same dialog when CALL_PHONE later appears in the
                // list it receives.
                if (pmsCheck(new String[] { Manifest.permission.CALL_PHONE }, 0)) {
                    CallDialog call = new CallDialog(OwnerOrderDetailActivity2.this, "联系客服", "4000000000", false);
                    call.show();
                }
                break;

            case R.id.btnPosition:
                // Type 3 orders are refused; other types also need status 3 and both location
                // permissions, and only the order id is copied into a new OrderLsBean for
                // MyCarPositionActivity.
                if (Integer.valueOf(order.getType()) == 3) {
                    showShortToast("包天或派车中不支持查看位置。。。");
                } else {
                    if (Integer.valueOf(order.getStatus()) == 3) {
                        if (pmsCheck(new String[] {
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION }, 0)) {
                            Bundle bundle2 = new Bundle();
                            OrderLsBean orderdeta = new OrderLsBean();
                            orderdeta.setId(order.getId() + "");
                            bundle2.putSerializable("orderLs", orderdeta);
                            openActivity(MyCarPositionActivity.class, bundle2);
                        }
                    } else {
                        showShortToast("包天或派车中不支持查看位置。。。");
                    }
                }
                break;

            default:
                break;
            }
        }
    };

    View.OnClickListener evaluateClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btnOk:
                // Passes the number, id and customer name, plus the frating_driver flag that also
                // chose the button text.
                Intent intent1 = new Intent(OwnerOrderDetailActivity2.this, OwnerDriverEvaluateActivity.class);
                intent1.putExtra("orderNumber", order.getNumber());
                intent1.putExtra("orderId", order.getId());
                intent1.putExtra("custName", order.getCustName());
                intent1.putExtra("frating_driver", order.getFrating_driver());
                startActivity(intent1);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 检查每个地址是否全部通过
     * 
     * @return
     */
    private boolean isAllPass() {
        // Returns false at the first address whose fstatus is 0; an order with no addresses counts
        // as all passed.
        List<OrderDetailBean.DetailbeanAddress> list = new ArrayList<OrderDetailBean.DetailbeanAddress>(order.getTakeList());
        list.addAll(order.getRecList());
        for (Iterator<OrderDetailBean.DetailbeanAddress> iterator = list
                .iterator(); iterator.hasNext();) {
            OrderDetailBean.DetailbeanAddress bean = iterator
                    .next();
            if (bean.getFstatus() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums each row's measured height plus one divider between each pair of rows; for example,
     * three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built with a null convert view just for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View
                                    // 的宽高，一定要加上measure这一句才能获取的到listItem.getMeasuredHeight(),否则listItem.getMeasuredHeight()返回的值为0
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Turns the loading dialog into a yes/no prompt; on yes it requests CALL_PHONE if that
     * permission is missing and leaves the prompt open, or places the call and dismisses the
     * prompt if it is already granted.
     */
    private void callHelp() {
        showLoading("联系我们");
        pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        pDialog.setContentText("客服工作时间：8：00-17：30\n电话：4000000000\n是否拨打？");
        pDialog.showCancelButton(true);
        pDialog.setConfirmText("是");
        pDialog.setCancelText("否");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                if (ActivityCompat.checkSelfPermission(OwnerOrderDetailActivity2.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat
                            .requestPermissions(
                                    OwnerOrderDetailActivity2.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    0);
                } else {
                    startActivity(callintent);
                    sweetAlertDialog.dismiss();
                }
            }
        });
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
    }

    @Override
    public void permissionsCallback(List<String> permissions) {
        // Opens the support call dialog when CALL_PHONE is in the list handed back by the base
        // class.
        if (permissions.contains(Manifest.permission.CALL_PHONE)) {
            CallDialog call = new CallDialog(OwnerOrderDetailActivity2.this, "联系客服", "4000000000", false);
            call.show();
        }
    }
}
