/*
 * Shows a driver the orders open to grab in a pull-to-refresh list, plays a sound and a short icon
 * animation when the newest order changes, and tracks the driver's sign-in queue position. Every
 * server call goes through getRequestTask with a HandID, and getResultResponse dispatches each
 * reply by that ID: 0 order list, 2 position upload, 3 ranking, 4 sign-in, 5 and 6 queue status. A
 * repeating location client uploads the position every three minutes, and each upload reply
 * reloads the orders; a second, one-shot client serves the sign-in button. mHandler is passed to
 * the adapter and carries animation steps, reloads and the once-a-minute status poll, and it
 * ignores messages between onPause and onResume.
 */
package com.tortetor.base.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.R;
import com.tortetor.base.adapter.GrabOrderAdapter;
import com.tortetor.model.CarLine;
import com.tortetor.model.GrabOrderBean;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.CountdownDialog;
import com.tortetor.view.XListView;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GrabOrderFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * Static, so the last ranking list outlives this fragment instance. When an order reply is
     * empty, orders is pointed at this same list, so a later write through orders in
     * setDriverState also changes it.
     */
    private static List<OrderDetailBean> driverRanking = new ArrayList<>();
    private int ORDER_TYPE = 1;
    /**
     * Sent as the page size and used by onLoadMore to work out the next page number.
     */
    private int pagesize = 15;
    GrabOrderAdapter adapter;
    private List<GrabOrderBean> gorders;
    /**
     * The list the adapter shows; after an empty order reply it is the driverRanking list itself,
     * not a copy.
     */
    private List<OrderDetailBean> orders;
    private FrameLayout noOrder;
    private XListView lvGOrder;
    private EditText etSearch;
    private LinearLayout layLoad;
    private ImageView btnSign;
    private CountdownDialog dialogimg;

    private ImageView ivLoad;
    private LinearLayout layAnim;
    private ImageView ivIon;
    private AnimationDrawable animationLoad;
    /**
     * Zero means no fix has arrived yet; sendPosition skips the upload while either coordinate is
     * still zero.
     */
    private double longitude = 0;
    private double latitude = 0;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mSignClient = null;
    private MediaPlayer mp;
    private BigDecimal bigDecimal;

    @Override
    public void instanceRootView(LayoutInflater inflater) {
        rootView = inflater.inflate(com.tortetor.dylogistics.R.layout.frament_grad_order, null);
        // Created once here; getResultResponse creates it again when onDestroy has released it and
        // set it to null.
        mp = MediaPlayer.create(activity, R.raw.new_order);
    }

    /**
     * The two icons startAnim alternates between, picked by msg.arg1 of a what 1 message, so arg1
     * must be 0 or 1.
     */
    private int[] arrayImg = {R.drawable.amap_navi_route_icon_input_add_btn, R.drawable.amap_navi_route_icon_input_add_black_press};
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Messages that arrive between onPause and onResume are dropped; a dropped poll (what 4)
            // is noted so onResume restarts the poll. what 1
            // shows an icon frame (arg1 indexes arrayImg), 2 hides the new-order animation, 3
            // reloads orders and 4 requests the queue status.
            if (isHandler) {
                switch (msg.what) {
                    case 1:
                        ivIon.setImageResource(arrayImg[msg.arg1]);
                        break;
                    case 2:
                        layAnim.setVisibility(View.GONE);
                        break;
                    case 3:
                        getData();
                        break;
                    case 4:
                        getRefreshData();
                        break;
                }
            } else if (msg.what == 4) {
                pollDropped = true;
            }
        }
    };
    /**
     * Id of the newest order seen so far. It stays empty until the first non-empty order list, and
     * that first list always triggers the alert.
     */
    private String orderID = "";
    /**
     * Set false in onPause and true in onResume; mHandler checks it before acting on any message.
     */
    private boolean isHandler = true;
    /**
     * Set when a what 4 poll message is dropped while paused, so onResume knows to restart the
     * poll instead of doing a one-off check.
     */
    private boolean pollDropped = false;

    /**
     * Binds the views, builds the shared order query and starts the first loads. The loading view
     * shown here stays up until the first reply or error, since both result callbacks close it.
     */
    @Override
    public void findView() {
        noOrder = (FrameLayout) rootView.findViewById(com.tortetor.dylogistics.R.id.noOrder);
        lvGOrder = (XListView) rootView.findViewById(com.tortetor.dylogistics.R.id.lvGOrder);
        layLoad = (LinearLayout) rootView.findViewById(com.tortetor.dylogistics.R.id.layLoad);
        ivLoad = (ImageView) rootView.findViewById(com.tortetor.dylogistics.R.id.ivLoad);
        layAnim = (LinearLayout) rootView.findViewById(com.tortetor.dylogistics.R.id.layAnim);
        ivIon = (ImageView) rootView.findViewById(com.tortetor.dylogistics.R.id.ivIon);
        btnSign = (ImageView) rootView.findViewById(com.tortetor.dylogistics.R.id.btn_sign);
        btnSign.setOnClickListener(this);
        animationLoad = (AnimationDrawable) ivLoad.getDrawable();

        gorders = new ArrayList<>();
        orders = new ArrayList<>();
        etSearch = (EditText) rootView.findViewById(com.tortetor.dylogistics.R.id.etSearch);
        etSearch.addTextChangedListener(watcher);
        // Paging by pulling up is off; the list only supports pull-to-refresh.
        lvGOrder.setPullLoadEnable(false);
        lvGOrder.setPullRefreshEnable(true);
        lvGOrder.setXListViewListener(this);
        layAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = v.getId() + "";
            }
        });
        // This one map is the order-list query. getData, onRefresh, onLoadMore and the search
        // watcher all edit it, so a keyword typed once stays in every later reload until the text
        // changes again.
        hashMap = new HashMap<>();
        hashMap.put("userId", SPUtils.getUserInfo(activity, 1));
        hashMap.put("pagesize", pagesize + "");
        hashMap.put("pagenum", "1");
        // Starts three independent streams: the ranking request (HandID 3), periodic location
        // uploads, and the queue-status poll (HandID 5), which keeps rescheduling itself.
        getdriverRanking();
        showLoadView();
        locationInit();
        getRefreshData();
    }


    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke reloads the first page of orders that match the text.
            hashMap.put("keyword", s.toString());
            // getData resets pagenum to 1, so a search always starts from the first page.
            getData();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 获取车队排名信息
     */
    public void getdriverRanking() {
        getRequestTask("https://logistics.example/cscl/app/order/carRankingLoad.do", null, 3);
    }

    /**
     * Sums each row's measured height plus the dividers between rows. For example, 3 rows of 100
     * px with 2 px dividers give 300 + 2 × 2 = 304 px, which is set as the list height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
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
     * Continuous location: each fix goes to mLocationListener, which stores it and calls
     * sendPosition, and that reply (HandID 2) reloads the orders, so the order list also refreshes
     * on every position upload.
     */
    public void locationInit() {
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(3 * 60 * 1000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        showMessage("定位中...");
        mLocationClient.startLocation();
    }

    /**
     * One-shot location for signing in. Any earlier sign-in client is destroyed first, so repeated
     * taps leave only one client alive. This also replaces the shared mLocationOption field.
     */
    public void locationInitOnlyOne() {
        if (mSignClient != null) {
            mSignClient.onDestroy();
        }
        mSignClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mSignClient.setLocationListener(mLocationListener2);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mSignClient.setLocationOption(mLocationOption);
        //启动定位
        showMessage("定位中...");
        mSignClient.startLocation();
    }

    /**
     * Uses the coordinates of this one fix only. The locals shadow the longitude and latitude
     * fields, so a sign-in fix does not change the position sendPosition uploads.
     */
    public AMapLocationListener mLocationListener2 = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    double longitude = amapLocation.getLongitude();
                    double latitude = amapLocation.getLatitude();
                    HashMap<String, String> params = new HashMap<>();
                    String userId = SPUtils.getUserInfo(activity, 1);
                    params.put("id", userId);
                    params.put("latitude", latitude + "");
                    params.put("longitude", longitude + "");
                    getRequestTask("https://logistics.example/cscl/app/carLine/sign.do", params, 4);

                } else {
                    showShortToast("定位失败！");
                }
            }
        }
    };
    /**
     * Stores the fix in the fields before uploading it, so sendPosition reads this fix.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    longitude = amapLocation.getLongitude();
                    latitude = amapLocation.getLatitude();
                    sendPosition();
                } else {
                    showShortToast("定位失败！");
                }
            }
        }
    };

    /**
     * Runs on a new newest order. The icon is set at once, and the worker thread only sleeps and
     * sends messages; every later view change is made inside mHandler.
     */
    private void startAnim() {
        layAnim.setVisibility(View.VISIBLE);
        ivIon.setImageResource(R.drawable.amap_navi_route_icon_input_add_btn_black);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One message is sent per second. step 0 and 1 set the icon to arrayImg[0] and
                // arrayImg[1], and step 2 hides layAnim and ends the loop, so the effect lasts
                // about three seconds. The sleep comes before the send, so each step appears a
                // second after it is built.
                int step = 0;
                while (step <= 2) {
                    try {
                        Message msg = new Message();
                        if (step < 2) {
                            msg.what = 1;
                            msg.arg1 = step;
                        } else {
                            msg.what = 2;
                        }
                        step++;
                        Thread.sleep(1000);
                        mHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Each call builds a new adapter over whatever orders currently points to, either the order
     * list or the ranking list, and resets the list's refresh time.
     */
    private void initData(int total) {
        adapter = new GrabOrderAdapter(activity, orders, mHandler);
        lvGOrder.setAdapter(adapter);
        lvGOrder.setRefreshTime();
    }

    /**
     * Always asks for the first page with the current keyword. The reply comes back as HandID 0
     * and replaces the whole list.
     */
    private void getData() {
        adapter = null;
        hashMap.put("pagenum", "1");
        getRequestTask("https://logistics.example/cscl/app/driver/grabOrderLoad.do", hashMap, 0);
    }

    /**
     * Uploads the stored fix as HandID 2; nothing is sent until both coordinates are non-zero.
     */
    private void sendPosition() {
        if (latitude != 0 && longitude != 0) {
            HashMap<String, String> params = new HashMap<>();
            String userId = SPUtils.getUserInfo(activity, 1);
            params.put("userId", userId);
            params.put("latitude", latitude + "");
            params.put("longitude", longitude + "");
            getRequestTask("https://logistics.example/cscl/app/car/carPosition.do", params, 2);
        }
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        closeLoadView();
        closeView();
        switch (HandID) {
            case 0:
                orders = result.getList(OrderDetailBean.class);
                setVisibility(com.tortetor.dylogistics.R.id.llhead, View.GONE);
                // An empty order list falls back to the ranking list with its header shown, if a
                // ranking has loaded; otherwise the empty list is shown.
                if (orders.size() == 0) {
                    if (driverRanking.size() > 0) {
                        setVisibility(com.tortetor.dylogistics.R.id.llhead, View.VISIBLE);
                        orders = driverRanking;
                    }
                } else {
                    // Alert rule: with no id seen yet, any non-empty list alerts. After that, only
                    // a change in the first row's id does. For example, with orderID "17", a list
                    // whose first id is 17 stays silent, but 18 plays the sound, starts the
                    // animation and sets orderID to "18".
                    if (!TextUtils.isEmpty(orderID)) {
                        String s = orders.get(0).getId() + "";
                        if (!s.equals(orderID)) {
                            noOrder.setVisibility(View.GONE);
                            // The player may have been released by onDestroy, so it is recreated
                            // before it is started.
                            if (mp == null)
                                mp = MediaPlayer.create(activity, R.raw.new_order);
                            mp.start();
                            startAnim();
                        }
                    } else {
                        noOrder.setVisibility(View.GONE);
                        if (mp == null)
                            mp = MediaPlayer.create(activity, R.raw.new_order);
                        mp.start();
                        startAnim();
                    }
                    orderID = orders.get(0).getId() + "";
                }
                initData(result.getTotal());
                break;
            case 2:
                // A position upload finished, so the order list is reloaded.
                getData();
                break;
            case 3:
                // Replaces the shared ranking list. It is shown only when non-empty; an empty
                // ranking leaves the current list on screen.
                driverRanking = result.getList(OrderDetailBean.class);
                if (driverRanking != null) {
                    if (driverRanking.size() > 0) {
                        setVisibility(com.tortetor.dylogistics.R.id.llhead, View.VISIBLE);
                        orders = driverRanking;
                        initData(result.getTotal());
                    }
                }
                break;
            case 4:
                // On a sign-in reply with a body, a loading view shows for 2 s, then the success
                // dialog and queue text appear, and a status check is queued for 60 s later.
                final CarLine carLine = result.getObj(CarLine.class);
                if (carLine != null) {
                    showLoading("正在签到");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), 2);
                            pDialog.setTitleText("签到成功");
                            pDialog.showCancelButton(false);
                            pDialog.setCanceledOnTouchOutside(true);
                            pDialog.setCancelable(false);
                            pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            pDialog.show();
                            initText(carLine);
                            Message message = new Message();
                            message.what = 4;
                            mHandler.sendMessageDelayed(message, 60 * 1000);
                        }
                    }, 2000);
                }
                break;
            case 5:
                CarLine carLine1 = result.getObj(CarLine.class);
                // Status 2 builds the queue-position text, the other listed codes set fixed texts,
                // and any other code keeps the previous tvstatus.
                int fstatus1 = carLine1.getFstatus();
                if (fstatus1 == 1) {
                    tvstatus = "亲爱哒，您还没有签到呢，快去签到排队吧~";
                } else if (fstatus1 == 2) {
                    initRefreshText(carLine1);
                } else if (fstatus1 == 3) {
                    tvstatus = "亲爱哒，该送货了";
                } else if (fstatus1 == 4) {
                    tvstatus = "亲爱哒，请到工厂再点击签到";
                } else if (fstatus1 == 5) {
                    tvstatus = "亲爱哒，您还没签到呢，快去签到排队吧";
                }
                setDriverState();
                Message message = new Message();
                message.what = 4;
                // Each detection reply with HandID 5 schedules message 4 again after 60 s. That
                // message calls getRefreshData, whose reply comes back here, so the queue status
                // is polled once a minute. If the message arrives while paused, the handler drops
                // it and onResume restarts the poll with HandID 5.
                mHandler.sendMessageDelayed(message, 60 * 1000);
                break;
            case 6:
                // Same status mapping as HandID 5 but without rescheduling, so the checks from
                // onResume and onRefresh do not start extra poll chains.
                CarLine carLine2 = result.getObj(CarLine.class);
                int fstatus2 = carLine2.getFstatus();
                if (fstatus2 == 1) {
                    tvstatus = "亲爱哒，您还没有签到呢，快去签到排队吧~";
                } else if (fstatus2 == 2) {
                    initRefreshText(carLine2);
                } else if (fstatus2 == 3) {
                    tvstatus = "亲爱哒，该送货了";
                } else if (fstatus2 == 4) {
                    tvstatus = "亲爱哒，请到工厂再点击签到";
                } else if (fstatus2 == 5) {
                    tvstatus = "亲爱哒，您还没签到呢，快去签到排队吧";
                }
                setDriverState();
                break;
        }
    }

    /**
     * Builds the queue text from the area, the vehicle class carSpec 1 to 6 and the position sort.
     * A carSpec outside 1 to 6 keeps the old text. The text is then pushed to the list.
     */
    private void initRefreshText(CarLine carLine) {
        int carSpec = carLine.getCarSpec();
        int sort = carLine.getSort();
        String activeArea = carLine.getActiveArea();
        if (carSpec == 1) {
            tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "面包车型p排第" + sort + "位";
        } else if (carSpec == 2) {
            tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "2.5米车型排第" + sort + "位";
        } else if (carSpec == 3) {
            tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "4.2米车型排第" + sort + "位";
        } else if (carSpec == 4) {
            tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "5.2米车型排第" + sort + "位";
        } else if (carSpec == 5) {
            tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "6.8米车型排第" + sort + "位";
        } else if (carSpec == 6) {
            tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "9.6米车型排第" + sort + "位";
        }
        setDriverState();
    }

    /**
     * After signing in, fstatus 1 gives the queue-position text and 2 a not-signed-in text; other
     * codes keep the old text.
     */
    private void initText(CarLine carLine) {
        String activeArea = carLine.getActiveArea();
        int fstatus = carLine.getFstatus();
        int sort = carLine.getSort();
        int carSpec = carLine.getCarSpec();
        if (fstatus == 1) {
            if (carSpec == 1) {
                tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "面包车型p排第" + sort + "位";
            } else if (carSpec == 2) {
                tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "2.5米车型排第" + sort + "位";
            } else if (carSpec == 3) {
                tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "4.2米车型排第" + sort + "位";
            } else if (carSpec == 4) {
                tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "5.2米车型排第" + sort + "位";
            } else if (carSpec == 5) {
                tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "6.8米车型排第" + sort + "位";
            } else if (carSpec == 6) {
                tvstatus = "亲爱哒，签到成功，当前在" + activeArea + "9.6米车型排第" + sort + "位";
            }
        } else if (fstatus == 2) {
            tvstatus = "亲爱哒，签到不成功呢，您还在停车中呢";
        }
        setDriverState();
    }

    /**
     * The latest driver status text, which setDriverState writes into the ranking row.
     */
    private String tvstatus = "";

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        super.getResultResponseError(result, HandID);
        closeLoadView();
        closeView();
    }

    @Override
    public void onRefresh() {
        adapter = null;
        hashMap.put("pagenum", "1");
        getData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    getResumeData();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * HandID 5: its reply schedules the next poll, so calling this keeps the once-a-minute chain
     * going.
     */
    private void getRefreshData() {
        HashMap<String, String> params = new HashMap<>();
        String userId = SPUtils.getUserInfo(activity, 1);
        params.put("id", userId);
        getRequestTask("https://logistics.example/cscl/app/carLine/detection.do", params, 5);
    }

    /**
     * HandID 6: a single status check whose reply does not schedule another.
     */
    private void getResumeData() {
        HashMap<String, String> params = new HashMap<>();
        String userId = SPUtils.getUserInfo(activity, 1);
        params.put("id", userId);
        getRequestTask("https://logistics.example/cscl/app/carLine/detection.do", params, 6);
    }

    @Override
    public void onLoadMore() {
        if (adapter != null) {
            int pagenum = adapter.getCount() / pagesize + 1;
            hashMap.put("pagenum", pagenum + "");
        } else {
            hashMap.put("pagenum", "1");
        }
    }

    /**
     * When the first row has type 999, the status text goes into the row at index 2 and into the
     * same slot of driverRanking. The adapter is rebuilt either way, so the text shows at once.
     */
    private void setDriverState() {
        if (orders != null && !orders.isEmpty()) {
            if (orders.get(0).getType() == 999) {
                OrderDetailBean orderDetailBean = orders.get(2);
                orderDetailBean.setDriverRankingState(tvstatus);
                driverRanking.set(2, orderDetailBean);
            }
        }
        initData(3);
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators of the list.
     */
    public void closeView() {
        lvGOrder.stopRefresh();
        lvGOrder.stopLoadMore();
    }

    /**
     * The isRunning checks make show and close safe to call repeatedly, since every reply calls
     * close.
     */
    public void showLoadView() {
        layLoad.setVisibility(View.VISIBLE);
        if (!animationLoad.isRunning()) {
            animationLoad.start();
        }
    }

    public void closeLoadView() {
        layLoad.setVisibility(View.GONE);
        if (animationLoad.isRunning()) {
            animationLoad.stop();
        }
    }

    /**
     * Looks the view up by id on each call instead of keeping a field.
     */
    private void setVisibility(int id, int v) {
        rootView.findViewById(id).setVisibility(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            //关闭定位
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (mSignClient != null) {
            mSignClient.onDestroy();
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.tortetor.dylogistics.R.id.btn_sign:
                locationInitOnlyOne();
                break;
        }
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isHandler = true;
        // Re-enables the handler. After 500 ms it requests the queue status with HandID 6, which
        // refreshes the text, or with HandID 5 to restart the poll if its message was dropped.
        final boolean restartPoll = pollDropped;
        pollDropped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    if (restartPoll) {
                        getRefreshData();
                    } else {
                        getResumeData();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        // Only the handler is muted here; the location clients keep running, and replies still
        // reach getResultResponse.
        super.onPause();
        isHandler = false;
    }

}
