/*
 * Shows the vehicle models for the carriage whose optionId arrives in the "carriageID" extra, lets
 * the user check one or more, and returns their comma-joined optionIds and space-joined names with
 * result code 1. onCreate runs init before the request so the grid exists when the response
 * arrives. With an empty or missing carriageID no request is sent and the grid stays empty. The
 * models list and modelsAdapter share positions, so checked positions index models directly.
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
import com.tortetor.base.adapter.CarTMenuAdapter;
import com.tortetor.model.ResultResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSModelsActivity extends BaseActivity {

	private GridView gvCarT;

	// 数据
	private List<HashMap<String, String>> models = new ArrayList<HashMap<String, String>>();// 车型

	private CarTMenuAdapter modelsAdapter;

	/**
	 * optionId of the carriage from the caller, sent as the request's optionId.
	 */
	private String carriageID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msmodels);
		carriageID = getIntent().getStringExtra("carriageID");
		init();
		// TextUtils.isEmpty covers both null and "", so either skips loading.
		if (!TextUtils.isEmpty(carriageID)) {
			getCarType();
		}
	}

	/**
	 * 提交选择车型
	 * 
	 * @param v
	 */
	@Override
	public void btnRight(View v) {
		// modelsAdapter exists only after response 1; until then nothing can be submitted.
		// At least one model must be checked.
		if (modelsAdapter == null) {
			showMessage("请选择车型！");
			return;
		}
		// Positions of the checked grid items.
		List<Integer> modelsIndexs = modelsAdapter.getResults();
		if (modelsIndexs.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra("modelsIndexs", getModelsIndex(modelsIndexs));
			intent.putExtra("modelsName", getMdoelStr(modelsIndexs));
			// Result code 1 is a literal here, not a PlaceOrderActivity2 constant.
			setResult(1, intent);
			finish();
		} else {
			showMessage("请选择车型！");
		}
	}

	@Override
	public void init() {

		gvCarT = (GridView) findViewById(R.id.gvCarT);

		gvCarT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no items until the response sets modelsAdapter, so a tap always
				// finds it.
				modelsAdapter.checkItem(position);
			}
		});
	}

	/**
	 * 获取车型
	 */
	private void getCarType() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("optionId", carriageID);
		getRequestTask("https://logistics.example/cscl/app/order/loadCarType.do", params, 1);
	}

	/**
	 * 获取选中的车型数据ID
	 * 
	 * @param modelsIndexs
	 * @return
	 */
	private String getModelsIndex(List<Integer> modelsIndexs) {
		// e.g. checked positions [1, 3] holding ids 4 and 8 give "4,8"; a non-empty selection is
		// required, which btnRight ensures.
		String result = "";
		for (int i : modelsIndexs) {
			result += models.get(i).get("optionId") + ",";
		}
		return result.substring(0, result.length() - 1);
	}

	/**
	 * 获取最终车型结果
	 * 
	 * @param modelsIndexs
	 * @return
	 */
	private String getMdoelStr(List<Integer> modelsIndexs) {
		String result = "";
		for (int i : modelsIndexs) {
			result += models.get(i).get("optionName") + " ";
		}
		// Drops the trailing space, e.g. "Van Truck " becomes "Van Truck".
		return result.substring(0, result.length() - 1);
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

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		// Only handler 1 is used; parse errors are printed and leave the previous grid in place.
		switch (HandID) {
		case 1: // 车型
			try {
				models.clear();
				JSONArray ja = new JSONArray(result.getData());
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("optionId", jo.getString("optionId"));
					map.put("optionName", jo.getString("optionName"));
					models.add(map);
				}
				List<String> list = getData(models);
				modelsAdapter = new CarTMenuAdapter(this, list, true);
				gvCarT.setSelector(new ColorDrawable(0));
				gvCarT.setAdapter(modelsAdapter);
				if (modelsAdapter.getCount() > 0) {
					// The first model is checked by default so submitting works at once.
					modelsAdapter.checkItem(0);
				}
				setListViewHeightBasedOnChildren(gvCarT);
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

		// Same height rule as in MSActivity: first item of each row of three, summed.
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
