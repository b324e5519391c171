/*
 * Shows one shipper order fetched from the server and lets the user act on it by its status.
 * onCreate sends the order id from the launching intent through getRequestTask, and the reply
 * comes back in getResultResponse. That method keeps the order with its pick-up list (takeList)
 * and receiving list (recList), and setValue then fills the views and builds testItems, one dialog
 * row per receiving address. The complete button opens either an address picker that leads to a
 * verification screen or an evaluation screen. onActivityResult uses the shared cusPos and recList
 * to mark the chosen address as delivered.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;
import com.tortetor.widget.ZdyDialog.DialogMenuItem;
import com.tortetor.widget.ZdyDialog.NormalListDialog;
import com.tortetor.widget.ZdyDialog.OnOperItemClickL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OwnerOrderDetailActivity extends BaseActivity {
	
	/**
	 * Stays null until getResultResponse runs; both setValue and the click handler read it.
	 */
	private OrderDetailBean order;
	/**
	 * Receiving addresses, in server order; a position in the address dialog is used directly as
	 * an index into this list.
	 */
	private List<OrderDetailBean.DetailbeanAddress> recList;
	/**
	 * Pick-up addresses; the first entry supplies the shown ship address and the linkman passed to
	 * the evaluation screen.
	 */
	private List<OrderDetailBean.DetailbeanAddress> takeList;

	private TextView title;

	private TextView tvOrderNo;
	private TextView tvOrderCarType;
	private TextView tvOrderState;
	private TextView tvConsignee;
	private TextView tvConsigneePhone;
	private TextView tvOrderShipAddr;
	private TextView tvConsigneeAddr;
	private TextView tvGoodsType;
	private TextView tvGoodsName;
	private TextView tvGoodsVolume;
	private TextView tvGoodsWeight;
	private TextView tvGoodsLength;
	private TextView tvAddServer;
	private TextView tvOrderTime;
	private TextView tvTruckTime;
	private TextView tvMileage;
	private TextView tvAmount;
	private TextView tvCompleteTime;
	private TextView tvMoreTakeAds;
	private TextView tvMoreRecAds;
	
	private Button btnComplete;
	private Button btnService;
	private Button btnAllAddr;
	
	private LinearLayout llCompleteTime;
	private LinearLayout llAllAddr;
	
	private String orderId = "";
	/**
	 * Index into recList of the address picked in the dialog, saved before the verification screen
	 * starts so onActivityResult knows which entry to mark.
	 */
	private int cusPos = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_order_detail);
		init();
		orderId = getIntent().getStringExtra("ownerOrderId");
		if(!orderId.equals("")){
			showLoading("正在加载...");
			HashMap<String, String> param = new HashMap<>();
			param.put("orderId", orderId);
			param.put("type", "1");
			// The reply is handled by the getResultResponse override below; the loading dialog
			// stays up until that method closes it.
			getRequestTask("https://logistics.example/cscl/app/orderDetail/loadOrderDetail.do", param);
		}else{
			showMessage("订单id为空");
		}
	}

	@Override
	public void init() {
		title = (TextView) findViewById(R.id.tvTitle);
		title.setText("订单详情");
		
		tvOrderNo = (TextView) findViewById(R.id.tv_owner_orderNo);
		tvOrderCarType = (TextView) findViewById(R.id.tv_owner_orderCarType);
		tvOrderState = (TextView) findViewById(R.id.tv_owner_orderState);
		tvConsignee = (TextView) findViewById(R.id.tv_owner_consignee);
		tvConsigneePhone = (TextView) findViewById(R.id.tv_owner_consigneePhone);
		tvOrderShipAddr = (TextView) findViewById(R.id.tv_owner_orderShipAddr);
		tvConsigneeAddr = (TextView) findViewById(R.id.tv_owner_consigneeAddr);
		tvGoodsType = (TextView) findViewById(R.id.tv_owner_goodsType);
		tvGoodsName = (TextView) findViewById(R.id.tv_owner_goodsName);
		tvGoodsVolume = (TextView) findViewById(R.id.tv_owner_goodsVolume);
		tvGoodsWeight = (TextView) findViewById(R.id.tv_owner_goodsWeight);
		tvGoodsLength = (TextView) findViewById(R.id.tv_owner_goodsLength);
		tvAddServer = (TextView) findViewById(R.id.tv_owner_addServer);
		tvOrderTime = (TextView) findViewById(R.id.tv_owner_orderTime);
		tvTruckTime = (TextView) findViewById(R.id.tv_owner_truckTime);
		tvMileage = (TextView) findViewById(R.id.tv_owner_mileage);
		tvAmount = (TextView) findViewById(R.id.tv_owner_amount);
		llCompleteTime = (LinearLayout) findViewById(R.id.ll_owner_completeTime);
		tvCompleteTime = (TextView) findViewById(R.id.tv_owner_completeTime);
		btnComplete = (Button) findViewById(R.id.btn_owner_complete);
		btnService = (Button) findViewById(R.id.btn_owner_service);
		btnAllAddr = (Button) findViewById(R.id.btn_owner_allAddr);
		llAllAddr = (LinearLayout) findViewById(R.id.ll_owner_allAddr);
		tvMoreTakeAds = (TextView) findViewById(R.id.tv_owner_moreTakeAds);
		tvMoreRecAds = (TextView) findViewById(R.id.tv_owner_moreRecAds);
		
		btnAllAddr.setOnClickListener(click);
		btnComplete.setOnClickListener(click);
		btnService.setOnClickListener(click);
	}
	
	/**
	 * Dialog rows kept in the same order as recList, so a row position maps one-to-one to a
	 * recList index.
	 */
	private ArrayList<DialogMenuItem> testItems = new ArrayList<>();

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
        	switch (v.getId()) {
			case R.id.btn_owner_complete:
				// Status 3 is the case setValue labels as in progress; only then can the user pick
				// a receiving address to confirm.
				if(order.getStatus() == 3){
					final NormalListDialog dialog = new NormalListDialog(OwnerOrderDetailActivity.this, testItems);
					dialog.title("请选择收货地址")
							.titleTextSize_SP(18f)
							.titleBgColor(Color.parseColor("#409ED7"))
							.itemPressColor(Color.parseColor("#85D3EF"))
							.itemTextColor(Color.parseColor("#303030"))
							.itemTextSize(14f)
							.cornerRadius(3)
							.widthScale(0.8f)
							.show(R.anim.dialog_enter);
					// Forces an explicit choice; an already delivered row keeps the dialog open.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnOperItemClickL(new OnOperItemClickL() {
						@Override
						public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
							// A pass value of 1 is shown with the success icon, so choosing it
							// only shows a notice and leaves the dialog open.
							if(recList.get(position).getPass() == 1){
								showMessage("该地址已送达啦~O(∩_∩)O~~");
							}else{
								dialog.dismiss();
								cusPos = position;
								Intent intent = new Intent(OwnerOrderDetailActivity.this, OwnerOrderVerifyActivity.class);
								intent.putExtra("orderDetailId", String.valueOf(recList.get(position).getId()));
								intent.putExtra("order", order);
								// Request code 1 is sent, but onActivityResult decides by the
								// result code alone.
								startActivityForResult(intent, 1);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						}
					});
				}else if(order.getStatus() == 4 || order.getStatus() == 5){
					// Statuses 4 and 5 are the ones labelled finished; the evaluation screen
					// receives the order number, the first pick-up linkman and the status as a
					// string.
					Intent intent = new Intent(OwnerOrderDetailActivity.this, OwnerDriverEvaluateActivity.class);
					intent.putExtra("ownerOrderNumber", order.getNumber());
					intent.putExtra("ownerOrderTakelinkman", takeList.get(0).getLinkman());
					intent.putExtra("ownerOrderState", String.valueOf(order.getStatus()));
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			case R.id.btn_owner_service:
				callHelp();
				break;
			case R.id.btn_owner_allAddr:
				changeVisibility(llAllAddr);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 means one address was confirmed; result 16 hands result 1 back to this screen's
		// caller and closes it.
		switch(resultCode) {
		case 1:
			// mark the chosen address as delivered and rebuild the dialog items
			testItems.clear();
			// With three addresses and cusPos 1, the second row gets the success icon and the
			// other rows keep their icons. The list is cleared first because the loop appends one
			// row per address.
			recList.get(cusPos).setPass(1);
			for(int i=0;i<recList.size();i++){
				String str = recList.get(i).getLinkman()+"  "+recList.get(i).getPhone()+"\n\n"+recList.get(i).getAddressName();
				if(recList.get(i).getPass() == 1){
					testItems.add(new DialogMenuItem(str, R.drawable.ic_dialog_success));
				}else{
					testItems.add(new DialogMenuItem(str, R.drawable.ic_dialog_address));
				}
			}
			break;
		case 16:
			setResult(1);
			finish();
			break;
		}
	}
	
	/** 
	* 客服帮助电话
	*/
	private void callHelp(){
		// showLoading opens the base class dialog, which is then switched from a loading spinner
		// to a plain yes/no prompt.
		showLoading("联系我们");
		pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
		pDialog.setContentText("客服工作时间：8：00-17：30\n电话：4000000000\n是否拨打？");
		pDialog.showCancelButton(true);
        pDialog.setConfirmText("是");
        pDialog.setCancelText("否");
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog sweetAlertDialog) {
            	Intent callintent  =new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
                // Without the call permission it only asks for it and leaves the prompt open. This
                // class has no permission callback, so the user has to tap yes again after
                // granting.
                if (ActivityCompat.checkSelfPermission(OwnerOrderDetailActivity.this,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(OwnerOrderDetailActivity.this,new String[]{Manifest.permission.CALL_PHONE},0);
                }else{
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

	/*
	 * 显示和隐藏
	 * */
	private void changeVisibility(View view) {
		// Any state other than VISIBLE, INVISIBLE included, counts as hidden and is shown; the
		// arrow and text always show the next action.
		int vis = view.getVisibility();
		if(vis == View.VISIBLE) {
			Drawable nav_up=getResources().getDrawable(R.drawable.arrowdown);
  	     	// setCompoundDrawables draws with the drawable's own bounds, so they must be set or
  	     	// the arrow has no size.
  	     	nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());      
  	     	btnAllAddr.setCompoundDrawables(null, null, nav_up, null);
  	     	btnAllAddr.setText("显示全部地址");
			view.setVisibility(view.GONE);
		}else{
			Drawable nav_up=getResources().getDrawable(R.drawable.arrowup);
  	     	nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());      
  	     	btnAllAddr.setCompoundDrawables(null, null, nav_up, null);
  	     	btnAllAddr.setText("隐藏全部地址");
			view.setVisibility(view.VISIBLE);
		}
	}
	
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		order = result.getObj(OrderDetailBean.class);
		takeList = order.getTakeList();
		// The first pick-up and first receiving entries fill the order's single-address fields
		// that setValue shows in the summary rows.
		order.setTakeAddress(takeList.get(0).getAddressName());
		
		recList = order.getRecList();
		order.setRecAddress(recList.get(0).getAddressName());
		order.setReclinkman(recList.get(0).getLinkman());
		order.setRecphone(recList.get(0).getPhone());

		setValue();
		closeLoading();
	}

	private void setValue() {
		if(order != null){
			tvOrderNo.setText(order.getNumber());
			// Type 1 is shown as a whole-truck order and any other value as a shared load.
			tvOrderCarType.setText(order.getType() == 1 ? "整车" : "零担");
			if(order.getStatus() == 3){
				tvOrderState.setText("进行中");
				llCompleteTime.setVisibility(View.GONE);
			}else if(order.getStatus() == 4 || order.getStatus() == 5){
				tvOrderState.setText("已完成");
				btnComplete.setText("评价");
			}else{
				tvOrderState.setText("异常关闭");
				llCompleteTime.setVisibility(View.GONE);
				btnComplete.setText("评价");
			}
			tvConsignee.setText(order.getReclinkman());
			tvConsigneePhone.setText(order.getRecphone());
			tvOrderShipAddr.setText(order.getTakeAddress());
			tvConsigneeAddr.setText(order.getRecAddress());
			tvGoodsType.setText(order.getGoodsTypeName());
			tvGoodsName.setText(order.getGoodsTypeName());
			tvGoodsVolume.setText(order.getVolume()+"立方");
			tvGoodsWeight.setText(order.getWeight()+"吨");
			tvGoodsLength.setText(order.getLength()+"厘米");
			tvAddServer.setText(order.getCollection() == 1 ? "代收货款" : "");
			tvOrderTime.setText(order.getCreateTimeString());
			tvTruckTime.setText(order.getLoadedTimeString());
			tvMileage.setText(order.getMileage()+"公里");
			tvAmount.setText("¥"+order.getFreight());
			tvCompleteTime.setText(order.getLoadedTimeString());
			
			// Builds a numbered block, e.g. two entries give "1.A  p\naddr1\n\n2.B  q\naddr2" once
			// substring drops the trailing blank line. An empty list makes the substring end
			// negative and throws.
			if(takeList != null){
				String takeAddr = "";
				for(int i=0;i<takeList.size();i++){
					OrderDetailBean.DetailbeanAddress bean = takeList.get(i);
					takeAddr += (i+1)+"."+bean.getLinkman()+"  "+bean.getPhone()+"\n"+bean.getAddressName()+"\n\n";
				}
				takeAddr = takeAddr.substring(0, takeAddr.length()-2);
				tvMoreTakeAds.setText(takeAddr);
			}
			if(recList != null){
				String recAddr = "";
				for(int i=0;i<recList.size();i++){
					OrderDetailBean.DetailbeanAddress bean = recList.get(i);
					recAddr += (i+1)+"."+bean.getLinkman()+"  "+bean.getPhone()+"\n"+bean.getAddressName()+"\n\n";
				}
				recAddr = recAddr.substring(0, recAddr.length()-2);
				tvMoreRecAds.setText(recAddr);
			}
			
			// Rows are appended without clearing testItems, so each call adds another full set of
			// rows.
			if(recList != null){
				for(int i=0;i<recList.size();i++){
					String str = recList.get(i).getLinkman()+"  "+recList.get(i).getPhone()+"\n\n"+recList.get(i).getAddressName();
					if(recList.get(i).getPass() == 1){
						testItems.add(new DialogMenuItem(str, R.drawable.ic_dialog_success));
					}else{
						testItems.add(new DialogMenuItem(str, R.drawable.ic_dialog_address));
					}
				}
			}
		}else{
			showMessage("没有数据...");
		}
	}
}
