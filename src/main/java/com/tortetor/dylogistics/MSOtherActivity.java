/*
 * Shows the optional extras for the carriage given in the "carriageID" extra and returns the
 * checked ones' comma-joined optionIds and space-joined names under
 * PlaceOrderActivity2.CHOICECARMODLE2. Its one request uses handler 1, and the response rebuilds
 * other and otherAdapter with matching positions. Submitting with nothing checked, or before data
 * loads, returns two empty strings rather than refusing.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.MainMenuAdapter;
import com.tortetor.model.ResultResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSOtherActivity extends BaseActivity {

	private GridView gvCarO;

	// 数据
	private List<HashMap<String, String>> other = new ArrayList<HashMap<String, String>>();// 其他

	private MainMenuAdapter otherAdapter;
	String carriageIndex = "";

	/**
	 * optionId of the carriage from the caller; empty or null skips the request.
	 */
	private String carriageID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msother);
		carriageID = getIntent().getStringExtra("carriageID");
		init();
		if (!TextUtils.isEmpty(carriageID)) {
			getCarOther();
		}
	}

	/**
	 * 提交选择的其他项
	 * 
	 * @param v
	 */
	@Override
	public void btnRight(View v) {
		// otherAdapter is created only by response 1; before that, submitting returns an empty selection.
		List<Integer> otherIndexs = otherAdapter != null ? otherAdapter.getResults() : new ArrayList<Integer>();
		// No minimum selection: extras are optional.
		Intent intent = new Intent();
		intent.putExtra("otherIndexs", getOtherIndex(otherIndexs));
		intent.putExtra("otherName", getOtherStr(otherIndexs));
		setResult(PlaceOrderActivity2.CHOICECARMODLE2, intent);
		finish();
	}

	@Override
	public void init() {
		gvCarO = (GridView) findViewById(R.id.gvCarO);
		gvCarO.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				otherAdapter.checkItem(position);
			}
		});
	}

	/**
	 * 获取选中的其他数据ID
	 * 
	 * @param otherIndexs
	 * @return
	 */
	private String getOtherIndex(List<Integer> otherIndexs) {
		// e.g. positions [0, 2] with ids 5 and 6 give "5,6"; with no selection the isEmpty check
		// skips the substring and "" is returned.
		String result = "";
		for (int i : otherIndexs) {
			result += other.get(i).get("optionId") + ",";
		}
		if (!TextUtils.isEmpty(result)) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 获取其他
	 */
	private void getCarOther() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("optionId", carriageID);
		// Handler 1 routes the response to the only case in getResultResponse.
		getRequestTask("https://logistics.example/cscl/app/order/CarOther.do", params, 1);
	}

	/**
	 * 获取选项名称列表
	 */
	private List<String> getData(List<HashMap<String, String>> array) {
		List<String> cqls = new ArrayList<String>();
		for (HashMap<String, String> map : array) {
			cqls.add(map.get("optionName"));
		}
		return cqls;
	}

	/**
	 * 获取选中的其他名称
	 * 
	 * @param otherIndexs
	 * @return
	 */
	private String getOtherStr(List<Integer> otherIndexs) {
		// Same trim rule as getOtherIndex, so no selection yields "".
		String result = "";
		for (int i : otherIndexs) {
			result += other.get(i).get("optionName") + " ";
		}
		if (!TextUtils.isEmpty(result)) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		switch (HandID) {
		case 1: // 其他
			try {
				other.clear();
				JSONArray ja = new JSONArray(result.getData());
				// An empty array leaves other empty, and the adapter is still rebuilt with no
				// items.
				if (ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("optionId", jo.getString("optionId"));
						map.put("optionName", jo.getString("optionName"));
						other.add(map);
					}
				}
				List<String> list = getData(other);
				otherAdapter = new MainMenuAdapter(this, list, true);
				gvCarO.setSelector(new ColorDrawable(0));
				gvCarO.setAdapter(otherAdapter);
				// Must follow setAdapter because the height comes from the adapter's views.
				setListViewHeightBasedOnChildren(gvCarO);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 根据子项高度设置GridView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {

		// Sums the first item's height of each row of three, e.g. 4 items measure positions 0 and
		// 3.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int col = 3; // 每行3个项目
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i += col) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			listView.setLayoutParams(params);
		}
	}

}
