/*
 * Shows the result of a fuel-card payment order and lets the user rate it. The order id comes from
 * the intent extras, or from shared preferences when there are no extras, and is used to request
 * the order detail, whose response arrives in getResultResponse under handler id 0. A paid order
 * (status 2) shows the amounts and loads the rating tags (id 2); any other status shows an error
 * dialog. The rating dialog is built each time it is opened and collects stars, selected tags and
 * text, which are posted as an evaluation (id 3). A successful post broadcasts an EventEvaluate,
 * shows the confirmation and starts a countdown that closes the activity.
 */
package com.tortetor.dylogistics.refuel.main;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tortetor.base.BaseActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.ComFuntion;
import com.tortetor.dylogistics.refuel.adapter.RefuelComNameAdapter;
import com.tortetor.dylogistics.refuel.bean.Enuevaluate;
import com.tortetor.dylogistics.refuel.bean.EventEvaluate;
import com.tortetor.dylogistics.refuel.bean.OrderDetail;
import com.tortetor.dylogistics.refuel.bean.OrderSave;
import com.tortetor.dylogistics.refuel.customview.BaseDialog;
import com.tortetor.model.ResultResponse;
import com.tortetor.retrofit.RxComSubscription;
import com.tortetor.utils.BarUtils;
import com.tortetor.utils.KeyboardUtils;
import com.tortetor.utils.SPUtils;
import com.tortetor.utils.StatusBarUtil;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;

/**
 * @desc 油卡支付 支付成功
 */

