/*
 * Shows one refuelling order, looked up by the id passed in the launching intent, and lets the
 * user cancel it, reopen its station, copy the order id or rate it. Each request goes through
 * getRequestTask with a numeric handle, and getResultResponse switches on that handle. Handle 1
 * loads the detail and then starts 2, which loads the rating labels. Handle 3 submits a rating and
 * reloads the detail, and 4 cancels the order, posts an OrderSave event and closes the screen. The
 * rating dialog is built when it is opened, and it shares the score, the label list and the
 * parallel selection flags with the activity; clicks from the bound views and the dialog's views
 * all reach the one onClick switch.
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
import com.tortetor.dylogistics.refuel.bean.OrderDetail;
import com.tortetor.dylogistics.refuel.bean.OrderSave;
import com.tortetor.dylogistics.refuel.customview.BaseDialog;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.BarUtils;
import com.tortetor.utils.KeyboardUtils;
import com.tortetor.utils.StatusBarUtil;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * getRequestTask, getResultResponse, pDialog, showShortToast and openActivity are used here
 * without being declared, so they come from BaseActivity.
 */
public class RefuelOrderDetailActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_fcreatetime)
    TextView tvFcreatetime;
    @BindView(R.id.tv_comments)
    TextView tvComments;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_foil_name)
    TextView tvFoilname;
    @BindView(R.id.tv_forderprice)
    TextView tvForderprice;
    @BindView(R.id.tv_foderdiscountprice)
    TextView tvFoderdiscountprice;
    @BindView(R.id.tv_foderdiscount)
    TextView tvFoderdiscount;
    @BindView(R.id.tv_xian)
    TextView tvXian;
    @BindView(R.id.tv_status_no)
    TextView tvStatusNo;
    @BindView(R.id.tv_status_button)
    TextView tvStatusButton;
    @BindView(R.id.img_beijing)
    ImageView imgBeijing;
    @BindView(R.id.tv_go_comments)
    TextView tvGoComments;

    /**
     * These dialog views stay null until initDialog runs, so commentNumber, commentClear and the
     * dialog click cases must only run after the dialog has been built.
     */
    private EditText et_comment;
    private ImageView img_com_one, img_com_two, img_com_three, img_com_four, img_com_five, img_com_ok;
    private TextView tv_comment_name, tv_comment_ok;
    private BaseDialog comDialog;
    private RecyclerView rvComName;
    private RefuelComNameAdapter refuelComNameAdapter;
    /**
     * Indexed by score minus one, so a score of 3 shows the third entry.
     */
    private String[] commentName = {"非常不满意，各方面都很差", "不满意，比较差", "一般，还需改善", "比较满意，仍可改善", "非常满意，无可挑剔"};
    private Unbinder unbinder;
    /**
     * Null until the first detail response arrives; the click cases that read it check for null
     * first.
     */
    private OrderDetail orderDetail;
    private List<Enuevaluate> enuevaluateList = new ArrayList<>();
    /**
     * Runs parallel to enuevaluateList: entry i is 1 when label i is selected and 0 otherwise;
     * both are rebuilt together in response 2, so their sizes stay equal.
     */
    private List<Integer> integerList = new ArrayList<>();
    /**
     * Star score from 1 to 5, sent as fscore; each time the dialog is built it is reset to 5
     * through commentNumber(5).
     */
    private int fscore = 5;
    /**
     * Order id from the intent extra "fid"; it is used for the detail request and as frelativeid
     * when a rating is submitted.
     */
    private String fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_order_detail);
        // Binding must come before setWindowStatus and init, because both use bound views (clTop
        // and tvTitle).
        unbinder = ButterKnife.bind(this);
        setWindowStatus();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void init() {
        tvTitle.setText("订单详情");
        fid = getIntent().getStringExtra("fid");
        // The dialog object is created only once; initDialog gives it a freshly inflated content
        // view each time it is opened.
        comDialog = new BaseDialog(this, R.style.iDialog);
        // Starts the load chain: the detail response (handle 1) in turn requests the labels
        // (handle 2).
        postOrderDetail();
    }

    private void postOrderDetail() {
        HashMap<String, String> param = new HashMap<>();
        param.put("fid", fid);
        getRequestTask("https://app.example/cscl/app/gasStation/order/view.do", param, 1);
    }

    private void postOrderEnuevaluate() {
        getRequestTask("https://app.example/cscl/app/gasStation/order/enuevaluate.do", 2);
    }

    private void postOrderEvaluate() {
        // Joins the rowids of the selected labels. For example, flags [1,0,1] over rowids 7, 9 and
        // 12 build "7,12,", and the trailing comma is removed below to give "7,12".
        StringBuilder sb_fevaluate = new StringBuilder();
        for (int i = 0; i < integerList.size(); i++) {
            if (integerList.get(i) == 1) {
                sb_fevaluate.append(enuevaluateList.get(i).getRowid() + ",");
            }
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("frelativeid", fid);
        // Reads the loaded detail, so a rating can only be submitted after response 1 has set
        // orderDetail.
        param.put("fshop_id", orderDetail.getFshop_id());
        param.put("fevaluate", et_comment.getText().toString().trim());
        param.put("fscore", "" + fscore);
        // With no label selected, flabel is still sent, as an empty string, not left out.
        if (sb_fevaluate.length() != 0) {
            param.put("flabel", sb_fevaluate.deleteCharAt(sb_fevaluate.length() - 1).toString());
        } else {
            param.put("flabel", "");
        }
        getRequestTask("https://app.example/cscl/app/gasStation/order/evaluate.do", param, 3);
    }

    /**
     * The parameter hides the field of the same name; the only caller passes orderDetail.getFid().
     */
    private void orderOff(String fid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("fid", fid);
        getRequestTask("https://app.example/cscl/app/gasStation/order/orderoff.do", hashMap, 4);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID) {
            case 1:
                orderDetail = result.getObj(OrderDetail.class);
                initView(orderDetail);
                // The labels are requested only after a detail arrives, so every detail reload,
                // including the one after a rating, fetches the labels again and clears all
                // selections to 0.
                postOrderEnuevaluate();
                break;
            case 2:
                // labels are reloaded after every detail request, so start from an empty list
                enuevaluateList.clear();
                integerList.clear();
                // Every label starts unselected, with a 0 flag at the same index.
                for (Enuevaluate mDataList : result.getList(Enuevaluate.class)) {
                    enuevaluateList.add(mDataList);
                    integerList.add(0);
                }
                // The adapter exists only once the dialog has been built. Before that the lists
                // are just filled, and rvComName later wraps these same list objects.
                if (refuelComNameAdapter != null) {
                    refuelComNameAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                // The detail is fetched again so the status and button match the rated order; the
                // success image and text in the dialog are shown at once, without waiting for that
                // reload.
                postOrderDetail();
                img_com_ok.setVisibility(View.VISIBLE);
                tv_comment_ok.setVisibility(View.VISIBLE);
                break;
            case 4:
                showShortToast("订单已取消");
                // Tells EventBus subscribers that the order changed, then closes this screen.
                EventBus.getDefault().post(new OrderSave());
                finish();
                break;
        }
    }

    private void initView(OrderDetail orderDetail) {
        // Only orders with status 2 show the entry that opens the rating dialog.
        if (orderDetail.getFstatus() == 2) {
            tvGoComments.setVisibility(View.VISIBLE);
        } else {
            tvGoComments.setVisibility(View.GONE);
        }
        tvOrderId.setText(String.format(this.getString(R.string.refuel_order_id), orderDetail.getFid()));
        tvFcreatetime.setText(String.format(this.getString(R.string.refuel_order_detail_time), orderDetail.getFcreatetimeString()));
        tvComments.setText(ComFuntion.status(orderDetail.getFstatus()));
        // tvStatusNo is only made visible here, for status 1; this method never hides it.
        if (orderDetail.getFstatus() == 1) {
            tvStatusNo.setVisibility(View.VISIBLE);
        }
        tvName.setText(orderDetail.getShop_name());
        tvFoilname.setText(orderDetail.getFoil_name());
        tvForderprice.setText("¥ " + orderDetail.getForderprice());
        tvFoderdiscountprice.setText("¥ " + orderDetail.getFoderdiscountprice());
        tvFoderdiscount.setText(String.format(this.getString(R.string.refuel_order_foderdiscoun), "" + orderDetail.getFoderdiscount()));
        // Status 2 overrides the button text; every other status takes its text from
        // ComFuntion.statusButton.
        if (orderDetail.getFstatus() == 2) {
            tvStatusButton.setText("再来一单");
        } else {
            tvStatusButton.setText(ComFuntion.statusButton(orderDetail.getFstatus()));
        }
    }

    private void rvComName() {
        // The labels are laid out four per row.
        GridLayoutManager gridManager = new GridLayoutManager(this, 4);
        rvComName.setLayoutManager(gridManager);
        // The adapter shares the activity's lists, so a flag or label change shows up after
        // notifyDataSetChanged.
        refuelComNameAdapter = new RefuelComNameAdapter(enuevaluateList, this, integerList);
        refuelComNameAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_commentName:
                        // Flips the flag at the tapped position between 1 and 0, so a second tap
                        // deselects the label.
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

    private void initDialog() {
        // A new view is inflated on every opening, so the comment text is empty and the stars go
        // back to 5. The label flags are kept, because the lists are reused.
        View view = LayoutInflater.from(this).inflate(R.layout.refuel_comment, null);
        comDialog.setCanceledOnTouchOutside(false);
        et_comment = view.findViewById(R.id.et_comment);
        LinearLayout ll_close = view.findViewById(R.id.ll_close);
        TextView tv_et_number = view.findViewById(R.id.tv_et_number);
        rvComName = view.findViewById(R.id.rv_item);
        rvComName();
        TextView tv_push = view.findViewById(R.id.tv_push);
        img_com_ok = view.findViewById(R.id.img_com_ok);
        tv_comment_ok = view.findViewById(R.id.tv_comment_ok);
        tv_comment_name = view.findViewById(R.id.tv_comment_name);
        img_com_one = view.findViewById(R.id.img_com_one);
        img_com_two = view.findViewById(R.id.img_com_two);
        img_com_three = view.findViewById(R.id.img_com_three);
        img_com_four = view.findViewById(R.id.img_com_four);
        img_com_five = view.findViewById(R.id.img_com_five);

        // The activity itself handles these clicks, in the tv_push, ll_close and img_com_* cases
        // of onClick.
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
                // Shows 60 minus the current length; for example, 12 typed characters show 48.
                tv_et_number.setText("" + (60 - editable.length()));
            }
        });

        et_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the EditText still handle the touch itself, after the soft
                // keyboard has been asked to show.
                KeyboardUtils.showSoftInput(RefuelOrderDetailActivity.this);
                return false;
            }
        });
        // Must run after the star views and tv_comment_name are found, since commentNumber writes
        // to them.
        commentNumber(5);
        comDialog.setContentView(view);
    }

    public void dialogCancel() {
        // Created as a progress dialog and switched to the warning type after it is shown; it
        // cannot be dismissed with back, only by its two buttons.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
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
                pDialog.dismiss();
                // Cancels the loaded order; the response comes back as handle 4.
                orderOff(orderDetail.getFid());
            }
        });

    }

    /**
     * The annotation wires only these five ids; the dialog's views are wired by hand in initDialog
     * and reach this same method.
     */
    @Override
    @OnClick({R.id.ll_back, R.id.tv_copy, R.id.cl_name, R.id.tv_status_button, R.id.tv_go_comments})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_copy:
                // Copy, station and status-button clicks do nothing until the detail has loaded.
                if (orderDetail == null) break;
                ComFuntion.copyText(orderDetail.getFid(), this);
                showShortToast("复制成功");
                break;
            case R.id.cl_name:
                if (orderDetail == null) break;
                Bundle bundle = new Bundle();
                bundle.putString("fid", orderDetail.getFshop_id());
                openActivity(RefuelDetailActivity.class, bundle);
                break;
            case R.id.tv_status_button:
                if (orderDetail == null) break;
                // Status 1 asks before cancelling; statuses 2 to 5 open the station page; any
                // other status does nothing.
                switch (orderDetail.getFstatus()) {
                    case 1:
                        dialogCancel();
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("fid", orderDetail.getFshop_id());
                        openActivity(RefuelDetailActivity.class, bundle1);
                        break;
                }
                break;
            case R.id.tv_go_comments:
                // The dialog is rebuilt only when it is not already showing, so a repeat tap does
                // not replace its open content.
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
                comDialog.dismiss();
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

    /**
     * Resets all five stars to gray so that commentNumber only has to color the first ones.
     */
    private void commentClear() {
        img_com_one.setBackgroundResource(R.drawable.refuel_com_star_gray);
        img_com_two.setBackgroundResource(R.drawable.refuel_com_star_gray);
        img_com_three.setBackgroundResource(R.drawable.refuel_com_star_gray);
        img_com_four.setBackgroundResource(R.drawable.refuel_com_star_gray);
        img_com_five.setBackgroundResource(R.drawable.refuel_com_star_gray);
    }

    /**
     * number must be 1 to 5; any other value throws ArrayIndexOutOfBoundsException at commentName.
     * For example, 3 grays all the stars, sets fscore to 3, shows the third label and colors stars
     * one to three blue.
     */
    private void commentNumber(int number) {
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

    @Override
    public void setWindowStatus() {
        getWindow().setBackgroundDrawableResource(R.color.white);
        // The status bar is set to white first.
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 0);
        BarUtils.setStatusBar4ImageView(this, 0, clTop);
        // When StatusBarUtil.StatusBarLightMode returns 0, the color is set again with 50 as the
        // third argument.
        if (StatusBarUtil.StatusBarLightMode(this) == 0) {
            BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 50);
        }
    }
}
