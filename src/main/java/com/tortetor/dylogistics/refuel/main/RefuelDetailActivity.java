/*
 * Shows one fuel station's detail page and runs the whole buy-and-pay flow for it. The station's
 * detail response fills the photo carousel, labels, oil list and a first page of comments, and the
 * section tabs follow the scroll position. Buying goes through these steps in order: fetch the
 * station's oils, then open the buy dialog for oil, gun and amount, then save the order, fetch the
 * pay types, and show the payment dialog. After that comes either the password dialog or a direct
 * pay submit, ending on the success page, Alipay, a WeChat request, or a bank SMS-code dialog with
 * a countdown. Every request goes through getRequestTask with an integer HandID, and
 * getResultResponse routes each reply by that ID. The steps hand state to each other through
 * fields such as orderSave, payType, balance, fid, foil_id and foil_gunid.
 */
package com.tortetor.dylogistics.refuel.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.tortetor.dylogistics.AddBankActivity;
import com.tortetor.dylogistics.NaviEmulatorActivity1;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.ComFuntion;
import com.tortetor.dylogistics.refuel.adapter.CommentAdapter;
import com.tortetor.dylogistics.refuel.adapter.OilAdapter;
import com.tortetor.dylogistics.refuel.adapter.RefuelOilIGunAdapter;
import com.tortetor.dylogistics.refuel.adapter.RefuelOilItemAdapter;
import com.tortetor.dylogistics.refuel.adapter.RefuelPaymentAdapter;
import com.tortetor.dylogistics.refuel.adapter.ViewAdapter;
import com.tortetor.dylogistics.refuel.bean.CommentBean;
import com.tortetor.dylogistics.refuel.bean.EventEvaluate;
import com.tortetor.dylogistics.refuel.bean.OrderSave;
import com.tortetor.dylogistics.refuel.bean.RefuelDetail;
import com.tortetor.dylogistics.refuel.bean.StationOil;
import com.tortetor.dylogistics.refuel.customview.BaseDialog;
import com.tortetor.dylogistics.refuel.customview.MyScrollView;
import com.tortetor.dylogistics.refuel.customview.StarView;
import com.tortetor.model.GsPayBean;
import com.tortetor.model.PayCallback;
import com.tortetor.model.ResultResponse;
import com.tortetor.retrofit.RxComSubscription;
import com.tortetor.utils.BarUtils;
import com.tortetor.utils.Constant;
import com.tortetor.utils.MD5;
import com.tortetor.utils.PayResult;
import com.tortetor.utils.SPUtils;
import com.tortetor.utils.SizeUtils;
import com.tortetor.utils.StatusBarUtil;
import com.tortetor.view.CirclePageIndicator;
import com.tortetor.view.OrderPayDialog;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 加油主页
 */
public class RefuelDetailActivity extends BaseActivity {

    //支付宝回调
    private static final int SDK_PAY_FLAG = 1;

    @Override
    @OnClick({R.id.ll_back, R.id.img_refuel_back, R.id.cl_address, R.id.tv_detail, R.id.tv_oil, R.id.tv_assess, R.id.tv_buy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.img_refuel_back:
                finish();
                break;
            case R.id.cl_address:
                // latitude is the cached location string read in initview with "0" as its default,
                // so "0" means no location has been stored and the map page is refused.
                if (latitude.equals("0")) {
                    showShortToast("请开启定位");
                } else {
                    Bundle bundle = new Bundle();
                    // The map page gets the station's coordinates, not the user's.
                    bundle.putString("latitude", refuelDetail.getLatitude());
                    bundle.putString("longitude", refuelDetail.getLongitude());
                    openActivity(RefuelMapActivity.class, bundle);

                }

                break;
            case R.id.tv_detail:
                // Each tab click first resets all three tabs to black and hides their underlines,
                // then highlights only its own tab.
                clearTextColor();
                tvDetail.setTextColor(getResources().getColor(R.color.blue));
                tvDetailXian.setVisibility(View.VISIBLE);
                imgRefuelBack.setVisibility(View.VISIBLE);
                // The Detail tab hides the sticky title bar and scrolls back to 20 px, the same
                // top state that handlerScrollView sets when the scroll position reaches 0.
                clTitle.setVisibility(View.GONE);
                clTitle.setClickable(false);
                scrollView.smoothScrollTo(0, 20);
                break;
            case R.id.tv_oil:
                clearTextColor();
                clTitle.setAlpha(1);
                tvOil.setTextColor(getResources().getColor(R.color.blue));
                // clVendorsHeight is filled in by a layout listener in scrollView(), so before the
                // first layout it is still 0 and this scrolls to the top.
                scrollView.smoothScrollTo(0, clVendorsHeight);
                tvOilXian.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_assess:
                clearTextColor();
                clTitle.setAlpha(1);
                tvAssess.setTextColor(getResources().getColor(R.color.blue));
                // rvOilHeight is the oil list height plus clVendorsHeight, so scrolling to it
                // passes the oil section and lands on the comments.
                scrollView.smoothScrollTo(0, rvOilHeight);
                tvAssessXian.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_buy:
                // The buy flow starts only when the detail response listed at least one oil.
                // stationOil() then fetches the purchasable oils (HandID 2), and that response
                // builds and opens the buy dialog.
                if (refuelDetail.getOilList().size() != 0) {
                    stationOil();
                } else {
                    showShortToast("该商店暂无油品优惠");
                }
                break;
            case R.id.tv_push:
                //判断加油对话框是否显示
                if (!paymentDialog.isShowing()) {
                    String etbuyamount = et_buy_amount.getText().toString().trim();
                    if (etbuyamount.length() == 0) {
                        showShortToast("请输入购买金额！");
                    } else if (etbuyamount.substring(etbuyamount.length() - 1, etbuyamount.length()).equals(".")) {
                        if (Double.parseDouble(etbuyamount.substring(0, etbuyamount.length() - 1)) > 0) {
                            orderSave(foil_gunid, etbuyamount.substring(0, etbuyamount.length() - 1));
                        } else {
                            showShortToast("请输入正确的金额！");
                        }
                    } else {
                        // The amount is sent as typed, so "12.50" is sent unchanged, while "0.00"
                        // parses to 0 and is rejected.
                        if (Double.parseDouble(etbuyamount) > 0) {
                            orderSave(foil_gunid, etbuyamount);
                        } else {
                            showShortToast("请输入正确的金额！");
                        }
                    }
                }

                break;
            case R.id.img_buy_close:
                buyDialog.dismiss();
                break;
            case R.id.btn_payment:
                // The payment adapter holds the row the user picked. That choice is stored in
                // payType, which submitOrderPay, submitBankCode and the HandID 6 reply all read.
                payType = refuelPaymentAdapter.getPayType();
                orderSavewx = null;
                // Balance payments (type 0), or any choice whose pay mode is 1, need a password.
                // They swap the payment dialog for the password dialog and clear any digits left
                // in sbnumber. Every other type is submitted at once with an empty password.
                if (payType.getPaymode() == 1 || payType.getType() == 0) {
                    payPasswordDialog();
                    paymentDialog.dismiss();
                    sbnumber.setLength(0);
                } else {
                    submitOrderPay("");
                }
                break;
            case R.id.ll_payment_close:
                // The close area asks for confirmation through cancelPay instead of closing
                // silently, because confirming cancels the saved order on the server.
                cancelPay();
                break;
            default:
                break;
        }
    }

