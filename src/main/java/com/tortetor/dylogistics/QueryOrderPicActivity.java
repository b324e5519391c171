/*
 * Shows the photos taken at each address of an order in a swipeable pager, with a caption under
 * it. init asks the server for the order's pictures by the orderId extra, and getResultResponse
 * fills two lists that run side by side: pics feeds the pager adapter and places holds the caption
 * for the same index. The page listener and the first load both go through showPlace, so the
 * caption always names the page that is on screen.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.OrderPicPagerAdapter;
import com.tortetor.model.OrderPicBean;
import com.tortetor.model.ResultResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 位置点图单：订单各地址上传的图片及拍摄位置
 */
public class QueryOrderPicActivity extends BaseActivity {

	private ViewPager vpPic;
	private TextView tvPlace;
	/**
	 * Index i here and index i in places describe the same photo, so entries must be added to both
	 * lists together.
	 */
	private List<OrderPicBean> pics = new ArrayList<>();
	private List<String> places = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_order_pic);
		init();
	}

	@Override
	public void init() {
		vpPic = (ViewPager) findViewById(R.id.vpPic);
		tvPlace = (TextView) findViewById(R.id.tvPlace);
		vpPic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPlace(position);
			}
		});
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("orderId", getStringExtra("orderId"));
		showLoading("正在加载");
		getRequestTask("https://app.example/cscl/app/orderDetail/queryOrderPic.do", param, 0);
	}

	private void showPlace(int position) {
		// For the 3rd of 5 photos the caption reads "3/5  " followed by that photo's place text.
		tvPlace.setText((position + 1) + "/" + pics.size() + "  " + places.get(position));
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		closeLoading();
		// Any parsing error ends the loop; entries added before it stay, and the adapter and
		// caption below are still set.
		try {
			JSONArray array = new JSONArray(result.getData());
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				OrderPicBean bean = new OrderPicBean();
				bean.setUrl(obj.getString("url"));
				pics.add(bean);
				// detailType 1 is labelled as pickup and any other value as unloading; optString
				// gives an empty string for a missing field, so the caption still builds.
				places.add((obj.getInt("detailType") == 1 ? "提货：" : "卸货：") + obj.optString("addressName")
						+ "  " + obj.optString("farrivedTimeString"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is set even when nothing was parsed, so the pager is never left without one.
		vpPic.setAdapter(new OrderPicPagerAdapter(this, pics));
		if (pics.isEmpty()) {
			tvPlace.setText("暂无图单");
		} else {
			showPlace(0);
		}
	}
}
