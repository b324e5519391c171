/*
 * Polls a server every minute for an order's address list and the car's current position, and
 * draws both on an AMap map. A Timer tick posts a message to a main-thread Handler, which requests
 * the address list; the list reply then requests the car position. The position reply draws
 * markers and starts an asynchronous drive-route search, whose callback draws the route overlay.
 * The ISNORUN flag gates ticks across this chain so a new cycle starts only after the previous one
 * has finished or failed. ISNOFIRST records how far the first cycle got, so the list adapter and
 * the address markers are built only once.
 */
package com.tortetor.dylogistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.CarPoAddresAdapter;
import com.tortetor.map.DYDrivingRouteOverlay;
import com.tortetor.model.AddressCPBean;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.ResultResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实时车位置
 */
public class RealCarPositionActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {


    private AMap aMap;
    private OrderLsBean order;
    private List<AddressCPBean> aladdres;
    /**
     * Null until a position reply carries nonzero coordinates, and reset to null when either
     * coordinate comes back as "0"; initLocData and refresh do nothing while it is null.
     */
    private AddressCPBean carPosition;
    private CarPoAddresAdapter adapter;
    private ListView lvAaddres;
    private AddressCPBean takeAddres,naviAddres;
    private MapView mapView;
    private TextView tvTitle;
    private String orderId;
    private ImageView iv_arrow;
    private Context mContext;
    /**
     * The only car marker on the map; refresh removes it before adding a new one, so one car icon
     * remains.
     */
    Marker carmark;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private int states = 0;
    private double[] SPoints={0,0};
    private double[] EPoints={0,0};

