/*
 * Confirms an order before payment: it loads the order and then its coupons, and lets the user
 * pick extra services, a freight coupon and a free-service coupon. It recomputes the payable
 * amount after each change. Requests chain by handler ID: 0 fetches the order, whose reply starts
 * 1 for coupons, whose reply fills the screen; 2 submits the confirmation and then opens the
 * payment-complete screen. The fee fields, the chosen coupons and the collection amount are shared
 * state read by renewalFee and submitOrder. Coupon choices come back through onActivityResult, and
 * the collection amount comes back through the dialog's onOK.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.tortetor.base.adapter.OrderServrLsAdapter;
import com.tortetor.model.CouponBean;
import com.tortetor.model.OrderConBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.OrderPayDialog;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderConfirmActivity extends BaseActivity implements AdapterView.OnItemClickListener, CheckSinglekeyOnclickListener{
	/**
	 * Codes passed when opening other screens. onActivityResult matches them against the result
	 * code, not the request code, so those screens must return them as result codes.
	 */
	public static final int CHOICECOUPON = 1045;
	public static final int CHOICECOUPONSERVER = 1066;
	public static final int INTENTFINSH = 3912;
	private ListView lvServer;
	private CouponBean coupon;
	private CouponBean couponServer;
	private List<CouponBean> coupons;
	/**
	 * Collection-on-delivery amount in whole units; 0 means none and keeps it out of the submit
	 * request.
	 */
	private int collMoney = 0;
	/**
	 * Loading and unloading fees; each stays 0 until its service row is checked and returns to 0
	 * when the row is unchecked.
	 */
	private double stevedoredFee_1 = 0;
	private double stevedoredFee_2 = 0;
	
	private TextView tvMeny, tvOrdNum, tvDistance, tvMenyin,tvCouponi,tvCoupon,tvMoneyC,tvServerCoupon;
	private String orderID;
	private OrderConBean orderBean;
	/**
	 * Fetches up to 20 coupons usable on this order. Its reply under ID 1 triggers initData, so
	 * orderBean must already be set.
	 */
	public void getCoupon() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("number", orderBean.getOrderNumber());
		params.put("type", "1");
		params.put("pagenum", "1");
		params.put("pagesize", "20");
		getRequestTask("https://api.example/cscl/app/coupons/getOrderCoupons.do", params, 1);
	}

	@Override
	public void backbtn(View v) {
		onBackPressed();
		super.backbtn(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		paramCheck();
		init();
		getOrderConfirm();

	}
	private void paramCheck(){
		if (StringExtra("orderID"))
			orderID = getStringExtra("orderID");
		if(TextUtils.isEmpty(orderID)){
			showShortToast("未获取到订单信息...");
			finish();
			return;
		}
	}
	private void getOrderConfirm(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("number", ""+orderID);
		getRequestTask("https://api.example/cscl/app/order/getOrderConfirm.do", param, 0);
	}
	@Override
	public void init() {
		lvServer = (ListView) findViewById(R.id.lvServer);
		tvMeny = (TextView) findViewById(R.id.tvMeny);
		tvOrdNum = (TextView) findViewById(R.id.tvOrdNum);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvMenyin = (TextView) findViewById(R.id.tvMenyin);
		tvCouponi = (TextView) findViewById(R.id.tvCouponi);
		tvCoupon = (TextView) findViewById(R.id.tvCoupon);
		tvMoneyC = (TextView) findViewById(R.id.tvMoneyC);
		tvServerCoupon=(TextView) findViewById(R.id.tvServerCoupon);
		dialog = new OrderPayDialog(this, "请输入代收金额（元）", true,R.drawable.happyowner);
		dialog.setOkText("确定");
		dialog.setTextNumber();
		dialog.setOnclickListener(this);
		lvServer.setOnItemClickListener(this);
		
	}
	/**
	 * Orders of type 3 get no service list or mileage; other types show the services, with the
	 * list grown to its full height.
	 */
	public void initData(){
		tvOrdNum.setText(orderBean.getOrderNumber());
		tvMenyin.setText(orderBean.getOrderFreight()+"元");
		findViewById(R.id.llServer).setVisibility(View.GONE);
		if (orderBean.getType() != 3) {
			findViewById(R.id.llServer).setVisibility(View.VISIBLE);
			lsSer = orderBean.getServer();
			servadapter = new OrderServrLsAdapter(OrderConfirmActivity.this, lsSer,true);
			lvServer.setAdapter(servadapter);
			setListViewHeightBasedOnChildren(lvServer);
			tvDistance.setText(orderBean.getOrderMileage() + "公里");
		}
		// Filtering is skipped when coupons is null, but renewalFee runs either way, so the totals
		// still show the plain freight.
		if(coupons!=null)
			getCouponString();
		
		renewalFee();
	}
	/**
	 * Drops coupons that are already used, expired, or worth more than the freight, sorts the rest
	 * by deduction from largest to smallest, and preselects the first. For example, deductions 5,
	 * 20, 10 become 20, 10, 5 and the coupon worth 20 is chosen.
	 */
	public void getCouponString(){
		List<CouponBean> removes = new ArrayList<>();
		int lens = coupons.size();
		for(int i=0;i<lens;i++){
			CouponBean coupon = coupons.get(i);
			int isuse = coupon.getIsUse();
			int isover = coupon.getIsOverdue();
			double comparem = coupon.getDollars();
			double freight = getDoubleString(""+orderBean.getOrderFreight());
			if(isuse == 1 || isover==1 || comparem>freight){
				removes.add(coupon);
			}
		}
		coupons.removeAll(removes);
		if(coupons.size()>0){
			int len = coupons.size();
			for (int k = 0; k < len; k++) {
				for (int j = k + 1; j < len; j++) {//按抵扣金额从大到小排序
					if (((CouponBean) coupons.get(k)).getSub() < ((CouponBean) coupons.get(j)).getSub()) {
						CouponBean tem = coupons.get(k);
						coupons.set(k, coupons.get(j));
						coupons.set(j, tem);
					}
				}
			}
			this.coupon = coupons.get(0);
			// The deduction is rounded half-up to two decimals for display.
			BigDecimal b = new BigDecimal(coupons.get(0).getSub());
			double couponMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			tvCouponi.setText(Html.fromHtml("可用优惠券<font color='red'>"+coupons.size()+"</font>张，最高可抵扣<font color='red'>"+couponMoney+"</font>元"));
			tvCoupon.setText(Html.fromHtml("<font color='red'>"+couponMoney+"</font>元"));
		}else{
			tvCouponi.setText(Html.fromHtml("可用优惠券<font color='red'>0</font>张，最高可抵扣<font color='red'>0</font>元"));
			tvCoupon.setText(Html.fromHtml("<font color='red'>0</font>元"));
		}
	}

	/**
	 * Sizes the list to show all rows at once by measuring each row and summing the heights with
	 * the dividers between them. For example, three 100 px rows and a 2 px divider give 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) return;
		int totalHeight = 0;
		for(int i=0;i<listAdapter.getCount();i++){
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight+=listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		
	}
	public void getBankList(){
		HashMap<String, String> hashMaps = new HashMap<String, String>();
		getRequestTask("https://api.example/cscl/app/query/userBankList.do", hashMaps, 0);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.btnSubmit:
			submitOrder();
			break;
		case R.id.llCoupon:
			
			 bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("number", ""+orderBean.getOrderNumber());
			if(coupon != null){
				bundle.putInt("couponsId", coupon.getCouponsId());
			}
			openActivity(ChooseCouponsActivity.class,bundle,CHOICECOUPON);
			break;
		case R.id.llServer:
			 bundle = new Bundle();
			bundle.putInt("type", 2);
			bundle.putString("number", ""+orderBean.getOrderNumber());
			if(couponServer != null){
				bundle.putInt("couponsId", couponServer.getCouponsId());
			}
			openActivity(ChooseCouponsActivity.class,bundle,CHOICECOUPONSERVER);
			break;
		}
	}
	public void submitOrder() {
		showLoading("确认订单中。。。");
		HashMap<String, String> hashMaps = new HashMap<String, String>();
		// Service and fee fields are sent only for orders whose type is not 3, matching the rows
		// that initData shows.
		if (orderBean.getType() != 3) {
			hashMaps.put("service", "" + getCheckServer());
			hashMaps.put("stevedoredFee_1", ""+stevedoredFee_1);
			hashMaps.put("stevedoredFee_2", ""+stevedoredFee_2);
			
		}
		hashMaps.put("number", orderID);
		if(coupon!=null)
			hashMaps.put("couponID", ""+coupon.getId());
		if(couponServer!=null)
			hashMaps.put("couponDetailID", ""+couponServer.getId());
		if(collMoney != 0)
			hashMaps.put("collectMoney", ""+collMoney);
		// The total last computed by renewalFee is submitted as the amount to pay.
		hashMaps.put("actualAmount", ""+freight);
		getRequestTask("https://api.example/cscl/app/order/saveConfirmOrder.do", hashMaps, 2);
	}
	/**
	 * Joins the titles of checked rows with commas and trims the last comma, so 装货 and 卸货 give
	 * "装货,卸货". With nothing checked the result is empty.
	 */
	public String getCheckServer() {
		String serve = "";
		List<Integer> ls = servadapter.getResults();
		for (int i = 0; i < ls.size(); i++) {
			serve += servadapter.getItem(ls.get(i)).getTitle() + ",";
		}
		if (serve.length() > 1) {
			serve = serve.substring(0, serve.length() - 1);
		}
		return serve;
	}
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		super.getResultResponse(result, HandID);
		// Any reply closes the loading indicator before the handler ID picks the next step.
		closeLoading();
		Bundle bundle;
		switch (HandID) {
		case 0:
			// Only the first order in the reply is used.
			orderBean = result.getList(OrderConBean.class).get(0);
			getCoupon();
			break;
		case 1:
			coupons = result.getList(CouponBean.class);
			initData();
			break;
		case 2:
			bundle = new Bundle();
			bundle.putString("orderID",orderBean.getOrderNumber());
			openActivity(PayCompleteActivity.class, bundle,INTENTFINSH);
			break;
		}
	}
	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		closeLoading();
		// A failed submit keeps the screen so the user can retry; a failure loading the order or
		// coupons closes it.
		switch (HandID) {
		case 2:
			break;
		default:
			finish();
			break;
		}
	}

	private OrderServrLsAdapter servadapter;
	private List<OrderConBean.Serverls> lsSer;

	/**
	 * Rows with ID 0 and 1 carry the loading and unloading fees. If the row is already among the
	 * checked positions its fee is cleared, otherwise the fee is added, and checkItem is called
	 * afterwards. ID 4 is collection on delivery, which needs an amount first. Any other row is
	 * simply passed to checkItem.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (lsSer.get(position).getId() == 0) {
			List<Integer> ls = servadapter.getResults();
			if(ls.size()>0&&ls.contains(position))
				StevedoredFee_1Remove();
			else
				StevedoredFee_1Add();
			servadapter.checkItem(position);
		}else if(lsSer.get(position).getId() == 1){
			List<Integer> ls = servadapter.getResults();
			if(ls.size()>0&&ls.contains(position))
				StevedoredFee_2Remove();
			else
				StevedoredFee_2Add();
			servadapter.checkItem(position);
		}else if(lsSer.get(position).getId() == 4){
			collecPayMent(position);
		}else{
			servadapter.checkItem(position);	
		}
	}
	private void StevedoredFee_1Add(){
		stevedoredFee_1 =  getDoubleString(orderBean.getStevedoredFee_1());
		renewalFee();
	}
	private void StevedoredFee_1Remove(){
		stevedoredFee_1 = 0;
		renewalFee();
	}
	private void StevedoredFee_2Add(){
		stevedoredFee_2 = getDoubleString(orderBean.getStevedoredFee_2());
		renewalFee();
	}
	private void StevedoredFee_2Remove(){
		stevedoredFee_2 = 0;
		renewalFee();
	}
	private OrderPayDialog dialog;
	private int positions = 0;
	/**
	 * Unchecking clears the row's remark and the amount. Checking only remembers the row and opens
	 * the amount dialog; the row is checked later by refreshColMoney once onOK accepts a value.
	 */
	private void collecPayMent(int position){
		List<Integer> ls = servadapter.getResults();
		if(ls.size()>0&&ls.contains(position)){
			OrderConBean.Serverls bean = servadapter.getItem(position);
			bean.setRemark("");
			servadapter.setItem(position, bean);
			servadapter.checkItem(positions);
			collMoney = 0;
		}else{
			positions = position;
			dialog.show();
		}
	}
	private double freight  = 0;
	/**
	 * The payable amount is freight minus the freight coupon's deduction, rounded to two decimals
	 * and floored at 0, plus the two service fees. A free-service coupon for 装货 or 卸货 zeroes the
	 * matching fee. For example, freight 120, deduction 15.5 and fees 20 and 30 with a 卸货 coupon
	 * give 104.5 + 20 + 0 = 124.5.
	 */
	public void renewalFee(){
		double couponMoney = 0;
		if(coupon!=null&&coupon.getId()!= -1 ){
			String fdis = getRemoveNullString(coupon.getFdiscount());
			if(!TextUtils.isEmpty(fdis)){
				float fdiscount = Float.valueOf(fdis)*0.01f;
				double d = getDoubleString(orderBean.getOrderFreight())*(fdiscount);
				
			}
			couponMoney = coupon.getSub();
			BigDecimal b = new BigDecimal(couponMoney);
			couponMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
		double fee = getDoubleString(orderBean.getOrderFreight())-couponMoney;
		BigDecimal b = new BigDecimal(fee);
		freight = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		
		if(freight < 0){
			freight = 0;
		}
		double fee1 = stevedoredFee_1;
		double fee2 = stevedoredFee_2;
		String server="";
		if(couponServer!=null&&couponServer.getId()!= -1 ){
			server = couponServer.getFaddserviceName();
			if(server.equals("代收货款")){
				
			}else if(server.equals("电子回单")){
				
			}else if(server.equals("装货")){
				fee1 = 0;
			}else if(server.equals("卸货")){
				fee2 = 0;
			}else if(server.equals("上楼")){
				
			}else if(server.equals("回单原件")){
				
			}
			
			// The label shown for the free-service coupon gets the 免费 prefix.
			server = "免费"+server;
		}
		freight = freight+fee1+fee2;
		BigDecimal big = new BigDecimal(freight);
		freight = big.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		if(freight < 0 ){
			freight = 0;
		}
		tvCoupon.setText(couponMoney+"元");
		tvServerCoupon.setText(server);
		tvMeny.setText("¥"+freight+"");
		tvMoneyC.setText(freight+"元");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An ID of -1 from the chooser means no coupon, so the field is cleared before
		// recalculating. A missing extra clears the field without recalculating.
		switch(resultCode){
		case CHOICECOUPON:
			coupon = (CouponBean) data.getSerializableExtra("coupon");
			if(coupon!=null){
				if(coupon.getId() != -1){
					renewalFee();
				}else{
					coupon = null;
					renewalFee();
				}
			}
			break;
		
		case CHOICECOUPONSERVER:
			couponServer = (CouponBean) data.getSerializableExtra("coupon");
			if(couponServer!=null){
				if(couponServer.getId() != -1){
					renewalFee();
				}else{
					couponServer = null;
					renewalFee();
				}
			}
			break;
		// When the payment-complete screen reports this code, the result is passed back up and
		// this screen closes.
		case INTENTFINSH:
			setResult(PlaceOrderActivity2.INTENTFINSH);
			finish();
			break;
		}
	}

	@Override
	public void onOK(String values) {
		if(!TextUtils.isEmpty(values)&&new BigInteger(values).signum()>0){
			// Capping at 20001 keeps the int conversion from overflowing while still failing both
			// limits, so 50000 becomes 20001 and is rejected. Protocol type 1 allows up to 20000;
			// other types allow up to 10000.
			int amoun = new BigInteger(values).min(BigInteger.valueOf(20001)).intValue();
			if(orderBean.getProtocolType() == 1){
				if(amoun<=20000){
					collMoney = amoun;
					refreshColMoney(values);
					dialog.cancel();
				}else{
					showShortToast("代收货款金额不能超过20000");
				}
			}else{
				if(amoun<=10000){
					collMoney = amoun;
					refreshColMoney(values);
					dialog.cancel();
				}else{
					showShortToast("代收货款金额不能超过10000");
				}
			}
		}else{
			showShortToast("请输入非0代收金额");
		}
	}

	@Override
	public void onCancle() {
		dialog.cancel();
	}
	/**
	 * Writes the entered amount as the remark of the 代收货款 row and checks the row saved by
	 * collecPayMent. Only the first matching row is changed.
	 */
	public void refreshColMoney(String values){
		for(int i=0;i<lsSer.size();i++){
			if (lsSer.get(i).getTitle().equals("代收货款")) {
				OrderConBean.Serverls bean = lsSer.get(i);
				bean.setRemark(values);
				servadapter.setItem(i, bean);
				servadapter.checkItem(positions);
				break;
			}
		}
	}
}
