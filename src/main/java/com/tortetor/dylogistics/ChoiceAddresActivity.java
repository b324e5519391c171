/*
 * Lets the user pick a pickup or unloading address from the server's paged address list and hands
 * it back to the caller as an activity result. Intent extras set the starting tab and the
 * addresses the order already holds. The two tab buttons switch addressType and the type code.
 * Every load goes through getData, and its reply arrives in getResultResponse under handler 0.
 * Pull-to-refresh, load-more, a successful delete and a return from the create screen all reload
 * the list; isRefash decides whether a reply replaces the rows or is appended, and pagenum
 * advances only after a page parses.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.AddresAdapter;
import com.tortetor.model.AddressBean;
import com.tortetor.model.OrderBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.SwipeMenu;
import com.tortetor.view.SwipeMenuCreator;
import com.tortetor.view.SwipeMenuXListView;
import com.tortetor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoiceAddresActivity extends BaseActivity implements XListView.IXListViewListener {
	private SwipeMenuXListView lvChoic;
	private AddresAdapter adapter;
	private Button btnDe, btnRe;
	private FrameLayout carLoc_noOrder;
	private List<AddressBean> datas;
	private List<Map<String, String>> ls;
	private boolean isRefash = false;
	/**
	 * addressType is the value sent to the server as its "type" filter.
	 */
	private int addressType = 1;// 1提货地址 2卸货地址
	/**
	 * type is the code returned to the caller: odd values (1, 3) mean the pickup tab and even
	 * values (2, 4) the unloading tab, and switching tabs moves between 1 and 2 or between 3 and
	 * 4.
	 */
	private int type;
	/**
	 * reAdds holds the addresses the incoming order already has; a row whose id matches one of
	 * them cannot be picked or deleted.
	 */
	private List<AddressBean> reAdds;
	private ImageView ivLoad;
	private LinearLayout layLoad;
	private AnimationDrawable animationLoad;
	private TextView tvTitle;

	/**
	 * pagenum is the next page to request; it resets to 1 on refresh and grows by one per parsed
	 * reply.
	 */
	private int pagenum = 1;
	private int pagesize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must bind the views before initData attaches the adapter and may start a load, and
		// createMenu also needs lvChoic bound.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choiceaddres);
		init();
		initData();
		createMenu();
	}

	public void createMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
			}
		};
		lvChoic.setMenuCreator(creator);
		lvChoic.setOnMenuItemClickListener(new SwipeMenuXListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Menu index 0 is the delete action; the position here indexes datas directly,
				// without the one-row shift that item clicks apply.
				switch (index) {
				case 0://删除地址
					AddressBean address = datas.get(position);
					// A delete request is sent only when reAdds is non-null and none of its
					// entries shares this row's id; a match shows a toast and stops.
					if (reAdds != null) {
						for (AddressBean adre : reAdds) {
							if (adre.getId().equals(address.getId())) {
								showShortToast("你已选择该地址！不能删除");
								return;
							}
						}
						delAddress(position);
					}
					break;
				}
			}
		});
	}

	private void delAddress(int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The server deletes by id alone; handler 1 in getResultResponse then reloads the list
		// from page 1.
		params.put("id", datas.get(position).getId());
		getRequestTask("https://wl.freight.example/cscl/app/appaddress/delete.do", params, 1);
	}

	
	private int dp2px(int dp) {
	    // Scales by the screen density, so 8 dp at density 2.0 gives 16 px; the cast drops any
	    // fraction.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	            dp, getResources().getDisplayMetrics());
	}

	@Override
	public void init() {
		datas = new ArrayList<AddressBean>();
		ls = new ArrayList<Map<String, String>>();
		lvChoic = (SwipeMenuXListView) findViewById(R.id.lvChoic);
		btnDe = (Button) findViewById(R.id.btnDe);
		btnRe = (Button) findViewById(R.id.btnRe);
		carLoc_noOrder = (FrameLayout) findViewById(R.id.carLoc_noOrder);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		layLoad = (LinearLayout) findViewById(R.id.layLoad);
		ivLoad = (ImageView) findViewById(R.id.ivLoad);
		animationLoad = (AnimationDrawable) ivLoad.getDrawable();
		// Starts on the pickup tab: the selected button is disabled so tapping it again cannot
		// trigger a reload.
		btnDe.setEnabled(false);
		btnRe.setEnabled(true);
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing "type" extra defaults to 1, the pickup tab.
		type = intent.getIntExtra("type", 1);
		if (intent.getSerializableExtra("orderadd") != null) {
			OrderBean bean = (OrderBean) intent.getSerializableExtra("orderadd");
			if (bean != null) {
				if (bean.getAddressReceipt() != null) {
					reAdds = bean.getAddressReceipt();
				}
			}
		}

		lvChoic.setPullLoadEnable(true);
		lvChoic.setPullRefreshEnable(true);
		lvChoic.setXListViewListener(this);

		lvChoic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				returnPosition(position);
			}
		});
		// datas is handed to the adapter once and later changed in place, so clearing or appending
		// to it and then calling notifyDataSetChanged is how the rows change.
		adapter = new AddresAdapter(this, datas,lvChoic);
		lvChoic.setAdapter(adapter);
		// Unloading codes are first mapped back to their pickup partner because the btnRe branch
		// of onClick maps them forward again: 4 becomes 3, then the click turns 3 back into 4,
		// sets addressType to 2 and loads. A type outside 1 to 4 sets no title and loads nothing.
		switch (type) {
		case 1:
		case 3:
			tvTitle.setText("提货地址");
			getData();
			break;
		case 2:
		case 4:
			type = type == 2 ? 1 : 3;
			btnRe.performClick();
			tvTitle.setText("卸货地址");
			break;
		}
	}

	private void returnPosition(int position) {
		Intent intent;
		// Click positions run one ahead of datas, so position 1 selects datas.get(0).
		AddressBean address = datas.get(position - 1);
		if (reAdds != null) {
			for (AddressBean adre : reAdds) {
				if (adre.getId().equals(address.getId())) {
					showShortToast("你已选择该地址！不能重复添加");
					return;
				}
			}
		}
		intent = new Intent();
		intent.putExtra("address", address);
		intent.putExtra("type", type);
		// Result code 3 carries the chosen address and the current type code back to the caller.
		setResult(3, intent);
		finish();
	}

	/**
	 * 获取地址数据
	 */
	public void getData() {
		// A refresh restarts at page 1, while a load-more keeps the pagenum left by the last
		// parsed reply.
		if(isRefash){
			pagenum=1;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", SPUtils.getUserInfo(this, 1));
		params.put("type", addressType + "");
		params.put("pagenum",pagenum+"");
		params.put("pagesize",pagesize+"");
		getRequestTask("https://wl.freight.example/cscl/app/query/loadAddress.do", params, 0);
	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		// Each tab press sets the button colours, addressType and type, then shows the loading
		// overlay and reloads from page 1.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnDe:
			btnDe.setEnabled(false);
			btnRe.setEnabled(true);
			btnDe.setTextColor(Color.rgb(216, 12, 24));
			btnDe.setBackgroundResource(R.drawable.tlbr2);
			btnRe.setTextColor(Color.rgb(255, 255, 255));
			btnRe.setBackgroundResource(R.drawable.trbw2);
			addressType = 1;
			// 4 becomes 3 and 2 becomes 1.
			type = type == 2 ? 1 : 3;
			break;
		case R.id.btnRe:
			btnRe.setEnabled(false);
			btnDe.setEnabled(true);
			btnDe.setTextColor(Color.rgb(255, 255, 255));
			btnDe.setBackgroundResource(R.drawable.tlbw2);
			btnRe.setTextColor(Color.rgb(216, 12, 24));
			btnRe.setBackgroundResource(R.drawable.trbr2);
			addressType = 2;
			// 1 becomes 2 and 3 becomes 4.
			type = type == 1 ? 2 : 4;
			break;
		}
		showLoadView();
		isRefash=true;
		getData();
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		switch (HandID) {
		case 0:
			// Both indicators are stopped before parsing, so a malformed reply does not leave them
			// running.
			closeLoadView();
			closeView();
			JSONObject jo;
			JSONArray array;
			try {
				// result.getData() must be a JSON array string. On a parse or missing-key failure,
				// the rows parsed before the failure stay appended and pagenum is not advanced.
				array = new JSONArray(result.getData());
				// A refresh reply replaces the list, while a load-more reply is appended.
				if(isRefash){
					ls.clear();
					datas.clear();
				}
				for (int i = 0; i < array.length(); i++) {
					jo=array.getJSONObject(i);
					AddressBean bean=new AddressBean();
					bean.setId(jo.getString("id"));
					bean.setUserRoleId(jo.getString("userRoleId"));
					bean.setAddressName(jo.getString("addressName"));
					bean.setLinkMan(jo.getString("linkMan"));
					bean.setLinkPhone(jo.getString("linkPhone"));
					bean.setType(jo.getString("type"));
					bean.setLongitude(jo.getString("longitude"));
					bean.setLatitude(jo.getString("latitude"));
					// ls mirrors datas as string maps keyed by field name, one map per bean in the
					// same order.
					Map<String, String> map=new HashMap<String, String>();
					map.put("Id", bean.getId());
					map.put("UserRoleId", bean.getUserRoleId());
					map.put("AddressName", bean.getAddressName());
					map.put("LinkMan", bean.getLinkMan());
					map.put("LinkPhone", bean.getLinkPhone());
					map.put("Type", bean.getType());
					map.put("longitude", bean.getLongitude());
					map.put("latitude", bean.getLatitude());
					ls.add(map);
					datas.add(bean);
				}
				// Gives the footer the page size and the server's total.
				lvChoic.updateFooterView(pagesize, result.getTotal());
				adapter.notifyDataSetChanged();
				// The empty-state frame shows only when no rows remain after this reply.
				if(adapter != null && adapter.getCount() == 0){
					carLoc_noOrder.setVisibility(View.VISIBLE);
				}else{
					carLoc_noOrder.setVisibility(View.GONE);
				}
				// For example, after the first page of a refresh pagenum goes from 1 to 2, so the
				// next load-more asks for page 2.
				pagenum++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			// Handler 1 is the delete reply; the list then reloads from page 1.
			showMessage("删除成功！");
			isRefash=true;
			getData();
			break;
		}
	}

	@Override
	public void btnRight(View v) {
		// pmsCheck runs with request code 0; when it does not return true, opening the create
		// screen is left to permissionsCallback.
		boolean state = pmsCheck(new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		if(state){
			Bundle bundle = new Bundle();
			// The create screen opens with request code 1 and an empty AddressBean typed with the
			// current addressType, so a new address belongs to the visible tab.
			bundle.putString("addrest", "1");
			AddressBean address = new AddressBean();
			address.setType(addressType + "");
			bundle.putSerializable("address", address);
			openActivity(AddresCreateActivity.class, bundle, 1);
		}
	}

	@Override
	public void onRefresh() {
		isRefash=true;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Load-more appends, so getData keeps the current pagenum.
		isRefash=false;
		getData();
	}
	
	public void closeView() {
		// Stops both the pull-refresh and the load-more indicators, since either may be active.
		lvChoic.stopRefresh();
		lvChoic.stopLoadMore();
	}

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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1, returned after a new address is submitted, triggers a reload; the
		// list is emptied first so old rows are not shown while the request runs.
		switch (resultCode) {
		case 1:// 新增地址提交刷新列表
			isRefash = true;
			ls.clear();
			datas.clear();
			adapter.notifyDataSetChanged();
			getData();
			break;
		}
	}

	@Override
	public void permissionsCallback(List<String> permissions) {
		// Both location permissions must be in the granted list before the create screen opens,
		// with the same bundle that btnRight builds.
		if (permissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION) && permissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
			Bundle bundle = new Bundle();
			bundle.putString("addrest", "1");
			AddressBean address = new AddressBean();
			address.setType(addressType + "");
			bundle.putSerializable("address", address);
			openActivity(AddresCreateActivity.class, bundle, 1);
		}
	}

}