    /**
     * Stage counter: 0 before any address list, 1 once the list adapter is built, 2 once the first
     * car position has drawn the address markers; after that, positions only call refresh.
     */
    private int ISNOFIRST = 0;
    /**
     * Timer ticks are dropped while this is false. It goes false after an address list is accepted
     * and true again at the end of refresh, when a reply is dropped or fails, or in onRestart and
     * onResume.
     */
    private boolean ISNORUN = true;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can start the request and later touch views.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getAddresDetail();
            }
            super.handleMessage(msg);
        }
    };

    private Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread, so it only posts a message instead of calling the request
     * directly.
     */
    TimerTask tt = new TimerTask() {
        @Override
        public void run() {
            if(ISNORUN) {
                Message msg = new Message();
                msg.what = 1;
                mhandler.sendMessage(msg);
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realcarposition);
        Bundle bundle = getIntent().getExtras();
        // Without the serialized order no timer is scheduled, so the screen shows only the empty
        // map and a toast.
        if (bundle != null&&bundle.getSerializable("orderLs") != null) {
            order = (OrderLsBean) bundle.getSerializable("orderLs");
        }
        mContext = getApplicationContext();

        mapView = (MapView) findViewById(R.id.mapCar); //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        init();
        if(order!=null){
            startGetCar();
        }else{
            showShortToast("未获取到订单信息");
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ISNORUN = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        ISNORUN = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ISNORUN = false;
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled Timer can never schedule again, so polling cannot restart for this instance.
        tt.cancel();
        timer.cancel();
        mapView.onDestroy();
    }

    private void startGetCar(){
        // First tick after 100 ms, then one every 60 000 ms; a TimerTask can be scheduled only
        // once, so this must run at most once per activity.
        timer.schedule(tt, 100, 60000);
    }
    @Override
    public void backbtn(View v){
        // Stops polling before the base back handling runs, so no tick fires a request for a
        // closing screen.
        tt.cancel();
        timer.cancel();

        super.backbtn(v);
    }


    /***
     * 初始化控件、事件等
     */
    @Override
    public void init() {
        if (aMap == null) {
            aMap = mapView.getMap(); //以上代码使用地址mapView创建了地图控制器aMap，用于地图的地图控制以及绘图操作
        }
        // The listener must be set before refresh issues a query, or onDriveRouteSearched would
        // never be called.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        lvAaddres = (ListView) findViewById(R.id.lvAaddres);
        iv_arrow= (ImageView) findViewById(R.id.iv_arrow);
        lvAaddres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressCPBean bean = adapter.getItem(position);
                // Latitude and longitude are stored as strings, so each must parse as a double to
                // center the camera.
                LatLng latp = new LatLng(Double.parseDouble (bean.getLatitude()),Double.parseDouble (bean.getLongitude()));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latp));
            }
        });
    }


    private void initData() {
        // Built only on the first accepted list; later replies replace aladdres but keep this
        // adapter, which holds the first list.
        adapter = new CarPoAddresAdapter(this, aladdres);
        lvAaddres.setAdapter(adapter);
        // Sizes the list to its rows because it sits in a layout where its own scrolling height
        // would not be known.
        setListViewHeightBasedOnChildren(lvAaddres);
    }

    private void initLocData() {
        // Clears every overlay, including an earlier car marker and route, before drawing the
        // address markers.
        aMap.clear();//清理地图覆盖物
        if (aladdres == null ||carPosition==null) return;
        List<LatLng> latList = new ArrayList<>();
        for (AddressCPBean addresa : aladdres) {
            LatLng latlon =new LatLng(Double.parseDouble (addresa.getLatitude()), Double.parseDouble (addresa.getLongitude()));
            latList.add(latlon);
        }
        // The first address gets the start icon and every other one the destination icon; an empty
        // list adds no markers.
        for(int i=0;i<latList.size();i++){
            int resouse = R.drawable.destationowner;
            if(i==0){
                resouse = R.drawable.startowner;
            }
            MarkerOptions mark = new MarkerOptions().position(latList.get(i))
                    .icon(BitmapDescriptorFactory.fromResource(resouse));
            aMap.addMarker(mark);
        }
        refresh();
    }

    private void refresh() {
        if (aladdres == null ||carPosition==null) return;
        // Without this removal, each minute's position would leave another car icon behind.
        if (carmark != null) {
            carmark.remove();
        }
        LatLng latp = new LatLng(Double.parseDouble(carPosition.getLatitude()), Double.parseDouble(carPosition.getLongitude()));
        MarkerOptions mark = new MarkerOptions().position(latp)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.nowowner));
        carmark = aMap.addMarker(mark);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latp));

        //路规划
        List<AddressCPBean> alls = new ArrayList<>();
        List<AddressCPBean> lsold = new ArrayList<>();
        List<AddressCPBean> lsnot = new ArrayList<>();
        // Orders the route as addresses with status 1, then the car, then the rest. Example:
        // statuses B=0 and C=0 give car, B, C.
        for (AddressCPBean addre : aladdres) {
            if(addre.getFstatus()==1){
                lsold.add(addre);
            }else{
                lsnot.add(addre);
            }
        }
        alls.addAll(lsold);
        alls.add(carPosition);
        alls.addAll(lsnot);
        List<LatLonPoint> latList = new ArrayList<>();
        for (AddressCPBean addresa : alls) {
            LatLonPoint latlon = new LatLonPoint(Double.parseDouble(addresa.getLatitude()), Double.parseDouble(addresa.getLongitude()));
            latList.add(latlon);
        }
        if(latList.size()>=2){
            // A route is searched only when the car comes first, that is, when no address has
            // status 1. Example: car, B, C gives a route from the car to C through B; A(1), car, B
            // gives A first and no search, unless A's latitude happens to equal the car's exactly.
            if(latList.get(0).getLatitude()==Double.parseDouble(carPosition.getLatitude())) {
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latList.get(0), latList.get(latList.size() - 1));
                // FromAndTo already holds the start and end points, so removing them here leaves
                // only the middle points as waypoints.
                latList.remove(0); //去掉第一个
                latList.remove(latList.size() - 1);//去掉最后一个
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, latList, null, "");// 第一个参数表示起点，第二个参数表示终点，第三个参数表示经过点，第四个参数表示避让区域，第五个表示避让道路
                mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            }
        }else{
            showShortToast("没有地址不能实施路径规划！");
        }

        // Reopens the gate for the next timer tick once this cycle has drawn its markers and sent
        // its route query.
        ISNORUN = true;

    }


    /**
     * 重新设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Each row is inflated fresh and measured unconstrained; the sum of these heights is the
        // base of the list height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        int count = listAdapter.getCount();
        // More than two rows add exactly three divider heights. Example: two 100 px rows with 1 px
        // dividers give 201; five rows give their summed heights plus 3.
        if(count>2) {
            params.height = totalHeight + (listView.getDividerHeight() * (3));
            listView.setLayoutParams(params);
        }else{
            params.height = totalHeight + (listView.getDividerHeight() * (count-1));
            listView.setLayoutParams(params);
        }
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
    }


    @Override
    protected void onResume() {
        super.onResume();
        ISNORUN = true;
        mapView.onResume();
    }




    // 获取发货、收货地址
    public void getAddresDetail() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("orderId",order.getId());
        param.put("detailType", "3");
        getRequestTask("https://logistics.example/cscl/app/DrorderAddress/OrderDetailAddress.do", param, 0);
    }

    // 实时车位置
    public void getCarPosition() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId",order.getUserRoleId());
        getRequestTask("https://logistics.example/cscl/app/shipper/getCarposition.do", param, 1);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        closeLoading();
        switch (HandID) {
            case 0: //地址列表
                try {
                    // Accepts a list only while the gate is open, then closes it so ticks are
                    // dropped until the position reply is handled.
                    if(ISNORUN){
                        ISNORUN = false;
                        aladdres = result.getList(AddressCPBean.class);
                       // Moves the stage from 0 to 1 so the adapter is created only once.
                       if(ISNOFIRST ==0) {
                           ISNOFIRST=1;
                           initData();
                       }
                        getCarPosition();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reopens the gate so the next tick can retry after the list could not be
                    // read.
                    ISNORUN = true;
                }
                break;
            case 1: //实时车位置
                try {
                    carPosition = new AddressCPBean();

                    // Only the first element of the data array is read; an empty array throws and
                    // lands in the catch, which reopens the gate.
                    JSONArray ja = new JSONArray(result.getData());
                    JSONObject jo = ja.getJSONObject(0);
                    String lon=jo.has("Longitude")?jo.getString("Longitude"):"0";
                    String  lat=jo.has("Latitude")?jo.getString("Latitude"):"0";
                    // A missing key defaults to "0", so a reply lacking either coordinate is
                    // treated as having no position and ends the cycle.
                    if (lon.equals("0") || lat.equals("0")) {
                        carPosition=null;
                        ISNORUN = true;
                        return;
                    }
                    carPosition.setLongitude(""+lon);
                    carPosition.setLatitude(""+lat);

                    // The first usable position draws the address markers and moves the stage to
                    // 2; later ones only move the car and re-plan.
                    if(1==ISNOFIRST) {
                        ISNOFIRST = 2;
                        initLocData();
                    }else{
                        refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ISNORUN = true;
                }
                break;
        }
    }






    /**
     * 路径规划
     */


    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    private DYDrivingRouteOverlay mDrivingRouteOverlay;



    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Only the first of the returned paths is drawn.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                mDriveRouteResult = result;
                DrivePath drivePath = mDriveRouteResult.getPaths()
                        .get(0);
                DYDrivingRouteOverlay drivingRouteOverlay = new DYDrivingRouteOverlay(
                        mContext, aMap, drivePath,
                        mDriveRouteResult.getStartPos(),
                        mDriveRouteResult.getTargetPos());
                drivingRouteOverlay.setNodeIconVisibility(false);
                // The old overlay is removed before the new one is added, so only the latest route
                // stays on the map.
                if (mDrivingRouteOverlay != null) {
                    mDrivingRouteOverlay.removeFromMap();
                }
                mDrivingRouteOverlay = drivingRouteOverlay;

                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();



                // Waypoint icons stay shown while the overlay's own start and end markers are
                // hidden, because the address and car markers already mark those spots.
                drivingRouteOverlay.setThroughPointIconVisibility(true);
                drivingRouteOverlay.setStartMarkerVisibility(false);//设置起始图标不可见
                drivingRouteOverlay.setEndMarkerVisibility(false);//设置结尾图标不可见

            } else {
                showMessage("对不起，没有搜索到相关的路线规划信息！");
            }
        } else if (rCode == 27) {
            showMessage("距离计算失败,请检查网络连接！");
        } else if (rCode == 32) {
            showMessage("地图key验证无效！");
        } else {
            showMessage("路径规划,未知错误，请稍后重试!错误码为" + rCode);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llvgAddres: // 收货地址列表
                // Each tap on the address header toggles the llCarPosition panel and swaps the
                // arrow icon to match.
                if (findViewById(R.id.llCarPosition).getVisibility() == View.GONE) {
                    findViewById(R.id.llCarPosition).setVisibility(View.VISIBLE);
                    iv_arrow.setImageResource(R.drawable.cararrow);

                } else {
                    findViewById(R.id.llCarPosition).setVisibility(View.GONE);
                    iv_arrow.setImageResource(R.drawable.cararrow1);
                }
                break;
            default:
                break;
        }
    }
}
