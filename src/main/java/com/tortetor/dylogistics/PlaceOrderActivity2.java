/*
 * Android screen that builds and submits a freight order: a pickup address, a list of receiving
 * addresses, loading time, goods type, vehicle choice and cargo measures, under order type 1, 2 or
 * 3. Intent extras can supply an earlier order ("orderLs"), whose details are fetched and copied
 * in, or an agreement ("agreement"), which fixes the order type and unit and switches submission
 * to the protocol endpoint. All inputs meet in the shared OrderBean `order`, the pickup `addresF`
 * and the receiving-address adapter `adapterAdres`; child activities fill them through
 * onActivityResult. On submit, placeOrder validates, then usually starts an AMap drive-route
 * search whose callback passes the distance as mileage to order(), which posts the request. Server
 * replies come back in getResultResponse by handle ID: 0 for the submitted order, 1 for the
 * reorder details and 2 for the agreement's car type.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.DateOnclickListener;
import com.tortetor.base.adapter.OrderAddresAdapter;
import com.tortetor.model.AddressBean;
import com.tortetor.model.AgreementBean;
import com.tortetor.model.OrderBean;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.PayOrderBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.SwipeMenu;
import com.tortetor.view.SwipeMenuCreator;
import com.tortetor.view.SwipeMenuItem;
import com.tortetor.view.SwipeMenuListView;
import com.tortetor.widget.DateChoiceDialog;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only onDriveRouteSearched does work; the bus and walk callbacks are required by the listener
 * interface and left empty.
 */
public class PlaceOrderActivity2 extends BaseActivity implements RouteSearch.OnRouteSearchListener{
	/**
	 * Request codes for openActivity. onActivityResult switches on the result code, not the
	 * request code, and several of its branches use these same values (1, 3, 1278, 1880, 1423,
	 * 6912).
	 */
	public static final int CHOICECARMODLE = 1; // 选择车型
	public static final int CHOICEGOODSTYPE = 2; // 选择货物类型
	public static final int CHOICEADDRESS = 3;//选择地址
	public static final int CHOICECARMODLEAll = 1278;
	public static final int CHOICECARMODLE2 = 1880;// 其他车型
	public static final int INTENTMATTER = 1423;	//备注
	public static final int INTENTFINSH = 6912;

	private Button btnVehicle, btnFraction;
	private TextView tvAddPon, tvAddres, tvVeTy, tvUsTi, tvGoTy, tvOther,tvTitle,tvJl,
			tvGoTy2,tvMatter;
	private EditText edGoWei, edGoVol, edGoLen,edOnum,etVpoint;
	/**
	 * Pickup address; null until chosen or loaded from a reorder, and placeOrder refuses to submit
	 * while it or its longitude is null.
	 */
	private AddressBean addresF;
	private LinearLayout btnGoPro,layDs;
	/**
	 * Holds the receiving addresses; replaced wholesale by initOrder, and its row count drives the
	 * waypoint field through setViapoint.
	 */
	private OrderAddresAdapter adapterAdres;
	private SwipeMenuListView lvAaddres;
	public HashMap<String, String> hashMap = null;
	/**
	 * Order being assembled; created in initData, so every step in onCreate that writes to it must
	 * run after initData.
	 */
	private OrderBean order;

	private AgreementBean agreeMbean;
	private RouteSearch routeSearch;
	private OrderLsBean orderlsbean;
	/**
	 * Row chosen for editing in the address list; onActivityResult uses it with address result
	 * type 4 to replace that row. It stays -1 until a row is clicked.
	 */
	private int positionID = -1;
	/**
	 * mHandler is handed to OrderAddresAdapter; a message with what 0 resyncs the waypoint count
	 * with the number of addresses.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					setViapoint();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_order2);
		// Both extras are optional; with neither, the screen starts as a blank type-1 order.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getSerializable("orderLs") != null) {
				orderlsbean = (OrderLsBean) bundle.getSerializable("orderLs");
			}
			if (bundle.getSerializable("agreement") != null) {
				agreeMbean = (AgreementBean) bundle.getSerializable("agreement");
			}

		}
		// init binds the views before initData fills the list and creates `order`; the agreement
		// and reorder blocks below depend on both.
		init();
		initData();
		if (agreeMbean != null) {
			order.setProtocolId(agreeMbean.getId());
			order.setSpecId(agreeMbean.getCarSpecId());
			tvJl.setText(""+getJl(agreeMbean));
			tvVeTy.setText(""+agreeMbean.getCarSpecName());
			setVisibility(R.id.btnOther,View.VISIBLE);
			// performClick runs onClick for that mode button, which sets the order type and the
			// layout; clickability is then turned off so the agreement's type cannot be changed.
			switch (agreeMbean.getType()){
			case 1:
				btnVehicle.performClick();
				btnVehicle.setClickable(false);
				setVisibility(R.id.layTic,View.GONE);
				btnVehicle.setTextColor(Color.RED);
				tvTitle.setText("整车");
				break;
			case 2:
				btnFraction.performClick();
				btnFraction.setClickable(false);
				setVisibility(R.id.layTic, View.GONE);
				btnFraction.setTextColor(Color.RED);
				tvTitle.setText("零担");
				break;

			// Type 3 first clicks the vehicle button (which sets type 1), so the order type must
			// be set to 3 after that click or it would be overwritten.
			case 3:
				layDs.setVisibility(View.GONE);
				btnVehicle.performClick();
				lvAaddres.setVisibility(View.GONE);
				order.setOrderType(3);
				tvTitle.setText("包天");
				setVisibility(R.id.layTic,View.GONE);
				break;
			}
			// For funit IDs 2 and 3 the quantity field accepts decimals and is cut to one decimal
			// place, the same way the weight field is.
			if(agreeMbean.getFunitId()==2||agreeMbean.getFunitId()==3){
				edOnum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				edOnum.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable edt) {
						String text = edt.toString();
						if(text.contains(".")){
							int index = text.indexOf(".");
							// Keeps at most one digit after the point. For "12.345" the index is 2
							// and 2+2=4 < 6, so the text becomes "12.3"; setText fires the watcher
							// again, but the shorter text no longer matches, so it does not loop.
							if (index+2 < text.length()) {
								text = text.substring(0,index+2);

								edOnum.setText(text);
								edOnum.setSelection(text.length());
							}
						}
					}
				});
			}

			// Type 2 never asks for a car type, so the car-type lookup (reply handle 2) is only
			// made for the other types.
			if(agreeMbean.getType()!=2){
				getCarType(agreeMbean.getCarSpecId());
			}
		}
		// A reorder hides the other mode's button and both mode panels, so the type of the earlier
		// order is kept.
		if(orderlsbean!=null){
			setVisibility(R.id.layTic,View.GONE);
			switch (orderlsbean.getType()){
			case 1:
				btnVehicle.performClick();
				btnVehicle.setClickable(false);
				setVisibility(R.id.linVehicle,View.GONE);
				setVisibility(R.id.linFraction,View.GONE);
				setVisibility(R.id.btnFraction,View.GONE);
				tvTitle.setText("整车");
				break;
			case 2:
				btnFraction.performClick();
				btnFraction.setClickable(false);
				setVisibility(R.id.linVehicle, View.GONE);
				setVisibility(R.id.linFraction, View.GONE);
				setVisibility(R.id.btnVehicle, View.GONE);
				tvTitle.setText("零担");
				break;

			case 3:
				layDs.setVisibility(View.GONE);
				btnVehicle.performClick();
				lvAaddres.setVisibility(View.GONE);
				order.setOrderType(3);
				setVisibility(R.id.tvTitle,View.VISIBLE);
				setVisibility(R.id.layTic,View.GONE);
				tvTitle.setText("包天");
				break;
			}

		}

		// The reorder details come back asynchronously under handle 1 and are applied by
		// initOrder, overwriting fields set above.
		if (orderlsbean != null) {
			getPlaceOrder();
		}
	}

	/**
	 * Asks the server for the car type tied to the agreement's car spec; getResultResponse case 2
	 * shows its first entry and stores its ID.
	 */
	private void getCarType(String carriageID) {
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("optionId",carriageID);
		getRequestTask("https://server.example/cscl/app/order/loadCarType.do", hashMap, 2);
	}