public class RefuelPaySuccessActivity extends BaseActivity {
    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.img_ok)
    ImageView imgOk;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_xian)
    TextView tvXian;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.tv_offers)
    TextView tvOffers;
    @BindView(R.id.tv_go_comments)
    TextView tvGoComments;
    /**
     * Created once in init; initDialog replaces its content view each time the rating dialog is
     * opened.
     */
    private BaseDialog comDialog;
    private ImageView img_com_one, img_com_two, img_com_three, img_com_four, img_com_five;//评价
    private TextView tv_time, tv_comment_ok, tv_comment_name;//评价
    private EditText et_comment;//评价
    private ImageView img_com_ok;//评价
    private Unbinder unbinder;
    /**
     * Stays "" when the extras exist but have no "fid" key, and the empty id is then sent in the
     * detail request.
     */
    private String fid = "";
    /**
     * Parallel to integerList: both are appended together in the tag response, so index i of one
     * always matches index i of the other.
     */
    private List<Enuevaluate> enuevaluateList = new ArrayList<>();
    /**
     * Selection flag per tag: 1 when the tag at the same index is selected, 0 otherwise. The
     * adapter receives this same list instance, so toggling an entry changes what it draws.
     */
    private List<Integer> integerList = new ArrayList<>();
    private RecyclerView rvComName;
    private RefuelComNameAdapter refuelComNameAdapter;
    private OrderDetail orderDetail;
    /**
     * Indexed by star count minus one, so 1 star picks the first phrase and 5 stars the last.
     */
    private String commentName[] = {"非常不满意，各方面都很差", "不满意，比较差", "一般，还需改善", "比较满意，仍可改善", "非常满意，无可挑剔"};//星级对应的评价文字

    /**
     * Sent as the score; defaults to 5, matching the commentNumber(5) call made whenever the
     * dialog is built.
     */
    private int fscore = 5;
    /**
     * Seconds left on the closing countdown; each tick subtracts one and the activity finishes
     * when it reaches 0.
     */
    private int time = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_pay_success);
        // Views must be bound before init, because the response handler writes into them.
        unbinder = ButterKnife.bind(this);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setWindowStatus();
        init();

    }

    @Subscribe
    public void onEventMainThread(OrderSave center) {

    }

    @Override
    public void init() {
        Bundle bundle = getIntent().getExtras();
        // The preference fallback is used only when there are no extras at all, not when the
        // extras lack the key.
        if (bundle != null) {
            if (bundle.containsKey("fid")) {
                fid = bundle.getString("fid");
            }

        } else {
            fid = SPUtils.get(this, "orderSavewx", "").toString();
        }
        postOrderDetail();
        comDialog = new BaseDialog(this, R.style.iDialog);
    }

    /**
     * 订单详情
     */
    private void postOrderDetail() {

        HashMap<String, String> param = new HashMap<>();
        param.put("fid", fid);
        // The trailing 0 is the handler id that routes the response to case 0 of
        // getResultResponse.
        getRequestTask("https://logistics.example/cscl/app/gasStation/order/view.do", param, 0);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {

        // Each case matches the handler id passed with one of the requests: 0 for order detail, 2
        // for tags, 3 for the evaluation post.
        switch (HandID) {
            case 0:
                // Kept in a field because the copy button and postOrderEvaluate both read it
                // later.
                orderDetail = result.getObj(OrderDetail.class);
                tvOrderId.setText(orderDetail.getFid());
                tvOrderTime.setText(orderDetail.getFpay_timeString());
                tvName.setText(orderDetail.getShop_name());//油站名字
                // The line price shows the full order price, while the headline price under status
                // 2 shows the discounted price.
                tvPrice.setText("¥" + orderDetail.getForderprice());
                tvOffers.setText("一路好运优惠¥" + orderDetail.getFoderdiscount());
                if (orderDetail.getFstatus() == 2) {//支付成功
                    tvTitle.setText("支付成功");
                    tvGoComments.setVisibility(View.VISIBLE);
                    tvOrderPrice.setText("¥" + orderDetail.getFoderdiscountprice());

                    // Tags are requested only for a paid order, so the tag grid stays empty
                    // otherwise.
                    postOrderEnuevaluate();//评价标签
                } else {//支付异常
                    callHelp();//支付异常弹框
                    tvOrderPrice.setText("支付异常，请联系客服");
                    tvTitle.setText("支付异常");
                    tvGoComments.setVisibility(View.GONE);
                }

                break;
            case 2://评价标签
                // Entries are appended without clearing first; every new tag starts unselected
                // (0).
                List<Enuevaluate> list = result.getList(Enuevaluate.class);
                for (Enuevaluate mDataList : list) {
                    enuevaluateList.add(mDataList);
                    integerList.add(0);
                }

                break;
            case 3:
                // Runs after a successful evaluation post, which is only reachable from the
                // dialog, so the dialog views used below have already been looked up by
                // initDialog.
                EventBus.getDefault().post(new EventEvaluate());
                //倒计时
                subscribe();
                tv_time.setVisibility(View.VISIBLE);
                img_com_ok.setVisibility(View.VISIBLE);
                tv_comment_ok.setVisibility(View.VISIBLE);
                // Hiding the entry button stops a second rating from being opened.
                tvGoComments.setVisibility(View.GONE);
                break;


        }

    }

    /**
     * 评价标签
     */
    private void postOrderEnuevaluate() {
        getRequestTask("https://logistics.example/cscl/app/gasStation/order/enuevaluate.do", 2);
    }

    /**
     * -评价
     */
    private void postOrderEvaluate() {
        // Collects the row ids of the selected tags, e.g. tags at positions 0 and 2 with row ids 7
        // and 9 give "7,9," here and "7,9" after the trailing comma is removed below.
        StringBuilder sb_fevaluate = new StringBuilder();
        for (int i = 0; i < integerList.size(); i++) {
            if (integerList.get(i) == 1) {
                sb_fevaluate.append(enuevaluateList.get(i).getRowid() + ",");
            }
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("frelativeid", fid);
        // Reads orderDetail, which is set when the detail response arrives.
        param.put("fshop_id", orderDetail.getFshop_id());
        param.put("fevaluate", et_comment.getText().toString().trim());//评论的内容
        param.put("fscore", fscore + "");//评分
        // A submission needs at least one tag; the text may be empty and the score is whatever the
        // stars last set.
        if (sb_fevaluate.length() != 0) {
            param.put("flabel", sb_fevaluate.deleteCharAt(sb_fevaluate.length() - 1).toString());

            getRequestTask("https://logistics.example/cscl/app/gasStation/order/evaluate.do", param, 3);

        } else {
            showShortToast("请选择标签后评价");
        }
    }

    /**
     * ButterKnife wires only these three ids; the dialog's submit, close and star views are wired
     * by setOnClickListener in initDialog and arrive here too.
     */
    @OnClick({R.id.ll_back, R.id.tv_copy, R.id.tv_go_comments})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_copy://复制
                // Copying is ignored until the order detail has loaded.
                if (orderDetail == null) {
                    break;
                }
                ComFuntion.copyText(orderDetail.getFid(), this);
                showShortToast("复制成功");
                break;
            case R.id.tv_go_comments://评价
                // Each opening rebuilds the dialog view, so the text and stars reset to empty and
                // 5, while tag selections persist in integerList.
                if (!comDialog.isShowing()) {
                    initDialog();
                    comDialog.show();
                }
                break;
            case R.id.tv_push:
                postOrderEvaluate();
                break;
            case R.id.img_com_one:
                commentNumber(1);
                break;
            case R.id.ll_close:
                // The confirmation icon is visible only after a successful post, so close then
                // ends the activity instead of just dismissing the dialog.
                if (img_com_ok.getVisibility() == View.VISIBLE) {//关闭页面
                    finish();
                } else {//关闭弹框
                    comDialog.dismiss();
                }
                break;
            case R.id.img_com_two:
                commentNumber(2);
                break;
            case R.id.img_com_three:
                commentNumber(3);
                break;
            case R.id.img_com_four:
                commentNumber(4);
                break;
            case R.id.img_com_five:
                commentNumber(5);
                break;
        }

    }

    private void subscribe() {
        // Emits once per second, first after one second; registering through RxComSubscription
        // lets onDestroy release it.
        RxComSubscription.getInstance().addSubscription(Observable.interval(1, TimeUnit.SECONDS), new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long s) {

                // With time starting at 3, the ticks show 2, 1 and 0, and the activity finishes on
                // the third tick.
                time--;

                tv_time.setText(time + "秒后关闭");
                if (time == 0) {
                    finish();
                }

            }
        });


    }


    /**
     * dialog布局
     */
    private void initDialog() {

        // Inflated without a parent because the view is handed to the dialog with setContentView
        // below.
        final View view = LayoutInflater.from(this).inflate(R.layout.refuel_comment, null);
        comDialog.setCanceledOnTouchOutside(false);//点击外部不消失

        et_comment = view.findViewById(R.id.et_comment);
        tv_time = view.findViewById(R.id.tv_time);
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        final TextView tv_et_number = (TextView) view.findViewById(R.id.tv_et_number);
        rvComName = view.findViewById(R.id.rv_item);
        // Must run after rvComName is looked up, since it attaches the layout manager and adapter
        // to that view.
        rvComName();

        TextView tv_push = (TextView) view.findViewById(R.id.tv_push);
        img_com_ok = view.findViewById(R.id.img_com_ok);
        tv_comment_ok = view.findViewById(R.id.tv_comment_ok);
        tv_comment_name = view.findViewById(R.id.tv_comment_name);
        img_com_one = view.findViewById(R.id.img_com_one);
        img_com_two = view.findViewById(R.id.img_com_two);
        img_com_three = view.findViewById(R.id.img_com_three);
        img_com_four = view.findViewById(R.id.img_com_four);
        img_com_five = view.findViewById(R.id.img_com_five);
        tv_push.setOnClickListener(this);
        ll_close.setOnClickListener(this);
        img_com_one.setOnClickListener(this);
        img_com_two.setOnClickListener(this);
        img_com_three.setOnClickListener(this);
        img_com_four.setOnClickListener(this);
        img_com_five.setOnClickListener(this);
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the remaining characters out of 60, e.g. 12 typed gives "48".
                tv_et_number.setText((60 - editable.length()) + "");
            }
        });
        et_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //弹出软键盘
                KeyboardUtils.showSoftInput(RefuelPaySuccessActivity.this);
                // Returning false lets the EditText still handle the touch itself, such as
                // focusing and placing the cursor.
                return false;
            }
        });

        // Must come after the star views are looked up, since it paints them; it also resets
        // fscore to 5.
        commentNumber(5);


        comDialog.setContentView(view);

    }

    /**
     * 选择评论标签
     */
    private void rvComName() {
        // Tags are laid out four per row.
        GridLayoutManager gridManager = new GridLayoutManager(this, 4);
        rvComName.setLayoutManager(gridManager);
        refuelComNameAdapter = new RefuelComNameAdapter(enuevaluateList, this, integerList);
        refuelComNameAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_commentName:
                        // Toggles the flag between 1 and 0; notifyDataSetChanged then redraws
                        // every item so the selection shows.
                        if (integerList.get(position) == 1) {
                            integerList.set(position, 0);
                        } else {
                            integerList.set(position, 1);
                        }
                        refuelComNameAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        rvComName.setAdapter(refuelComNameAdapter);
    }

    /**
     * 评论星级
     */
    private void commentClear() {
        // Greys out all five stars so commentNumber can paint just the first n blue.
        img_com_one.setBackgroundResource(R.drawable.refuel_com_star_gray);
        img_com_two.setBackgroundResource(R.drawable.refuel_com_star_gray);
        img_com_three.setBackgroundResource(R.drawable.refuel_com_star_gray);
        img_com_four.setBackgroundResource(R.drawable.refuel_com_star_gray);
        img_com_five.setBackgroundResource(R.drawable.refuel_com_star_gray);
    }

    /**
     * 评论
     *
     * @param number
     */
    private void commentNumber(int number) {
        // Expects number from 1 to 5, since commentName has five entries; e.g. 3 sets fscore to 3,
        // shows the third phrase and paints stars one to three blue.
        commentClear();
        fscore = number;
        tv_comment_name.setTextColor(getResources().getColor(R.color.blue));
        tv_comment_name.setText(commentName[number - 1]);
        switch (number) {
            case 1:
                img_com_one.setBackgroundResource(R.drawable.refuel_com_star_blue);
                break;
            case 2:
                img_com_one.setBackgroundResource(R.drawable.refuel_com_star_blue);
                img_com_two.setBackgroundResource(R.drawable.refuel_com_star_blue);
                break;
            case 3:
                img_com_one.setBackgroundResource(R.drawable.refuel_com_star_blue);
                img_com_two.setBackgroundResource(R.drawable.refuel_com_star_blue);
                img_com_three.setBackgroundResource(R.drawable.refuel_com_star_blue);
                break;
            case 4:
                img_com_one.setBackgroundResource(R.drawable.refuel_com_star_blue);
                img_com_two.setBackgroundResource(R.drawable.refuel_com_star_blue);
                img_com_three.setBackgroundResource(R.drawable.refuel_com_star_blue);
                img_com_four.setBackgroundResource(R.drawable.refuel_com_star_blue);
                break;
            case 5:
                img_com_one.setBackgroundResource(R.drawable.refuel_com_star_blue);
                img_com_two.setBackgroundResource(R.drawable.refuel_com_star_blue);
                img_com_three.setBackgroundResource(R.drawable.refuel_com_star_blue);
                img_com_four.setBackgroundResource(R.drawable.refuel_com_star_blue);
                img_com_five.setBackgroundResource(R.drawable.refuel_com_star_blue);
                break;
        }
    }

    ///////////////////////////////////////样式设置////////////////////////////////////////////

    @Override
    public void setWindowStatus() {
        getWindow().setBackgroundDrawableResource(R.color.white);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 0);
        BarUtils.setStatusBar4ImageView(this, 0, clTop);

        // When StatusBarLightMode returns 0, the status bar color is set again with 50 instead of
        // 0 as the last argument.
        if (StatusBarUtil.StatusBarLightMode(this) == 0) {
            BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 50);
        }
    }


    private void callHelp() {
        // Error dialog with no cancel button that ignores outside taps, so confirming is the only
        // way out, and confirming also finishes the activity.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        if (pDialog != null) {
            pDialog.setTitleText("提示");
            pDialog.setContentText("网络延时，请刷新订单列表。");
            pDialog.showCancelButton(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    finish();
                    sweetAlertDialog.dismiss();
                }
            });

            pDialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, matching the register in onCreate.
        EventBus.getDefault().unregister(this);
        // Releases the subscriptions held through RxComSubscription, including the countdown
        // started by subscribe.
        RxComSubscription.getInstance().onUnsubscribe();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