    private CommentAdapter commentAdapter;
    @BindView(R.id.rv_comment)
    RecyclerView rvComment;
    @BindView(R.id.tv_comment_click)
    TextView tvCommentClick;

    private Button btnSend;

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    @BindView(R.id.cl_vendors)
    ConstraintLayout clVendors;
    @BindView(R.id.tv_shopName)
    TextView tvShopName;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_busines_score)
    TextView tvBusinesScore;
    @BindView(R.id.img_one)
    StarView imgOne;
    @BindView(R.id.ll_map)
    LinearLayout llMap;
    @BindView(R.id.img_address)
    ImageView imgAddress;
    @BindView(R.id.tv_address_distance)
    TextView tvAddressDistance;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_detail_xian)
    TextView tvDetailXian;
    @BindView(R.id.tv_oil)
    TextView tvOil;
    @BindView(R.id.tv_oil_xian)
    TextView tvOilXian;
    @BindView(R.id.tv_assess)
    TextView tvAssess;
    @BindView(R.id.tv_assess_xian)
    TextView tvAssessXian;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.scroll_view)
    MyScrollView scrollView;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.point_group)
    LinearLayout group;
    @BindView(R.id.cl_address)
    ConstraintLayout clAddress;
    @BindView(R.id.rv_oil)
    RecyclerView rvOil;
    @BindView(R.id.img_refuel_back)
    ImageView imgRefuelBack;
    @BindView(R.id.cl_title)
    ConstraintLayout clTitle;
    /**
     * Oils returned by the HandID 2 reply. initDialog and rvOilItem read index 0, so this list
     * must hold at least one entry when the buy dialog is built.
     */
    private List<StationOil> stationOilList;
    private RefuelPaymentAdapter refuelPaymentAdapter;
    private OilAdapter oilAdapter;
    /**
     * Oil rows from the station detail response, shown read-only in rvOil.
     */
    private List<RefuelDetail.OilListBean> oilListBeanList;
    private RefuelDetail refuelDetail;
    private BaseDialog paymentDialog;
    private BaseDialog passwordDialog;
    /**
     * Pay methods from the HandID 5 reply, with a synthetic "add bank card" entry (type 4)
     * appended at the end.
     */
    private List<GsPayBean> pays;
    //支付密码、验证码输入框
    private EditText et_one, et_two, et_three, et_four, et_five, et_six, et_code, et_password;
    /**
     * Set while the user drags the ViewPager and cleared when it goes idle. The 2-second timer in
     * subscribe() does not advance the carousel while this is true.
     */
    private boolean isTouched;
    private RefuelOilItemAdapter refuelOilItemAdapter;//油品
    /**
     * Current ViewPager position. With more than two images it starts at imageList.size() * 100
     * and only counts up, and dots are chosen by position % image count.
     */
    private int currentItem;  //当前位置   为了实现无限循环轮播
    private List<ImageView> imageViewList = new ArrayList<>(); //imageview对象集合
    private List<String> imageList = new ArrayList<>();    //图片url地址集合
    private RecyclerView rvOilItem, rvOilGunItem, rvBankCard;    //加油 油品   油枪   银行卡
    private List<String> stringList = new ArrayList<>();
    private EditText et_buy_amount;   //加油金额EditText
    //商家  油品  评价   三个导航距离顶部高度
    private int clAssessHeight, rvOilHeight, viewPagerHeight, clVendorsHeight;
    /**
     * One flag per oil, 1 for the selected oil and 0 for the rest. It is passed to
     * RefuelOilItemAdapter and rebuilt in place with clear() and add() before
     * notifyDataSetChanged().
     */
    private List<Integer> integerList = new ArrayList<>();   //控制油品点击选择
    /**
     * Same scheme as integerList, for the guns of the currently selected oil.
     */
    private List<Integer> integerList2 = new ArrayList<>();  //控制油枪点击选择
    private List<Integer> integerList3 = new ArrayList<>();
    private RefuelOilIGunAdapter refuelOilGunAdapter;     //油枪适配器
    private BaseDialog buyDialog;
    private ImageView img_buy_close;
    //数字键盘
    private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight, tv_nine, tv_zero, tv_right;
    private ImageView[] imageDots;
    private CirclePageIndicator indicator;
    /**
     * Digits entered on the password keypad. Its length after each append decides which of the six
     * boxes shows the digit.
     */
    private StringBuilder sbnumber = new StringBuilder();
    Button btn_payment;
    /**
     * Digits of the SMS code. et_code is always rewritten from the whole builder.
     */
    private StringBuilder sbver = new StringBuilder();
    private LinearLayout ll_payment_close;
    private BaseDialog verifyDialog;
    /**
     * The type-0 entry from pays. Its bankId carries two '#'-separated values: the first is shown
     * as the amount and used as the order price, the second is shown as the discount.
     */
    GsPayBean balance;
    private GsPayBean payType;
    /**
     * The order created by the HandID 3 reply. Its fid is used to fetch pay types, to cancel the
     * order and to open the success page, so the pay steps need it to be non-null.
     */
    private OrderSave orderSave;
    /**
     * Station id, taken from the intent or else from the value last stored in SPUtils.
     */
    private String fid = "";
    /**
     * Selected oil and gun ids. They are set to the first entries when the buy dialog is built,
     * updated on taps, and sent by orderSave().
     */
    private String foil_id = "";
    private String foil_gunid = "";
    /**
     * Cached coordinates as strings, defaulting to "0", which hides the distance and blocks the
     * map page.
     */
    private String longitude = "";
    private String latitude = "";

    private static OrderSave orderSavewx;

    private List<CommentBean> commentBeanList = new ArrayList<>();
    //高德地图定位
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Runs on the main thread and receives the Alipay result string that requestAliPay's worker
     * thread posts under SDK_PAY_FLAG. It closes the loading dialog first, whatever the outcome.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings({"unchecked", "deprecation"})
        public void handleMessage(Message msg) {
            closeLoading();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay into a status and a
                    // result.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (resultStatus.equals("9000")) {
                        paymentDialog.dismiss();
                        Bundle bundle = new Bundle();
                        // The success page is keyed by the fid of the order saved in the HandID 3
                        // reply.
                        bundle.putString("fid", orderSave.getFid());
                        openActivity(RefuelPaySuccessActivity.class, bundle);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showMessage("支付结果确认中,请稍后查看余额");

                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            showMessage("请安装支付宝APP后重试!");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            showMessage("取消支付!");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showMessage("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Drives the resend button of the SMS-code dialog. message.what carries the seconds left, sent
     * by startNum's thread from 60 down to 0. Each positive value updates the label, and the final
     * 0 makes the button clickable again.
     */
    public Handler mhandler = new Handler() {
        public void handleMessage(Message message) {

            if (message.what > 0) {

                btnSend.setText("( " + message.what + " ) 秒");
            } else {
                btnSend.setClickable(true);
                btnSend.setText("重新获取");
                btnSend.setTextColor(getResources().getColor(R.color.blue));

            }
        }
    };



    /*-------支付密码弹窗------*/
    private View.OnClickListener payPassword = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_one:
                    numeric_keypad(1);
                    break;
                case R.id.tv_two:
                    numeric_keypad(2);
                    break;
                case R.id.tv_three:
                    numeric_keypad(3);
                    break;
                case R.id.tv_four:
                    numeric_keypad(4);
                    break;
                case R.id.tv_five:
                    numeric_keypad(5);

                    break;
                case R.id.tv_six:
                    numeric_keypad(6);
                    break;
                case R.id.tv_seven:
                    numeric_keypad(7);
                    break;
                case R.id.tv_eight:
                    numeric_keypad(8);
                    break;
                case R.id.tv_nine:
                    numeric_keypad(9);
                    break;
                case R.id.tv_zero:
                    numeric_keypad(0);
                    break;
                case R.id.tv_right:
                    // Backspace removes the last digit and then clears the box at the length that
                    // remains. For example, going from 3 digits to 2 clears et_three, and going
                    // from 1 to 0 clears et_one.
                    if (sbnumber.length() != 0) {
                        sbnumber.deleteCharAt(sbnumber.length() - 1);
                        switch (sbnumber.length()) {
                            case 0:
                                et_one.setText("");
                                break;
                            case 1:
                                et_two.setText("");
                                break;
                            case 2:
                                et_three.setText("");
                                break;
                            case 3:
                                et_four.setText("");
                                break;
                            case 4:
                                et_five.setText("");
                                break;
                            case 5:
                                et_six.setText("");
                                break;
                            default:
                                break;

                        }
                    }

                    break;
                // Closing the password dialog fetches the pay types again (HandID 5). That reply
                // rebuilds and reopens the payment dialog, so the user goes back to choosing a
                // method.
                case R.id.ll_close:
                    passwordDialog.dismiss();
                    getPayType(orderSave.getFid());
                    break;
                case R.id.btn_password:
                    // The trimmed password is MD5-hashed inside submitOrderPay before it is sent.
                    submitOrderPay(et_password.getText().toString().trim());
                    break;
                default:

                    break;
            }
        }
    };
    /**
     * Click listener for the SMS-code dialog. The resend button submits the pay request again with
     * an empty password, and for a bank card its HandID 6 reply restarts the countdown.
     */
    private View.OnClickListener verify = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnSend:
                    submitOrderPay("");
                    break;
                case R.id.tv_one:
                    verify_numeric_keypad(1);
                    break;
                case R.id.tv_two:
                    verify_numeric_keypad(2);
                    break;
                case R.id.tv_three:
                    verify_numeric_keypad(3);
                    break;
                case R.id.tv_four:
                    verify_numeric_keypad(4);
                    break;
                case R.id.tv_five:
                    verify_numeric_keypad(5);
                    break;
                case R.id.tv_six:
                    verify_numeric_keypad(6);
                    break;
                case R.id.tv_seven:
                    verify_numeric_keypad(7);
                    break;
                case R.id.tv_eight:
                    verify_numeric_keypad(8);
                    break;
                case R.id.tv_nine:
                    verify_numeric_keypad(9);
                    break;
                case R.id.tv_zero:
                    verify_numeric_keypad(0);
                    break;
                case R.id.tv_right:
                    // Deleting rewrites et_code from sbver, and the dialog's TextWatcher submits
                    // only when the text is exactly 6 characters long.
                    if (sbver.length() != 0) {
                        sbver.deleteCharAt(sbver.length() - 1);
                        et_code.setText(sbver.toString());
                    }
                    break;
                case R.id.ll_close:
                    cancelPay();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Countdown seconds shared by the countdown thread and startNum. Both read and change it only
     * while holding the activity's monitor.
     */
    int num = 60;
    private Thread countThread;
    /**
     * Navigation start and end points, each stored as [latitude, longitude].
     */
    private double[] SPoints = new double[2];
    private double[] EPoints = new double[2];


    /**
     * Handles the single location result requested by locationInit. On success it opens the in-app
     * navigation from the current position to the station, whose coordinate strings are parsed
     * with Double.valueOf.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            closeLoading();
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    double longitude = aMapLocation.getLongitude();//获取经度
                    double latitude = aMapLocation.getLatitude();//获取纬度

                    String address = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getRoad();
                    // The start point comes from the fix itself. The end point comes from the
                    // station detail, so refuelDetail must already be loaded.
                    SPoints[0] = aMapLocation.getLatitude();
                    SPoints[1] = aMapLocation.getLongitude();
                    EPoints[0] = Double.valueOf(refuelDetail.getLatitude());
                    EPoints[1] = Double.valueOf(refuelDetail.getLongitude());

                    Intent intent = new Intent(RefuelDetailActivity.this, NaviEmulatorActivity1.class);
                    intent.putExtra("SPoints", SPoints);
                    intent.putExtra("EPoints", EPoints);
                    startActivity(intent);

                } else {
                    //定位失败
                    showShortToast("定位失败！");

                }
            }

        }
    };

    /**
     * An evaluation event refetches the station detail. Its reply also requests the comments
     * again, so a new review shows up on this page.
     */
    @Subscribe
    public void onEventMainThread(EventEvaluate event) {
        cityDetial();
    }

    /**
     * The order matters here: ButterKnife.bind needs the content view, setWindowStatus needs the
     * bound clTop, and initview starts the first request only after EventBus registration and the
     * carousel timer are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_busines_detail);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // 绑定Activity
        ButterKnife.bind(this);
        setWindowStatus();
        EventBus.getDefault().register(this);
        subscribe();
        initview();

    }

    public void initview() {

        // An incoming fid is saved to SPUtils, so a later launch whose extras lack "fid" reuses
        // the last station. The intent must still carry an extras bundle.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("fid")) {
            fid = bundle.getString("fid");
            SPUtils.put(this, "fid", fid);
        } else {
            if (fid.equals("")) {
                fid = "" + SPUtils.get(this, "fid", "");
            }
        }

        longitude = "" + SPUtils.get(this, "longitude", "0");


        latitude = "" + SPUtils.get(this, "latitude", "0");

        // Starts the HandID 1 request, whose reply fills the page and then asks for the comments.
        cityDetial();


        scrollView();

        // The four dialogs are created once here, and their content views are set again each time
        // the matching init method runs.
        buyDialog = new BaseDialog(this, R.style.iDialog);
        paymentDialog = new BaseDialog(this, R.style.iDialog);
        passwordDialog = new BaseDialog(this, R.style.iDialog);
        verifyDialog = new BaseDialog(this, R.style.iDialog);


        llMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Prefers the external AMap app, opened through its URI scheme. If that app's data
                // directory is not found, it falls back to a one-shot location fix followed by
                // in-app navigation.
                if (refuelDetail != null) {
                    double lo = Double.parseDouble(refuelDetail.getLongitude());
                    double la = Double.parseDouble(refuelDetail.getLatitude());
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=示例运输&lat=" + la + "&lon=" + lo + "&dev=0&style=2"));
                    intent.setPackage("com.autonavi.minimap");
                    if (isInstallByread("com.autonavi.minimap")) {
                        startActivity(intent);
                    } else {
                        locationInit();
                    }
                } else {
                    showShortToast("终点坐标不明确,请确认");
                }

            }
        });


        tvCommentClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle1 = new Bundle();
                bundle1.putString("fid", fid);
                openActivity(CommonListActivity.class, bundle1);
            }
        });

        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when pmsCheck reports the CALL_PHONE permission as granted, passing
                // request code 0.
                boolean state = pmsCheck(new String[]{"android.permission.CALL_PHONE"}, 0);
                if (state) {
                    callHelp(refuelDetail.getShopPhone());
                }
            }
        });
    }

    /**
     * Reuses the base class's pDialog, which showLoading opens, and turns it into a yes/no prompt
     * showing the station phone. Only "yes" places the call with ACTION_CALL.
     */
    private void callHelp(String phone) {

        showLoading("联系加油站");

        pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        pDialog.setContentText("电话：" + phone + "\n是否拨打？");
        pDialog.showCancelButton(true);
        pDialog.setConfirmText("是");
        pDialog.setCancelText("否");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(callintent);
            }
        });

    }


    /**
     * Treats an app as installed when its directory under /data/data exists.
     */
    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }


    /**
     * Requests the station detail (HandID 1), sending the cached coordinates with "0.0" as the
     * fallback so the server can compute the distance.
     */
    private void cityDetial() {
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("longitude", "" + SPUtils.get(this, "longitude", "0.0"));
        params.put("latitude", "" + SPUtils.get(this, "latitude", "0.0"));
        getRequestTask("https://api.example/cscl/app/gasStation/cityDetail.do", params, 1);
    }


    /**
     * Requests the station's purchasable oils and guns (HandID 2).
     */
    private void stationOil() {
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", fid);
        getRequestTask("https://api.example/cscl/app/gasStation/findStationOil.do", params, 2);
    }

    /**
     * Saves an order (HandID 3) for the station fid, the selected oil foil_id, the given gun and
     * the amount string.
     */
    private void orderSave(String foil_gunid, String buyAmount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("foil_id", foil_id);
        params.put("foil_gunid", foil_gunid);
        params.put("fshop_id", fid);
        params.put("forderprice", buyAmount);
        getRequestTask("https://api.example/cscl/app/gasStation/order/save.do", params, 3);
    }

    /**
     * Cancels the order with the given fid (HandID 7).
     */
    private void orderOff(String fid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", fid);
        getRequestTask("https://api.example/cscl/app/gasStation/order/orderoff.do", params, 7);
    }

    /**
     * Opens the success page only when both extras are present and dataRf equals "payRefuel", the
     * same string requestWX sets as extData.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String pay = "";
        String dataRf = "";
        if (!TextUtils.isEmpty(intent.getStringExtra("pay"))) {
            pay = intent.getStringExtra("pay");
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("dataRf"))) {
            dataRf = intent.getStringExtra("dataRf");
        }

        if (!TextUtils.isEmpty(pay) && !TextUtils.isEmpty(dataRf)) {
            if (dataRf.equals("payRefuel")) {
                openActivity(RefuelPaySuccessActivity.class);
            }
        }
    }

    /*
        滚动高度监听

     */
    private void scrollView() {

        // Measures the section offsets that drive the tabs and the title bar's fade. The vendors
        // and oil listeners stay registered, so both offsets are recomputed on every layout pass.
        ViewTreeObserver vto = viewpager.getViewTreeObserver();
        ViewTreeObserver vto2 = clVendors.getViewTreeObserver();
        ViewTreeObserver vto3 = rvOil.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()

        {
            @Override
            public void onGlobalLayout() {
                // 180 px is subtracted so the tab switches a little before the vendors block ends.
                // For example, a height of 900 gives 720.
                clVendorsHeight = clVendors.getHeight() - 180;
            }
        });
        vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()

        {
            @Override
            public void onGlobalLayout() {
                // This uses whatever clVendorsHeight holds at that moment. With a vendors height
                // of 900 (offset 720) and an oil list of 600, the comment section starts at 1320.
                rvOilHeight = rvOil.getHeight() + clVendorsHeight;
            }
        });
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()

        {
            @Override
            public void onGlobalLayout() {
                // The pager listener removes itself after the first layout, so viewPagerHeight is
                // measured only once.
                viewpager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = viewpager.getWidth();
                viewPagerHeight = viewpager.getHeight();

            }
        });

        scrollView.smoothScrollTo(0, 20);
        scrollView.setOnTouchListener(new View.OnTouchListener()

        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // While dragging, the title bar's alpha grows with the scroll position.
                        // For example, a scroll of 150 over a pager height of 600 gives an alpha
                        // of 0.25.
                        if (scrollView.getScrollY() == 0) {
                            clTitle.setAlpha(0);
                            imgRefuelBack.setVisibility(View.VISIBLE);
                            clTitle.setClickable(false);
                        } else {
                            imgRefuelBack.setVisibility(View.GONE);
                            clTitle.setAlpha((float) ((double) scrollView.getScrollY() / (double) viewPagerHeight));
                            clTitle.setClickable(true);
                        }
                        // There are three ranges: below clVendorsHeight highlights Detail, above
                        // it but below rvOilHeight highlights Oil, and from rvOilHeight on
                        // highlights Assess. A scroll exactly at clVendorsHeight leaves the tabs
                        // unchanged.
                        if (scrollView.getScrollY() < clVendorsHeight) {
                            clearTextColor();
                            tvDetail.setTextColor(getResources().getColor(R.color.blue));
                            tvDetailXian.setVisibility(View.VISIBLE);
                        }

                        if (scrollView.getScrollY() > clVendorsHeight) {
                            if (scrollView.getScrollY() < rvOilHeight) {
                                clearTextColor();
                                tvOil.setTextColor(getResources().getColor(R.color.blue));
                                tvOilXian.setVisibility(View.VISIBLE);
                            } else {
                                clearTextColor();
                                tvAssess.setTextColor(getResources().getColor(R.color.blue));
                                tvAssessXian.setVisibility(View.VISIBLE);
                            }

                        }


                        break;
                    case MotionEvent.ACTION_UP:

                        // A fling keeps moving after the finger lifts, so the final title and tab
                        // state is recomputed one second later by handlerScrollView.
                        handlerScrollView.sendEmptyMessageDelayed(0, 1000);

                        break;
                    default:
                        break;
                }
                // Returns false so the scroll view still receives and handles the touch itself.
                return false;
            }
        });

    }

    /**
     * Uses the same tab ranges as the drag handler. It also switches clTitle between GONE at
     * scroll 0 and VISIBLE elsewhere, swapping it with the floating back image.
     */
    private Handler handlerScrollView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (scrollView.getScrollY() == 0) {
                imgRefuelBack.setVisibility(View.VISIBLE);
                clTitle.setVisibility(View.GONE);
                clTitle.setAlpha(0);
                clTitle.setClickable(false);
            } else {
                if (clTitle.getVisibility() == View.GONE) {
                    clTitle.setVisibility(View.VISIBLE);
                    imgRefuelBack.setVisibility(View.GONE);
                }
                clTitle.setAlpha((float) ((double) scrollView.getScrollY() / (double) viewPagerHeight));

                clTitle.setClickable(true);
            }
            if (scrollView.getScrollY() < clVendorsHeight) {
                clearTextColor();
                tvDetail.setTextColor(getResources().getColor(R.color.blue));
                tvDetailXian.setVisibility(View.VISIBLE);
            }

            if (scrollView.getScrollY() > clVendorsHeight) {
                if (scrollView.getScrollY() < rvOilHeight) {
                    clearTextColor();
                    tvOil.setTextColor(getResources().getColor(R.color.blue));
                    tvOilXian.setVisibility(View.VISIBLE);
                } else {
                    clearTextColor();
                    tvAssess.setTextColor(getResources().getColor(R.color.blue));
                    tvAssessXian.setVisibility(View.VISIBLE);
                }

            }

        }
    };


    private void clearTextColor() {

        tvDetail.setTextColor(getResources().getColor(R.color.black));
        tvOil.setTextColor(getResources().getColor(R.color.black));
        tvAssess.setTextColor(getResources().getColor(R.color.black));
        tvDetailXian.setVisibility(View.GONE);
        tvOilXian.setVisibility(View.GONE);
        tvAssessXian.setVisibility(View.GONE);


    }


    /**
     * Unsubscribes the shared RxComSubscription, which stops the carousel timer started in
     * subscribe(). It also unregisters from EventBus, interrupts the countdown thread, drops
     * pending countdown messages and releases the location client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxComSubscription.getInstance().onUnsubscribe();
        EventBus.getDefault().unregister(this);
        if (countThread != null) {
            countThread.interrupt();
        }
        mhandler.removeCallbacksAndMessages(null);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }


    /**
     * Fetches the first page of 3 comments for this station, with the reply routed under the given
     * HandID (4 from the detail reply).
     */
    private void getCommentList(int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fshop_id", fid);
        params.put("page", "1");
        params.put("rows", "3");
        getRequestTask("https://api.example/cscl/app/" + Constant.Url.commentList, params, id);
    }


    /**
     * The layout manager blocks its own vertical scrolling, so the list scrolls only with the
     * outer scroll view.
     */
    private void rvCom() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvComment.setLayoutManager(layoutManager);
        commentAdapter = new CommentAdapter(commentBeanList, this);
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        });
        rvComment.setAdapter(commentAdapter);


    }

    private void rvOil() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvOil.setLayoutManager(layoutManager);
        oilAdapter = new OilAdapter(oilListBeanList);
        oilAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        });
        rvOil.setAdapter(oilAdapter);


    }


    /**
     * Finds the first type-0 (balance) entry and marks it with feffect 1 when its balance is zero
     * or less, which the selection handler below rejects. The payment dialog is built and shown
     * only when such an entry exists.
     */
    private void rvBankCard(View view) {
        closeLoading();
        for (GsPayBean pay : pays) {
            if (pay.getType() == 0) {
                if (pay.getBalance() <= 0) {
                    pay.setFeffect(1);
                }
                balance = pay;
                break;
            }
        }
        if (balance != null) {
            btn_payment = (Button) view.findViewById(R.id.btn_payment);
            TextView tv_offers = (TextView) view.findViewById(R.id.tv_offerss);
            btn_payment.setOnClickListener(this);
            TextView tv_balance = (TextView) view.findViewById(R.id.tv_pay_balance);
            tv_balance.setText("¥" + balance.getBankId().split("#")[0]);
            tv_offers.setText("示例运输优惠¥" + balance.getBankId().split("#")[1]);


            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rvBankCard.setLayoutManager(layoutManager);
            refuelPaymentAdapter = new RefuelPaymentAdapter(pays, this);
            refuelPaymentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.cl_select:
                            GsPayBean payBean = pays.get(position);
                            // Only entries with feffect 2 can be selected, and any other value
                            // shows the "unavailable" message.
                            if (payBean.getFeffect() == 2) {
                                switch (payBean.getType()) {
                                    case 0:
                                    case 1://支付宝
                                    case 2://网页微信
                                    case 3:
                                    case 5:
                                        refuelPaymentAdapter.select(position);
                                        break;
                                    case 4://添加银行卡
                                        // Type 4 is the synthetic entry appended in the HandID 5
                                        // reply. It opens AddBankActivity with request code 123
                                        // instead of being selected.
                                        openActivity(AddBankActivity.class, 123);

                                        break;
                                    default:
                                }
                            } else {
                                showMessage("当前方式不可用！");
                            }
                            // The button state is recomputed after every tap, so it follows how
                            // many rows are selected and which ones.
                            onPayBtnClickable();
                            break;
                    }
                }
            });
            rvBankCard.setAdapter(refuelPaymentAdapter);
            // With a positive balance, row 0 is preselected, and if the balance is below the
            // rounded price the adapter is switched with setPayMode(true). For example, a price
            // string "88.456" rounds half-up to 88.46, and a balance of 50 is below that.
            // Otherwise row 1 is preselected.
            if (balance.getBalance() > 0) {
                refuelPaymentAdapter.select(0);
                BigDecimal big = new BigDecimal(Double.valueOf(balance.getBankId().split("#")[0]));
                double price = big.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (balance.getBalance() < price) {
                    refuelPaymentAdapter.setPayMode(true);
                }

            } else {
                refuelPaymentAdapter.select(1);
            }
            onPayBtnClickable();

            paymentDialog.show();
        }

    }


    /**
     * Disables the button and shows the shortfall when the balance is positive but below the price
     * and is the only selection. For example, a price of 88.46 and a balance of 50 give a
     * difference rounded half-up to 38.46, shown in the "还差¥38.46" text. In every other case the
     * button is enabled as "立即支付".
     */
    private void onPayBtnClickable() {
        int count = refuelPaymentAdapter.countSelect();
        BigDecimal big = new BigDecimal(Double.valueOf(balance.getBankId().split("#")[0]));
        double price = big.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (0 < balance.getBalance() && balance.getBalance() < price && count == 1 && refuelPaymentAdapter.getSelect().get(0).getType() == 0) {
            BigDecimal big1 = new BigDecimal(price - balance.getBalance());
            double diff = big1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            btn_payment.setText("还差¥" + diff + "，请继续选择支付方式");
            btn_payment.setBackgroundResource(R.drawable.paybtnbgr);
            btn_payment.setTextSize(16);
            btn_payment.setClickable(false);
        } else {
            BigDecimal big1 = new BigDecimal(price - balance.getBalance());
            double diff = big1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            btn_payment.setText("立即支付");
            btn_payment.setBackgroundResource(R.drawable.selector_btn_oilpay);
            btn_payment.setTextSize(18);
            btn_payment.setClickable(true);
        }
    }

    /**
     * Builds the buy dialog's content. stationOilList must not be empty, because the first oil and
     * its first gun are preselected.
     */
    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.refuel_buy_dialog, null);
        buyDialog.setCanceledOnTouchOutside(false);
        img_buy_close = (ImageView) view.findViewById(R.id.img_buy_close);
        rvOilItem = (RecyclerView) view.findViewById(R.id.rv_oil_item);
        rvOilGunItem = (RecyclerView) view.findViewById(R.id.rv_oil_gun);
        img_buy_close.setOnClickListener(this);

        et_buy_amount = (EditText) view.findViewById(R.id.et_buy_amount);
        et_buy_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals, so "12.345" becomes "12.34". Calling setText here
                // fires this watcher again, and the second pass finds nothing left to change.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_buy_amount.setText(s);
                        et_buy_amount.setSelection(s.length());
                    }
                }
                // substring(0) is the whole string, so this matches only when the trimmed text is
                // exactly ".", which becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_buy_amount.setText(s);
                    et_buy_amount.setSelection(2);
                }

                // A leading zero followed by anything but a dot collapses to "0", so "05" becomes
                // "0". Without a dot the integer part is capped at 5 characters, so "123456"
                // becomes "12345".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2)
                            .equals(".")) {
                        et_buy_amount.setText(s.subSequence(0, 1));
                        et_buy_amount.setSelection(1);
                        return;
                    }
                } else if (!s.toString().contains(".") && s.toString().length() > 5) {
                    et_buy_amount.setText(s.toString().substring(0, 5));
                    et_buy_amount.setSelection(5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        TextView tv_push = (TextView) view.findViewById(R.id.tv_push);
        tv_push.setOnClickListener(this);
        rvOilItem();
        rvOilGunItem(stationOilList.get(0).getOilgunDetail());
        buyDialog.setContentView(view);
    }

    /**
     * The payment dialog gets a fresh view each time. rvBankCard fills it and shows the dialog
     * only if a balance entry exists.
     */
    private void payBankDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.refuel_confirm_payment_dialog, null);
        paymentDialog.setCanceledOnTouchOutside(false);
        paymentDialog.setCancelable(false);
        ll_payment_close = (LinearLayout) view.findViewById(R.id.ll_payment_close);
        ll_payment_close.setOnClickListener(this);
        rvBankCard = (RecyclerView) view.findViewById(R.id.rv_bank_card);
        rvBankCard(view);

        paymentDialog.setContentView(view);
    }

    /**
     * The digit goes into the box matching the builder's new length. A 7th or later digit is
     * appended to sbnumber but never displayed.
     */
    private void numeric_keypad(int number) {
        sbnumber.append(number);
        switch (sbnumber.toString().length()) {
            case 1:

                et_one.setText(number + "");
                break;

            case 2:

                et_two.setText(number + "");
                break;
            case 3:

                et_three.setText(number + "");
                break;
            case 4:

                et_four.setText(number + "");
                break;
            case 5:

                et_five.setText(number + "");
                break;
            case 6:

                et_six.setText(number + "");
                break;
            default:
                break;
        }
    }

    /**
     * Inflates a new password view each time. The password is typed into et_password and sent by
     * the confirm button through the payPassword listener.
     */
    private void payPasswordDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.refuel_password_dialog, null);
        passwordDialog.setCancelable(false);
        passwordDialog.setContentView(view);
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        Button btn_password = (Button) view.findViewById(R.id.btn_password);
        btn_password.setOnClickListener(payPassword);
        et_password = (EditText) view.findViewById(R.id.et_password);
        passwordDialog.show();
        ll_close.setOnClickListener(payPassword);

    }

    /**
     * Builds the SMS-code dialog. Its keypad and resend button use the verify listener, and a
     * TextWatcher submits the code automatically once et_code holds 6 characters.
     */
    private void verifyDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.refuel_verify_dialog, null);
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.setCancelable(false);
        verifyDialog.setContentView(view);
        et_code = (EditText) view.findViewById(R.id.et_code);
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(verify);
        btnSend = (Button) view.findViewById(R.id.btnSend);
        TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
        TextView tv_three = (TextView) view.findViewById(R.id.tv_three);
        TextView tv_four = (TextView) view.findViewById(R.id.tv_four);
        TextView tv_five = (TextView) view.findViewById(R.id.tv_five);
        TextView tv_six = (TextView) view.findViewById(R.id.tv_six);
        TextView tv_seven = (TextView) view.findViewById(R.id.tv_seven);
        TextView tv_eight = (TextView) view.findViewById(R.id.tv_eight);
        TextView tv_nine = (TextView) view.findViewById(R.id.tv_nine);
        TextView tv_zero = (TextView) view.findViewById(R.id.tv_zero);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        btnSend.setOnClickListener(verify);
        tv_one.setOnClickListener(verify);
        tv_two.setOnClickListener(verify);
        tv_three.setOnClickListener(verify);
        tv_four.setOnClickListener(verify);
        tv_five.setOnClickListener(verify);
        tv_six.setOnClickListener(verify);
        tv_seven.setOnClickListener(verify);
        tv_eight.setOnClickListener(verify);
        tv_nine.setOnClickListener(verify);
        tv_zero.setOnClickListener(verify);
        tv_right.setOnClickListener(verify);
        TextWatcher watchListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = et_code.getText().toString();
                // Submits through submitBankCode (HandID 8) only at exactly 6 characters, so a
                // longer sbver never triggers a submit.
                if (!TextUtils.isEmpty(code) && code.length() == 6) {
                    submitBankCode(code);
                }
            }
        };
        et_code.addTextChangedListener(watchListener);


    }

    private void verify_numeric_keypad(int number) {
        sbver.append(number);
        et_code.setText(sbver.toString());
    }


    /**
     * Interrupts any running countdown and resets num under the lock, so an old thread and a new
     * one never decrement num together.
     */
    public void startNum() {
        synchronized (this) {
            if (countThread != null) {
                countThread.interrupt();
            }
            num = 60;  //每次点击重置为60计数器
        }
        showShortToast("验证码已发送，请注意查收！");
        btnSend.setClickable(false);
        btnSend.setTextColor(getResources().getColor(R.color.text_color_auxiliary));
        Thread td = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        synchronized (RefuelDetailActivity.this) {
                            // Stops once num is below zero. Values 60 down to 0 are sent, which is
                            // 61 messages one second apart, and the last one (0) resets the
                            // button.
                            if (Thread.currentThread().isInterrupted() || num < 0) {
                                break;
                            }
                            mhandler.sendEmptyMessage(num--);
                        }
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        countThread = td;
        td.start();

    }

    /**
     * Resets the gun flags and selects the first gun, so the list must not be empty. The guns are
     * shown in a 4-column grid.
     */
    private void rvOilGunItem(final List<StationOil.OilgunDetailBean> oilgunDetailBean) {
        integerList2.clear();
        for (StationOil.OilgunDetailBean bean : oilgunDetailBean) {
            integerList2.add(0);
        }
        integerList2.set(0, 1);
        foil_gunid = oilgunDetailBean.get(0).getOilGunId();
        GridLayoutManager gridManager = new GridLayoutManager(RefuelDetailActivity.this, 4);
        rvOilGunItem.setLayoutManager(gridManager);
        refuelOilGunAdapter = new RefuelOilIGunAdapter(oilgunDetailBean, this, integerList2);
        refuelOilGunAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_commentName:
                        integerList2.clear();
                        for (StationOil.OilgunDetailBean bean : oilgunDetailBean) {
                            integerList2.add(0);
                        }
                        integerList2.set(position, 1);
                        // Tapping a gun moves the single 1 flag to that position and records its
                        // id for the next order.
                        foil_gunid = oilgunDetailBean.get(position).getOilGunId();
                        refuelOilGunAdapter.notifyDataSetChanged();
                        break;


                }
            }
        });
        rvOilGunItem.setAdapter(refuelOilGunAdapter);
    }


    /**
     * Selecting an oil rebuilds the gun grid with that oil's guns, which resets the gun selection
     * to the first gun.
     */
    private void rvOilItem() {
        integerList.clear();
        for (StationOil oil : stationOilList) {
            integerList.add(0);
        }
        foil_id = stationOilList.get(0).getOilId();
        integerList.set(0, 1);
        GridLayoutManager gridManager = new GridLayoutManager(RefuelDetailActivity.this, 4);
        rvOilItem.setLayoutManager(gridManager);
        refuelOilItemAdapter = new RefuelOilItemAdapter(stationOilList, this, integerList);
        refuelOilItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_commentName:
                        integerList.clear();
                        for (StationOil oil : stationOilList) {
                            integerList.add(0);
                        }
                        integerList.set(position, 1);
                        refuelOilItemAdapter.notifyDataSetChanged();
                        foil_id = stationOilList.get(position).getOilId();
                        rvOilGunItem(stationOilList.get(position).getOilgunDetail());
                        break;

                }
            }
        });
        rvOilItem.setAdapter(refuelOilItemAdapter);
    }


    /**
     * Every 2 seconds the carousel advances one page unless the user is dragging. The timer is
     * held by RxComSubscription until onDestroy unsubscribes it.
     */
    private void subscribe() {
        RxComSubscription.getInstance().addSubscription(Observable.interval(2, TimeUnit.SECONDS), new Subscriber<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                if (!isTouched) {
                    // 不循环时在前两张间来回
                    currentItem = imageList.size() > 2 ? currentItem + 1 : (currentItem + 1) % 2;
                    viewpager.setCurrentItem(currentItem);
                }
            }
        });
    }

    /**
     * The image URL field is a comma-separated list of relative paths, each prefixed with the base
     * URL and loaded by Glide with refuel_defult_pic as the error image. A null field gives one
     * empty entry, so a single page and a single dot still appear.
     */
    private void initViewPager() {
        if (refuelDetail.getUrl() != null) {
            imageList.clear();
            for (int i = 0; i < refuelDetail.getUrl().split(",").length; i++) {
                imageList.add(refuelDetail.getUrl().split(",")[i]);
            }
        } else {
            imageList.clear();
            imageList.add(new String());
        }


        group.removeAllViews();
        imageViewList.clear();
        // The dot array is reallocated only when the image count changes, but every element is
        // recreated on each call anyway.
        if (imageDots == null || imageDots.length != imageList.size()) {
            imageDots = new ImageView[imageList.size()];
        }
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this)
                    .load("https://api.example/cscl/" + imageList.get(i))
                    .error(R.drawable.refuel_defult_pic)

                    .into(imageView);
            imageViewList.add(imageView);
            // 为集合创建对应数目的小点,并设置宽高
            imageDots[i] = new ImageView(this);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    SizeUtils.dp2px(6, this), SizeUtils.dp2px(6, this));
            mParams.gravity = Gravity.CENTER_HORIZONTAL;
            mParams.setMargins(SizeUtils.dp2px(3, this), 0, SizeUtils.dp2px(3, this), 0);
            imageDots[i].setLayoutParams(mParams);

            // 默认选中的是第一张图片，此时第一个小点是选中状态，其他不是
            imageDots[i].setBackgroundResource(R.drawable.dotblue);
            // The disabled state marks the current page's dot, which starts as the first one.
            if (i == 0) {
                imageDots[i].setEnabled(false);
            } else {
                imageDots[i].setEnabled(true);
            }
            // 将小点放入到布局中
            group.addView(imageDots[i]);

        }
        viewpager.setAdapter(new ViewAdapter(imageViewList));
        // 不足三张时不循环，从第一张开始
        currentItem = imageList.size() > 2 ? imageList.size() * 100 : 0;
        viewpager.setCurrentItem(currentItem);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //当页面正在滚动时
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            //当页面被选中时
            @Override
            public void onPageSelected(int position) {
                currentItem = position;

                //修改指示器状态
                for (int i = 0; i < imageDots.length; i++) {
                    imageDots[i].setEnabled(true);
                }
                // The modulo maps the pager position to a dot. For example, position 304 with 3
                // images lights dot 1.
                imageDots[currentItem % imageDots.length].setEnabled(false);

            }

            //页面滑动状态改变
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:

                        isTouched = false;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isTouched = true;
                        break;
                }
            }
        });
    }

    /**
     * Paints the window and status bar white. When StatusBarUtil.StatusBarLightMode returns 0, the
     * status bar color is applied again with an alpha of 50.
     */
    @Override
    public void setWindowStatus() {
        getWindow().setBackgroundDrawableResource(R.color.white);
        // 设置状态栏颜色
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 0);
        BarUtils.setStatusBar4ImageView(this, 0, clTop);
        //判断是否为白色状态栏
        if (StatusBarUtil.StatusBarLightMode(this) == 0) {
            //处理黑色
            BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 50);
        }
    }


    /**
     * Requests the pay methods available for the saved order (HandID 5), whose reply builds the
     * payment dialog.
     */
    private void getPayType(String orderNumber) {
        showLoading("正在获取支付方式。。。");
        HashMap<String, String> params = new HashMap<>();
        params.put("gsnumber", orderNumber);
        getRequestTask("https://api.example/cscl/app/gasStation/getPayType.do", params, 5);
    }

    /**
     * Builds the payOrder request from payType. A balance payment or any nonzero pay mode adds the
     * MD5 of the password. A nonzero pay mode sends fpayType "0" and the real type as fotherType.
     * For example, type 1 with pay mode 1 sends fotherType "1" and fpayType "0", while type 1 with
     * pay mode 0 sends fpayType "1". Bank cards add fbankId.
     */
    private void submitOrderPay(String pwd) {
        try {
            showLoading("正在支付。。。");

            HashMap<String, String> params = new HashMap<>();
            if (payType == null) {
                showMessage("请选择支付方式！");
                closeLoading();
            } else {
                if (payType.getType() == 2) {
                    // WeChat payment needs the app installed, so the request is not sent at all
                    // without it.
                    if (!api.isWXAppInstalled()) {
                        showShortToast("请安装微信APP后重试！");
                        closeLoading();
                        return;
                    }
                }

                if (payType.getType() == 0 || payType.getPaymode() != 0) {
                    params.put("fpaypassword", "" + MD5.getMessageDigest(pwd));
                }
                if (payType.getPaymode() != 0) {
                    params.put("fotherType", "" + payType.getType());
                    params.put("fpayType", "0");
                } else {
                    params.put("fpayType", "" + payType.getType());
                }
                if (payType.getType() == 3) {
                    params.put("fbankId", payType.getBankId());
                }
                params.put("number", balance.getCarNumber());
                getRequestTask("https://api.example/cscl/app/gasStation/order/payOrder.do", params, 6);
            }
        } catch (Exception e) {
            showShortToast("支付异常！");
            finish();
        }
    }


    /**
     * Sends the 6-digit SMS code with the saved bank id (HandID 8). The reply opens the success
     * page.
     */
    public void submitBankCode(String code) {
        showLoading("正在支付。。。");
        HashMap<String, String> params = new HashMap<>();
        params.put("fverifyCode", code);
        params.put("ftype", "1");
        params.put("number", balance.getCarNumber());
        params.put("fbankId", payType.getBankId());
        getRequestTask("https://api.example/cscl/app/order/payOrderBank.do", params, 8);
    }


    /**
     * WeChat API handle created in onCreate and used by submitOrderPay and requestWX.
     */
    private IWXAPI api;

    /**
     * Routes each successful reply by the HandID given to getRequestTask, after closing any
     * loading dialog.
     */
    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        super.getResultResponse(result, HandID);
        closeLoading();
        switch (HandID) {
            case 1:
                Gson gson = new Gson();
                Type type = new TypeToken<RefuelDetail>() {
                }.getType();
                // The detail reply fills the carousel and labels, then the oil list, then requests
                // the comments. refuelDetail must be set before any tab, map or buy action is
                // used.
                refuelDetail = gson.fromJson(result.getData(), type);

                initViewPager();
                tvShopName.setText(refuelDetail.getShopName());
                imgOne.setStarNumber(refuelDetail.getFinalScore() + "");
                tvBusinesScore.setText(refuelDetail.getFinalScore() + "分");
                tvStartTime.setText("营业时间：" + refuelDetail.getStartTimeString() + "-" + refuelDetail.getEndTimeString());
                tvService.setText(refuelDetail.getServer());
                tvAddress.setText(refuelDetail.getAddress());
                // Uses the longitude cached in initview, so "0" hides the distance and its icon.
                if (longitude.equals("0")) {
                    tvAddressDistance.setVisibility(View.GONE);
                    imgAddress.setVisibility(View.GONE);
                } else {
                    tvAddressDistance.setText(ComFuntion.Distance(refuelDetail.getDistance()));
                }

                oilListBeanList = refuelDetail.getOilList();
                rvOil();
                getCommentList(4);

                break;
            case 2:
                // The buy dialog is rebuilt and shown only when it is not already visible, so a
                // repeated tap does not reset its content.
                stationOilList = result.getList(StationOil.class);
                if (!buyDialog.isShowing()) {
                    initDialog();
                    buyDialog.show();
                }

                break;
            case 3:
                Gson gson1 = new Gson();
                orderSave = gson1.fromJson(result.getData(), OrderSave.class);
                // The new order's fid is stored in SPUtils under "orderSavewx".
                SPUtils.put(this, "orderSavewx", orderSave.getFid());
                // Closes the buy dialog, posts an empty OrderSave event and fetches the pay types.
                // This step is skipped while the payment dialog is already open.
                if (!paymentDialog.isShowing()) {
                    buyDialog.dismiss();
                    EventBus.getDefault().post(new OrderSave());
                    getPayType(orderSave.getFid());
                }

                break;
            case 4:
                commentBeanList = new ArrayList<>();
                commentBeanList = result.getList(CommentBean.class);
                if (commentBeanList.size() == 0) {
                    tvCommentClick.setClickable(false);
                    tvCommentClick.setText("暂无评价");
                } else {
                    tvCommentClick.setClickable(true);
                    tvCommentClick.setText("查看全部评价");
                }

                rvCom();
                break;
            case 5:
                pays = result.getList(GsPayBean.class);
                // Appends an "add bank card" entry with feffect 2 so it is always selectable.
                // Selecting it opens AddBankActivity instead of paying.
                GsPayBean bean = new GsPayBean();
                bean.setType(4);
                bean.setFeffect(2);
                bean.setBalance(0);
                bean.setBankId("0");
                bean.setBankName("添加银行卡付款");
                bean.setCarNumber("0");
                pays.add(bean);
                payBankDialog();
                break;
            case 6:
                passwordDialog.dismiss();
                paymentDialog.dismiss();
                // The next step depends on the chosen type. Type 0 is already paid and opens the
                // success page. Type 1 hands the returned order string to Alipay. Type 2 reads a
                // JSON object from data.url for WeChat. Type 3 opens the SMS-code dialog and
                // starts the countdown. Any other type does nothing more here.
                switch (payType.getType()) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putString("fid", orderSave.getFid());
                        openActivity(RefuelPaySuccessActivity.class, bundle);
                        break;
                    case 1://支付宝
                        requestAliPay(result.getObj(PayCallback.class).getUrl());
                        break;
                    case 2://网页微信
                        try {
                            requestWX(new JSONObject(result.getData()).getJSONObject("url"));
                        } catch (Exception e) {
                            showShortToast("数据异常！HandID=" + HandID);
                            finish();
                        }
                        break;
                    case 3://银行卡支付
                        paymentDialog.dismiss();
                        if (!verifyDialog.isShowing()) {
                            verifyDialog();
                            verifyDialog.show();
                        }
                        // Clears any earlier code before the countdown starts. The watcher sees
                        // empty text, so nothing is submitted.
                        et_code.setText("");
                        sbver.setLength(0);

                        startNum();
                        break;
                }
                break;
            case 7:
                showShortToast("订单已成功取消");
                // Posts an empty OrderSave event after the server confirms the cancellation.
                EventBus.getDefault().post(new OrderSave());

                break;
            case 8:
                verifyDialog.dismiss();
                Bundle bankBundle = new Bundle();
                bankBundle.putString("fid", orderSave.getFid());
                openActivity(RefuelPaySuccessActivity.class, bankBundle);
                break;
        }
    }


    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        super.getResultResponseError(result, HandID);

    }

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on a new thread and the result comes
     * back through mHandler. The loading dialog is closed right after the thread starts.
     */
    private void requestAliPay(String payUrl) {
        showLoading("正在支付。。。");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(RefuelDetailActivity.this);
                String result = alipay.pay(payUrl, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        closeLoading();
    }

    /**
     * Copies the signed fields from the JSON object into a PayReq. A missing key throws, and the
     * HandID 6 caller turns that into a toast and finish(). extData "payRefuel" is the value
     * onNewIntent checks for.
     */
    private void requestWX(JSONObject jo) throws Exception {
        showLoading("正在支付。。。");
        PayReq request = new PayReq();
        request.appId = jo.getString("appid");
        request.partnerId = jo.getString("partnerid");
        request.prepayId = jo.getString("prepayid");
        request.packageValue = jo.getString("package");
        request.nonceStr = jo.getString("noncestr");
        request.timeStamp = jo.getString("timestamp");
        request.sign = jo.getString("sign");
        request.extData = "payRefuel";
        api.sendReq(request);
        closeLoading();
        if (paymentDialog.isShowing()) {
            paymentDialog.dismiss();
        }
    }


    /**
     * Back is consumed on every key-down. With the payment or code dialog open it asks to cancel
     * the order, with the password dialog open it returns to the pay methods, and otherwise it
     * closes the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (paymentDialog.isShowing() || verifyDialog.isShowing()) {
                cancelPay();
            } else if (passwordDialog.isShowing()) {
                if (orderSave != null) {
                    getPayType(orderSave.getFid());
                }

            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before giving up the payment. OK closes all three pay dialogs and cancels the saved
     * order (HandID 7), so orderSave must be non-null. "点错了" only closes this prompt.
     */
    public void cancelPay() {
        final OrderPayDialog dialog = new OrderPayDialog(this, "亲！您要放弃支付吗？", R.drawable.ownerks);
        dialog.setOkText("取消订单支付");
        dialog.setCancelText("点错了");
        dialog.setGravity(Gravity.CENTER);
        dialog.setOnclickListener(new CheckSinglekeyOnclickListener() {
            @Override
            public void onOK(String values) {
                paymentDialog.dismiss();
                verifyDialog.dismiss();
                passwordDialog.dismiss();
                orderOff(orderSave.getFid());
                dialog.cancel();
            }

            @Override
            public void onCancle() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Replaces any earlier client with a new one that requests a single high-accuracy fix with
     * address details and mock locations refused. The result arrives in mLocationListener, which
     * closes the loading dialog opened here.
     */
    public void locationInit() {
        showLoading("正在调起高德导航...");
        //初始化定位
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //只获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


}