	@Override
	public void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnVehicle = (Button) findViewById(R.id.btnVehicle);
		btnFraction = (Button) findViewById(R.id.btnFraction);
		tvAddres = (TextView) findViewById(R.id.tvAddres);
		tvAddPon = (TextView) findViewById(R.id.tvAddPon);
		tvVeTy = (TextView) findViewById(R.id.tvVeTy);
		tvUsTi = (TextView) findViewById(R.id.tvUsTi);
		tvGoTy = (TextView) findViewById(R.id.tvGoTy);
		tvGoTy2 = (TextView) findViewById(R.id.tvGoTy2);
		tvJl = (TextView) findViewById(R.id.tvJl);
		tvOther = (TextView) findViewById(R.id.tvOther);
		edGoWei = (EditText) findViewById(R.id.edGoWei);
		edGoVol = (EditText) findViewById(R.id.edGoVol);
		edGoLen = (EditText) findViewById(R.id.edGoLen);
		edOnum = (EditText) findViewById(R.id.edOnum);
		etVpoint = (EditText) findViewById(R.id.etVpoint);
		tvMatter = (TextView) findViewById(R.id.tvMatter);
		layDs = (LinearLayout) findViewById(R.id.layDs);
		lvAaddres = (SwipeMenuListView)findViewById(R.id.lvAaddres);
		lvAaddres.setOnItemClickListener(addresOnItemClick);
		// Weight input: keeps one decimal place and drops the extra digit when a second one
		// follows a leading zero.
		edGoWei.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					                      int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String text = edt.toString();
				if(text.contains(".")){
					int index = text.indexOf(".");
					if (index+2 < text.length()) {
						text = text.substring(0,index+2);

						edGoWei.setText(text);
						edGoWei.setSelection(text.length());
					}
				}else if(text.length() == 2 && text.substring(0,1).equals("0")) {
					if(!text.substring(1,2).equals(".")){
						text = text.substring(0,1);
					}
					edGoWei.setText(text);
					edGoWei.setSelection(text.length());
				}
			}
		});
		edGoVol.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable edt) {
				String text = edt.toString();
				if(text.contains(".")){
					int index = text.indexOf(".");
					if (index+2 < text.length()) {
						text = text.substring(0,index+2);

						edGoVol.setText(text);
						edGoVol.setSelection(text.length());
					}
				}else if(text.length() == 2 && text.substring(0,1).equals("0")) {
					if(!text.substring(1,2).equals(".")){
						text = text.substring(0,1);
					}
					edGoVol.setText(text);
					edGoVol.setSelection(text.length());
				}
			}
		});

		// Length input is whole-number only here; the same leading-zero trim turns "07" into "0".
		edGoLen.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable edt) {
				String text = edt.toString();
				// No decimal handling, unlike weight and volume; placeOrder later divides this
				// value by 100.
				if(text.length() == 2 && text.substring(0,1).equals("0")) {
					text = text.substring(0,1);
					edGoLen.setText(text);
					edGoLen.setSelection(text.length());
				}
			}
		});
	}


	/**
	 * Maps the agreement's funit ID to a unit label shown in tvJl; any ID outside 1 to 6 gives an
	 * empty label.
	 */
	private String getJl(AgreementBean bean){
		String title = "";
		switch (bean.getFunitId()){
		case 1:
			title = "票";
			break;
		case 2:
			title = "吨";
			break;
		case 3:
			title = "立方米";
			break;
		case 4:
			title = "件";
			break;
		case 5:
			title = "平方";
			break;
		case 6:
			title = "托";
			break;
		}
		return title;
	}


	/**
	 * Builds the empty order with the stored user ID and type 1, and fills the address list with
	 * one placeholder row.
	 */
	private void initData() {
		order = new OrderBean();

		// parseInt throws if the stored user info at key 1 is not numeric, which would stop the
		// activity in onCreate.
		order.setUserId(Integer.parseInt(SPUtils.getUserInfo(this, 1)));
		order.setOrderType(1);

		tvVeTy.setText("");
		tvGoTy.setText("");
		tvGoTy2.setText("");
		tvUsTi.setText("");
		List<AddressBean> address = new ArrayList<>();
		// Adds a single placeholder row with ID "-1"; rearesOnly treats that ID as "no receiving
		// address chosen yet".
		for (int i = 0; i < 1; i++) {
			AddressBean b = new AddressBean();
			b.setId("-1");
			b.setType("2");
			b.setLinkMan("提示");
			b.setLinkPhone("请点击选择卸货地址");
			b.setAddressName("卸货地址");
			address.add(b);
		}
		// Scrolling is turned off because setListViewHeightBasedOnChildren sizes the list to show
		// every row at full height.
		lvAaddres.setScroll(false);
		createMenu();
		adapterAdres = new OrderAddresAdapter(this, address, mHandler);
		lvAaddres.setAdapter(adapterAdres);

		// Must run after setAdapter, since the height is measured from the adapter's rows.
		setListViewHeightBasedOnChildren(lvAaddres);
	}

	/**
	 * Requests the earlier order's details; the reply is handled under handle 1.
	 */
	private void getPlaceOrder() {
		hashMap = new HashMap<String, String>();
		hashMap.put("userId", "" + SPUtils.getUserInfo(this, 1));
		hashMap.put("orderId", "" + orderlsbean.getId());
		getRequestTask("https://server.example/cscl/app/order/againorder.do",
				hashMap, 1);
	}

	/**
	 * Sets the list's height to the sum of its rows plus the dividers between them. For example, 3
	 * rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0; // 总高度
		// Each row is built and measured unconstrained (measure(0, 0)), so the height is the row's
		// natural height.
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int count = listAdapter.getCount();
		params.height = totalHeight + listView.getDividerHeight()
				* (count-1);// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Turns each address into a map with the keys "name", "phone" and "addres", clearing `data`
	 * first so it always mirrors `list`.
	 */
	public void getData(List<AddressBean> list, List<Map<String, String>> data) {
		data.clear();
		for (AddressBean bean : list) {
			Map<String, String> aaa = new HashMap<String, String>();
			aaa.put("name", bean.getLinkMan());
			aaa.put("phone", bean.getLinkPhone());
			aaa.put("addres", bean.getAddressName());
			data.add(aaa);
		}
	}


	//创建listView滑动删除视图
	public void createMenu() {
		// Every swipe shows a single red delete item, 90 dp wide, so index 0 in the click listener
		// is always that delete item.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			//滑动出删除按钮
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xD7, 0x0C, 0x19)));
				openItem.setWidth(dp2px(90));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		//添加视图
		lvAaddres.setMenuCreator(creator);
		lvAaddres.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			//删除按钮监听
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,
										int index) {
				switch (index) {
					case 0:
						// The list must never become empty; the last row can only be replaced, not
						// deleted.
						if(adapterAdres.getCount() > 1){
							adapterAdres.removeItem(position);
						}else{
							showShortToast("至少保留一个卸货地址");
						}
						break;
				}
			}
		});
	}
	//将dip转为像素
	private int dp2px(int dp) {
		// Converts dp to pixels with the screen's density and truncates to int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * 当adapterAdres的item大于0时，并且第一个item的id不等于-1时，return true，否则return false
     */
	public boolean rearesOnly(){
		// True only when the adapter exists, has rows, and its first row is not the ID "-1"
		// placeholder.
		if(adapterAdres!=null&&adapterAdres.getCount()>0&&!adapterAdres.getItem(0).getId().equals("-1")){
			return true;
		}
		return false;
	}

	/**
	 * 点击确认下订单后进行的操作
	 * 1.对输入内容进行存空判定
	 * 2.存空判定结束后进行到订单提交
	 */
	public void placeOrder() {
		// Validation runs in a fixed order; the first failing check shows its message and returns
		// without submitting.
		String weight = edGoWei.getText().toString();
		String volume = edGoVol.getText().toString();
		String length = edGoLen.getText().toString();
		String goodType = tvGoTy.getText().toString();
		String carType = tvVeTy.getText().toString();
		String time = tvUsTi.getText().toString();
		String matter = tvMatter.getText().toString();
		String enumstr = edOnum.getText().toString();
		String fopint = etVpoint.getText().toString();// 途经点个数
		// 判断所有输入值,如果有一个为空则进行提示,都不为空则订单提交
		if (time.isEmpty()) {
			// The loading time text is filled only by the date dialog, which also stores the
			// millisecond value used by order().
			showMessage("请选择装车时间");
			return;//直接return；出方法体
		}
		// An agreement of type 3 has no receiving addresses (the list is hidden), so the address
		// checks are skipped for it.
		if(agreeMbean==null||agreeMbean.getType()!=3){
			if(!rearesOnly()){
				showMessage("请选择卸货地址!");
				return;
			}
			if (sameAddress()) {
				showMessage("提货地址和卸货地址相同");
				return;
			}
		}
		// Checked after the receiving-address tests, so an unchosen receiving address is reported
		// before a missing pickup.
		if (addresF == null || addresF.getLongitude() == null) {
			showMessage("请选择提货地址");
			return;
		}

		// Type 3 orders need no waypoint count. For other types the entered count must be at least
		// the number of receiving addresses: with 3 addresses, 2 is rejected and 3 is accepted.
		if(order.getOrderType()!=3){
			if (!TextUtils.isEmpty(fopint)) {
				// Integer.valueOf throws on text that is not an integer.
				if (Integer.valueOf(fopint) < adapterAdres.getCount()) {
					showMessage("途经点数不能少于于卸货地址数！");
					return;
				} else {
					order.setFopint(Integer.valueOf(fopint));
				}
			} else {
				showMessage("请输入途经点数！");
				return;
			}
		}



		if (goodType.isEmpty()) {
			showMessage("请选择货物类型");
			return;
		}
		// Type 2 needs no vehicle choice; the other types need both a car type ID and the
		// displayed vehicle text.
		if(order.getOrderType()!=2){
			if(TextUtils.isEmpty(getRemoveNullString(""+order.getCarTypeId()))){
				showMessage("请选择所需车型");
				return;
			}
			if(!(order.getOrderType()==2)){
				if (carType.isEmpty()) {
					showMessage("请选择所需车型");
					return;
				}
			}
		}

		// Without an agreement, a type-2 order must have a weight and a volume other than "0" or
		// "0.0"; with an agreement, it needs a quantity other than "0" instead.
		if(agreeMbean==null){
			if(order.getOrderType() == 2 && (weight.isEmpty() || weight.equals("0")|| weight.equals("0.0"))){
				showMessage("货物重量填写异常");
				return;
			}
			if(order.getOrderType() == 2 && (volume.isEmpty() || volume.equals("0")|| volume.equals("0.0"))){
				showMessage("货物体积填写异常");
				return;
			}
		}else{
			if(order.getOrderType() == 2 && (enumstr.isEmpty()||enumstr.equals("0"))){
				showMessage("数量填写异常");
				return;
			}
		}
		// Any type-2 order must also have a non-zero length.
		if(order.getOrderType() == 2 && (length.isEmpty() || length.equals("0")|| length.equals("0.0"))){
			showMessage("货物长度填写异常");
			return;
		}

		order.setFremark("");
		if (!matter.isEmpty()) {
			order.setFremark("" + matter);
		}
		showLoading("下单中...");

		order.setWeight(weight);
		order.setVolume(volume);
		order.setFamount(enumstr);
		// An empty length is treated as "0" so parseDouble does not throw on it.
		if("".equals(length))
			length = "0";
		Double len = Double.parseDouble(length);
		// The entered length is stored divided by 100, e.g. "250" becomes "2.5"; initOrder
		// multiplies by 100 when filling the field from an earlier order.
		order.setLength("" + len/100);

		// Agreement type 3 submits directly with empty mileage; every other case first needs a
		// route search, and submission continues in onDriveRouteSearched.
		if(agreeMbean!=null&&agreeMbean.getType()==3){
			order("");
		}else{
			routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
			// The last receiving address becomes the route's end point and the remaining ones
			// become waypoints, in list order.
			List<AddressBean> ls = adapterAdres.getAllItem();
			AddressBean addresS = ls.get(ls.size()-1);
			ls.remove(ls.size()-1);
			// parseDouble throws if an address has no numeric latitude or longitude.
			LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(addresF.getLatitude()), Double.parseDouble(addresF.getLongitude()));
			LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(addresS.getLatitude()), Double.parseDouble(addresS.getLongitude()));
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
			List<LatLonPoint> list = new ArrayList<>();
			LatLonPoint point;
			if(ls.size()>0){
				for(AddressBean address:ls){
					point = new LatLonPoint(Double.parseDouble(address.getLatitude()), Double.parseDouble(address.getLongitude()));
					list.add(point);
				}
			}
			// The query has the start and end points, drive mode 2, the waypoint list, and no
			// areas or roads to avoid; the result arrives through this activity as the listener.
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, list, null, "");// 第一个参数表示起终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		}
	}

	//判断所添加卸货地址与提货地址是否相同
	private boolean sameAddress(){
		// Compares only the address names as text, so two entries with the same name count as the
		// same place even if their coordinates differ.
		if (addresF != null && addresF.getLongitude() != null) {
			for(AddressBean addressBean : adapterAdres.getAllItem()){
				if(addressBean.getAddressName().equals(addresF.getAddressName())){
					return true;
				}
			}
		}
		return false;
	}


	private void initOrder(OrderDetailBean orders) {
		// Type 2 shows the cargo panel and hides the vehicle and goods buttons; the stored length
		// is multiplied by 100 for the edit box, e.g. 2.5 becomes 250.0.
		if (orders.getType() == 2) {
			setVisibility(R.id.btnVeTy, View.GONE);
			setVisibility(R.id.btnGoTy, View.GONE);
			setVisibility(R.id.btnGoPro, View.VISIBLE);
			order.setOrderType(2);
			order.setWeight("" + orders.getWeight());
			order.setVolume("" + orders.getVolume());
			String lenos = getRemoveNullString(""+orders.getLength());
			if(!TextUtils.isEmpty(lenos)){
				double lengtjo = Double.valueOf(lenos)*100;
				order.setLength(""+lengtjo);
				edGoLen.setText(""+lengtjo);
			}

		} else {
			setVisibility(R.id.btnVeTy, View.VISIBLE);
			setVisibility(R.id.btnGoTy, View.VISIBLE);
			setVisibility(R.id.btnGoPro, View.GONE);
			order.setOrderType(1);
			order.setWeight("0");
			order.setVolume("0");
			order.setLength("0");
		}
		// These values come from the earlier order and override what the branch above set,
		// including the order type.
		order.setFopint(Integer.valueOf(orders.getFopint()));
		order.setOrderType(Integer.valueOf(orders.getType()));
		order.setId(Integer.valueOf(orders.getId()));
		order.setGoodsTypeId(orders.getGoodsTypeId());
		order.setGoodsTypeName(orders.getGoodsTypeName());

		order.setFamount(""+orders.getFamount());
		order.setFunName(""+orders.getFunName());
		if(agreeMbean!=null){
			edOnum.setText(""+order.getFamount());
			tvJl.setText(""+order.getFunName());
		}
		order.setLoadedTime(orders.getLoadedTime());

		order.setMileage(""+orders.getMileage());
		order.setWeight(""+orders.getWeight());
		order.setVolume(""+orders.getVolume());
		order.setLength(""+orders.getLength());
		order.setProtocolId(""+orders.getProtocolId());
		// The first pickup entry of the earlier order becomes the pickup address; a missing list
		// or an empty one would throw.
		OrderDetailBean.DetailbeanAddress addres = orders.getTakeList().get(0);
		addresF = new AddressBean();
		addresF.setId(""+addres.getId());
		addresF.setUserRoleId(""+SPUtils.getUserInfo(this,1));
		addresF.setDetailType(""+addres.getDetailType());
		addresF.setLatitude(""+addres.getLatitude());
		addresF.setLinkMan(""+addres.getLinkman());
		addresF.setLongitude(""+addres.getLongitude());
		addresF.setType(""+addres.getDetailType());
		addresF.setAddressName(""+addres.getAddressName());
		addresF.setLinkPhone(""+addres.getPhone());
		int size = orders.getRecList().size();
		List<OrderDetailBean.DetailbeanAddress> addresRls = orders.getRecList();
		List<AddressBean> addresR = new ArrayList<>();
		AddressBean bean;
		// Each receiving entry is copied into a new AddressBean owned by the current user, and the
		// whole list replaces the adapter, including the placeholder.
		for(OrderDetailBean.DetailbeanAddress detail :addresRls){
			bean = new AddressBean();
			bean.setId(""+detail.getId());
			bean.setUserRoleId(""+SPUtils.getUserInfo(this,1));
			bean.setDetailType(""+detail.getDetailType());
			bean.setLatitude(""+detail.getLatitude());
			bean.setLinkMan(""+detail.getLinkman());
			bean.setLongitude(""+detail.getLongitude());
			bean.setType(""+detail.getDetailType());
			bean.setAddressName(""+detail.getAddressName());
			bean.setLinkPhone(""+detail.getPhone());
			addresR.add(bean);
		}
		adapterAdres = new OrderAddresAdapter(this,addresR,mHandler);
		lvAaddres.setAdapter(adapterAdres);
		// Builds the vehicle text from the first car's spec name, then each distinct type name,
		// then each distinct extra name.
		if(orders.getCarList().size() > 0){
			String carString = "";
			String carMIDString = "";
			String carOIDString = "";
			order.setSpecId(""+orders.getCarList().get(0).getCarSpecId());
			carString = carString+""+orders.getCarList().get(0).getCspName()+" ";
			int tid = 0;
			int carlen = orders.getCarList().size();
			for(;tid<carlen;tid++){
				String tpname = orders.getCarList().get(tid).getCtpName();
				if (!TextUtils.isEmpty(tpname)){
					if(!carString.contains(tpname)){
						carString = carString+orders.getCarList().get(tid).getCtpName();
					}
				}
				String ctid = ""+ orders.getCarList().get(tid).getCarTypeId();
				if (!TextUtils.isEmpty(ctid)){
					// Keeps a comma-terminated list of distinct IDs; wrapping in commas lets
					// contains match whole IDs. IDs 3, 5, 3 give "3,5,", because ",3,5," already
					// contains ",3,".
					if(!(","+carMIDString).contains(","+ctid+",")){
						carMIDString = carMIDString+ctid+",";
					}
				}

				if(tid==carlen-1){
					carMIDString = carMIDString.substring(0,carMIDString.length());
				}
			}
			carString = carString + " ";
			int oid = 0;
			for(;oid<carlen;oid++){
				// Second pass over the same cars gathers the extra names and IDs into the
				// comma-terminated otherId list, deduplicated the same way.
				String oname = orders.getCarList().get(oid).getCotherName();
				if (!TextUtils.isEmpty(oname)){
					if(!carString.contains(oname)){
						carString = carString+orders.getCarList().get(oid).getCotherName();
					}
				}
				String otid = ""+ orders.getCarList().get(oid).getCarOtherId();
				if (!TextUtils.isEmpty(otid)){
					if(!(","+carOIDString).contains(","+otid+",")){
						carOIDString = carOIDString+otid+",";
					}
				}

				if(tid==carlen-1){
					carOIDString = carOIDString.substring(0,carOIDString.length());
				}
			}
			// The comma-terminated ID lists are stored as they are and sent unchanged as carTypeId
			// and otherId.
			order.setCarTypeId(carMIDString);
			order.setOtherId(carOIDString);
			tvVeTy.setText(carString);
			etVpoint.setText("" + orders.getFopint());
		}
		tvAddPon.setText(addresF.getLinkMan()+"("+addresF.getLinkPhone()+")");
		tvAddres.setText(addresF.getAddressName());
		tvGoTy.setText(orders.getGoodsTypeName());
		tvGoTy2.setText(orders.getGoodsTypeName());
		edGoWei.setText(""+orders.getWeight());
		edGoVol.setText(""+orders.getVolume());
		etVpoint.setText(""+orders.getFopint());

	}

	/**
	 * 组装提货地址、卸货地址和订单数据并提交订单
	 * @param mileage 路线规划得到的里程
     */
	private void order(String mileage) {
		// Collects the single pickup address and the receiving addresses, then posts the order as
		// form fields containing JSON.
		List<AddressBean> newAddressDelivers = new ArrayList<>();

		newAddressDelivers.add(addresF);
		// 收货地址一个或多个
		List<AddressBean> newAddressReceipts = new ArrayList<>();
		// For agreement type 3 no receiving addresses are gathered or sent.
		if((agreeMbean==null||agreeMbean.getType()!=3)){
			List<AddressBean> lsadd = adapterAdres.getAllItem();
			if(lsadd!=null&&lsadd.size()>0){
				newAddressReceipts.addAll(lsadd);
			}
		}

		order.setMileage(mileage);

		// The order is sent as a JSON array holding one object; a JSON error is only printed, and
		// the request still goes out.
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", order.getOrderType());
			jo.put("goodsTypeId", order.getGoodsTypeId());
			jo.put("goodsTypeName", order.getGoodsTypeName());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// getLoadedTime is set in milliseconds by the date dialog, and SimpleDateFormat
			// accepts a number for it, e.g. "2024-05-01 09:30" in this pattern.
			jo.put("loadedTime", format.format(order.getLoadedTime()));
			jo.put("mileage", order.getMileage());
			jo.put("famount",""+order.getFamount());
			// Types 1 and 3 always send zeros for weight, volume and length, whatever was typed.
			if (order.getOrderType() == 1 || order.getOrderType() == 3) {
				jo.put("weight", "0");
				jo.put("volume", "0");
				jo.put("length", "0");
			} else {
				jo.put("weight", order.getWeight());
				jo.put("volume", order.getVolume());
				jo.put("length", order.getLength());
			}

			ja.put(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", SPUtils.getUserInfo(this, 1));
		params.put("orderType", "" + order.getOrderType());
		params.put("fopint", "" + order.getFopint());
		params.put("order", ja.toString());
		params.put("addressDeliver", new Gson().toJson(newAddressDelivers));
		// Without receiving addresses the addressReceipt field is left out and a toast is shown,
		// but the request below is still sent.
		if(agreeMbean==null||agreeMbean.getType()!=3){
			if (newAddressReceipts.size() > 0) {
				params.put("addressReceipt", new Gson().toJson(newAddressReceipts));
			} else {
				showShortToast("请添加卸货地址!");
			}
		}
		params.put("fremark", "" + order.getFremark());
		params.put("protocolId", "" + order.getProtocolId());
		// Type 2 sends "1" for spec, car type and extra IDs in place of the vehicle choice.
		if (order.getOrderType() == 1 || order.getOrderType() == 3) {
			params.put("specId", order.getSpecId());
			params.put("carTypeId", order.getCarTypeId());
			params.put("otherId", order.getOtherId()==null?"":order.getOtherId());
		}else{
			params.put("specId", "1");
			params.put("carTypeId", "1");
			params.put("otherId", "1");
		}

		// Orders made under an agreement go to the protocol endpoint; both replies come back under
		// handle 0.
		if(agreeMbean!=null){
			getRequestTask(
					"https://server.example/cscl/app/order/saveProtocolOrder.do",
					params, 0);
		}else{
			getRequestTask("https://server.example/cscl/app/order/saveOrder.do",
					params, 0);
		}
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		// Any loading dialog is closed first, whatever the handle, before the reply is handled.
		closeLoading();
		switch (HandID) {
			case 0:
				try {
					PayOrderBean bean = result.getObj(PayOrderBean.class);
					// The identify type chooses what happens next: 0 asks to start certification,
					// 1 offers a call to support, 2 opens the in-progress screen, 3 opens order
					// confirmation.
					switch (bean.getIdentifyType()) {
						case 0: {
							// showLoading is called first, and pDialog is then reshaped into a
							// confirm/cancel warning; confirming opens GSActicvity with userType
							// "0".
							showLoading("您还没有进行认证！");
							pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
							pDialog.setContentText("是否进行认证？");
							pDialog.setCancelText("取消");
							pDialog.setConfirmText("认证");
							pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});
							pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									Bundle bundle = new Bundle();
									bundle.putString("userType", "0");
									PlaceOrderActivity2.this.openActivity(GSActicvity.class, bundle, 100);
								}
							});
						}
						break;
						case 1:
							callHelp();
							break;
						case 2:
							showShortToast("你的信息正在认证中。。。");
							openActivity(GSPActivity.class);
							break;
						// The confirmation screen gets the order number; it is opened with
						// INTENTFINSH, and that result code closes this screen in
						// onActivityResult.
						case 3:
							Bundle bundle = new Bundle();
							bundle.putString("orderID", "" + bean.getNumber());
							openActivity(OrderConfirmActivity.class, bundle,
									INTENTFINSH);
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					showShortToast("下单结果获取失败，请稍后在订单列表中查看");
				}
				break;
			// If parsing the reorder details fails, only the stack trace is printed and the form
			// keeps its current values.
			case 1:// 再来一单
				try {
					OrderDetailBean orderl = result.getObj(OrderDetailBean.class);
					initOrder(orderl);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					// Only the first element of the returned array is used: its optionName is
					// added to the vehicle text and its optionId becomes the car type ID.
					JSONArray ja = new JSONArray(result.getData());
					JSONObject jaos = ja.getJSONObject(0);
					tvVeTy.setText(
							agreeMbean.getCarSpecName()+" "+getRemoveNullString(jaos.getString("optionName")));
					order.setCarTypeId(getRemoveNullString(jaos.getString("optionId")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	private void callHelp() {
		// Reuses pDialog as a prompt to call support with confirm and cancel buttons.
		showLoading("温馨提醒");
		pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
		pDialog.setContentText("您的认证资料未通过认证，建议您拨打客服电话。客服工作时间：8：00-17：30\n4000000000\n是否拨打？");
		pDialog.showCancelButton(true);
		pDialog.setConfirmText("拨打");
		pDialog.setCancelText("取消");
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				// Without CALL_PHONE the permission is requested and the dialog stays open, so the
				// user must tap again once it is granted.
				if (ActivityCompat.checkSelfPermission(PlaceOrderActivity2.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(PlaceOrderActivity2.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
					return;
				}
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
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Vehicle mode sets type 1; the extra-vehicle button shows only under an agreement,
			// and the weight and volume rows are hidden under an agreement.
			case R.id.btnVehicle:
				order.setOrderType(1);
				setVisibility(R.id.btnGoPro, View.GONE);


				setVisibility(R.id.btnVeTy, View.VISIBLE);
				if(agreeMbean!=null){
					setVisibility(R.id.btnOther,View.VISIBLE);
				}else{
					setVisibility(R.id.btnOther,View.GONE);
				}
				setVisibility(R.id.linVehicle, View.VISIBLE);
				setVisibility(R.id.linFraction, View.INVISIBLE);
				setVisibility(R.id.btnGoTy, View.VISIBLE);
				btnVehicle.setTextColor(Color.RED);
				btnFraction.setTextColor(Color.BLACK);
				setVisibility(R.id.layJl, View.GONE);
				if(agreeMbean!=null){
					setVisibility(R.id.layTj,View.GONE);
					setVisibility(R.id.layZl,View.GONE);
				}
				break;
			case R.id.btnFraction:
				// Type 2 hides the vehicle choice and shows the cargo panel; with an agreement it
				// shows the quantity row (layJl) in place of weight and volume.
				order.setOrderType(2);
				setVisibility(R.id.btnGoPro, View.VISIBLE);
				setVisibility(R.id.btnVeTy, View.GONE);
				setVisibility(R.id.btnOther, View.GONE);
				setVisibility(R.id.linVehicle, View.INVISIBLE);
				setVisibility(R.id.linFraction, View.VISIBLE);
				setVisibility(R.id.btnGoTy, View.GONE);
				btnFraction.setTextColor(Color.RED);
				btnVehicle.setTextColor(Color.BLACK);

				if(agreeMbean!=null){
					setVisibility(R.id.layTj,View.GONE);
					setVisibility(R.id.layZl,View.GONE);
					setVisibility(R.id.layJl,View.VISIBLE);
				}else{
					setVisibility(R.id.layJl, View.GONE);
				}
				break;
			case R.id.btnSubmit:
				placeOrder();
				break;
			case R.id.btnUsTi:
				// The date dialog returns its choice as text; the listener turns it into a
				// Calendar value for the order and a display string.
				DateChoiceDialog datadialog = new DateChoiceDialog(this);
				datadialog.setDateOnclickListener(new DateOnclickListener() {

					@Override
					public void onOkClick(String date) {
						Calendar data = Calendar.getInstance();

						// The text is split on the space, the second part on "-", and its second
						// piece on ":". For "X 08:00-09:30" the hour and minute are 9 and 30,
						// taken from after the "-".
						String[] strs = date.split(" ");
						String[] times = strs[1].split("-");
						String[] hourMin = times[1].split(":");
						int hour = Integer.parseInt(hourMin[0]);
						int min = Integer.parseInt(hourMin[1]);
						// Only the first word moves the date, by one or two days; any other word
						// keeps today's date.
						if ("明天".equals(strs[0])) {
							data.add(Calendar.DAY_OF_YEAR, 1);
						}
						if ("后天".equals(strs[0])) {
							data.add(Calendar.DAY_OF_YEAR, 2);
						}
						data.set(Calendar.HOUR_OF_DAY, hour);
						data.set(Calendar.MINUTE, min);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						String dataStr = format.format(data.getTime()) + " "
								+ strs[1];
						// The stored time keeps the current seconds and milliseconds, since only
						// the day, hour and minute are changed.
						order.setLoadedTime(data.getTimeInMillis());
						tvUsTi.setText(dataStr);
					}

					@Override
					public void onCancel() {

					}
				});
				datadialog.show();
				break;
			case R.id.layTAddres://提货地址
				// Type 1 asks for a pickup address; the current one, if any, is passed in so the
				// chooser can see it.
				Bundle bundle = new Bundle();
				bundle.putInt("type",1);
				if(addresF!=null){
					OrderBean orderad = new OrderBean();
					List<AddressBean> ls = new ArrayList<>();
					ls.add(addresF);
					orderad.setAddressReceipt(ls);
					bundle.putSerializable("orderadd",orderad);
				}
				openActivity(ChoiceAddresActivity.class, bundle, CHOICEADDRESS);
				break;

			case R.id.btnRAdd:
				// At five addresses the chooser is not opened; otherwise all current rows go along
				// with type 2, and the reply is appended.
				if(adapterAdres!=null&&adapterAdres.getCount()>=5){
					showMessage("最多只能添加5卸货地址个地址！");
				}else{
					Bundle bundl = new Bundle();
					bundl.putInt("type",2);
					OrderBean orderad = new OrderBean();
					orderad.setAddressReceipt(adapterAdres.getAllItem());
					bundl.putSerializable("orderadd",orderad);
					openActivity(ChoiceAddresActivity.class, bundl, CHOICEADDRESS);
				}
				break;
			case R.id.btnGoTy:// 点击选择货物类型进行的监听
				Bundle bundle4 = new Bundle();
				bundle4.putString("TITLE", "选择货物类型");
				bundle4.putInt("TYPE", CQactivity.INTENT_EXTRAS_CQ_TYPE_GOODS);
				openActivity(CQactivity.class, bundle4, CHOICEGOODSTYPE);
				break;
			case R.id.btnMatter:// 点击备注，带上当前tvMatter的内容
				Bundle bundle6 = new Bundle();
				bundle6.putString("matter", "" + tvMatter.getText().toString());
				openActivity(MatterActivity.class, bundle6, INTENTMATTER);
				break;
			case R.id.llGoTy://选择货物类型
				Bundle bundle5 = new Bundle();
				bundle5.putString("TITLE", "选择货物类型");
				bundle5.putInt("TYPE", CQactivity.INTENT_EXTRAS_CQ_TYPE_GOODS);
				openActivity(CQactivity.class, bundle5, CHOICEGOODSTYPE);
				break;
			// With an agreement the choice is limited to that agreement's car spec (result code
			// 1); without one, the full model chooser returns result code 1278.
			case R.id.btnVeTy:// 点击选择车辆类型
				Bundle bundles = new Bundle();
				if(agreeMbean!=null){
					bundles.putString("carriageID",agreeMbean.getCarSpecId());
					openActivity(MSModelsActivity.class, bundles,CHOICECARMODLE);
				}else{
					openActivity(MSActivity.class, bundles,CHOICECARMODLEAll);
				}
				break;
			// With an agreement only the extra vehicle options are chosen (result code 1880);
			// without one, it opens the same full chooser as the vehicle button.
			case R.id.btnOther:// 点击选择其他车型
				Bundle buns = new Bundle();
				if(agreeMbean!=null){
					buns.putString("carriageID",agreeMbean.getCarSpecId());
					openActivity(MSOtherActivity.class, buns,CHOICECARMODLE2);
				}else{
					openActivity(MSActivity.class, buns,CHOICECARMODLEAll);

				}
				break;
			default:
				break;
		}
	}

	/**
	 * Switches between VISIBLE and GONE; a view that is INVISIBLE becomes VISIBLE.
	 */
	private void changeVisibility(View view) {
		int vis = view.getVisibility();
		if (vis == View.VISIBLE) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * findViewById returns null for an ID missing from the layout, and setVisibility on it would
	 * then throw.
	 */
	private void setVisibility(int id, int visibility) {
		findViewById(id).setVisibility(visibility);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches by result code, not request code, so each child screen's result code decides
		// how its data is read.
		switch (resultCode) {
			// This branch reads agreeMbean, which only the agreement path of the vehicle button
			// leads to; the car type ID replaces the one loaded by getCarType.
			case 1://返回车辆规格类型
				tvVeTy.setText(getRemoveNullString(agreeMbean.getCarSpecName()+" "+data
						.getStringExtra("modelsName")));
				order.setCarTypeId(getRemoveNullString(""+data.getStringExtra("modelsIndexs")));
				break;
			case 2://返回货物类型
				tvGoTy.setText(data.getStringExtra("goodsType"));
				tvGoTy2.setText(data.getStringExtra("goodsType"));
				order.setGoodsTypeName(data.getStringExtra("goodsType"));
				order.setGoodsTypeId(data.getStringExtra("goodsIndex"));
				break;
			case 3://返回地址
				// The address chooser reports what the address is for: 1 sets the pickup, 2
				// appends a receiving address, 4 replaces the row at positionID.
				int type = data.getIntExtra("type", 1);
				switch (type) {
					case 1:
						AddressBean address = (AddressBean) data
								.getSerializableExtra("address");
						addresF = address;
						tvAddPon.setText(addresF.getLinkMan()+"("+addresF.getLinkPhone()+")");
						tvAddres.setText(addresF.getAddressName());
						break;
					case 2:
						AddressBean addre = (AddressBean) data
								.getSerializableExtra("address");
						if(addre!=null){
							adapterAdres.addItem(addre);
						}

						setViapoint();
						break;
					// Replacing row 0 shows the add button again, so more addresses can be added
					// after the placeholder is replaced.
					case 4:
						AddressBean addr = (AddressBean) data
								.getSerializableExtra("address");
						if(positionID==0){
							setVisibility(R.id.btnRAdd, View.VISIBLE);
						}
						adapterAdres.setItem(addr,positionID);

						setViapoint();
						break;
					default:
						break;
				}
				break;
			// Result code 4 is passed back to this screen's caller and the screen closes.
			case 4:
				setResult(4);
				finish();
				break;
			// The full chooser returns the spec, car type IDs and extra IDs along with their
			// display names, and all of them replace the current choice.
			case CHOICECARMODLEAll://全部车型返回结果码
				tvVeTy.setText(""+data
						.getStringExtra("CarModel"));
				order.setSpecId(""+data.getStringExtra("carriageIndex"));
				order.setCarTypeId(""+data
						.getStringExtra("modelsIndexs"));
				order.setOtherId(""+data
						.getStringExtra("otherIndexs"));
				tvOther.setText(""+data
						.getStringExtra("otherName"));
				break;

			case INTENTMATTER://备注返回结果码
				String mate = data.getStringExtra("matter");
				tvMatter.setText(""+mate);
				break;

			// Replaces only the extra vehicle IDs and their label; the car type stays as it was.
			case CHOICECARMODLE2://其他车型
				order.setOtherId(getRemoveNullString(""+data
						.getStringExtra("otherIndexs")));
				tvOther.setText(getRemoveNullString(""+data
						.getStringExtra("otherName")));
				break;

			// Once the order is confirmed, the caller gets AgreementLsActivity.INTENTFINSH and
			// this screen closes.
			case INTENTFINSH://订单确认页返回的结果码
				setResult(AgreementLsActivity.INTENTFINSH);
				finish();
				break;
		}
	}

	/**
	 * Keeps the waypoint field equal to the number of receiving addresses, which is also the
	 * minimum placeOrder accepts.
	 */
	private void setViapoint() {//设置途经点数为卸货地址个数
		if(adapterAdres!=null){
			etVpoint.setText(""+adapterAdres.getCount());
		}else{
			etVpoint.setText("0");
		}

	}

	/**
	 * A row tap records its position and opens the chooser with type 4, so the reply replaces that
	 * row and is not appended.
	 */
	AdapterView.OnItemClickListener addresOnItemClick = new AdapterView.OnItemClickListener() {// 判断点击地址
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
            if (adapterAdres.getCount() > 5) {
                showMessage("最多只能添加5个地址！");
            } else {
                positionID = position;
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4);
                OrderBean orderad = new OrderBean();
                orderad.setAddressReceipt(adapterAdres.getAllItem());
                bundle.putSerializable("orderadd", orderad);
                openActivity(ChoiceAddresActivity.class, bundle, CHOICEADDRESS);
            }
		}
	};

	/**
	 * Only driving routes are requested, so this callback has nothing to do.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

	}

	/**
	 * 规划路线结束后运行
	 * 1.对错误码进行判定并提示
	 * 2.如果正常没问题 则进行订单的提交函数（里面有订单详情）
	 * @param result 驾车路线结果
	 * @param rCode 返回码
     */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		closeLoading();
		// Only result code 0 submits the order; codes 27 and 32 and any other code show a message
		// and leave the form as it is.
		if (rCode == 0) {

			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				DrivePath drivePath = result.getPaths().get(0);
				// The first path's distance in metres is divided by 1000 to give kilometres and
				// passed as the mileage text; showLoading then keeps a dialog up until the save
				// reply arrives.
				order(drivePath.getDistance() / 1000f+"0");
				showLoading("下单中...");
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

	/**
	 * Unused, like the bus callback, because only drive routes are searched.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

	}
}
