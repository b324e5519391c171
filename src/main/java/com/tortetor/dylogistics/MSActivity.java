/*
 * Lets the user pick a carriage type, one or more vehicle models for it and optional extras, then
 * returns their option IDs and a display string to the calling screen. Loading runs as a chain.
 * onCreate requests carriages with handler 0, and that response auto-selects the first carriage
 * through setCarS, which requests models with handler 1. The models response checks the first
 * model and requests extras with handler 2 for the same carriageIndex. Tapping another carriage
 * restarts the chain at the models request. The carriage, models and other lists share positions
 * with their adapters, so a checked grid position indexes its list directly.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.CarTMenuAdapter;
import com.tortetor.base.adapter.MainMenuAdapter;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.GetResourcesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSActivity extends BaseActivity {

	/**
	 * Shows the chosen carriage's load (optionWe) and volume (optionVal) in red, e.g. "(荷载" + "5"
	 * + "吨，体积" + "20" + "立方米)".
	 */
	private TextView carType;
	private GridView gvCarS;
	private GridView gvCarT;
	private GridView gvCarO;

	/**
	 * Containers for the three grids; each starts GONE and is shown by its own response, except
	 * llCarO, which is shown only when the extras array is non-empty.
	 */
	private LinearLayout llCarS;
	private LinearLayout llCarT;
	private LinearLayout llCarO;

	// 数据
	private List<HashMap<String, String>> carriage = new ArrayList<HashMap<String, String>>();// 车厢类型
	/**
	 * Each map holds optionId and optionName; carriage maps also hold optionVal and optionWe for
	 * the carType text.
	 */
	private List<HashMap<String, String>> models = new ArrayList<HashMap<String, String>>();// 车型
	private List<HashMap<String, String>> other = new ArrayList<HashMap<String, String>>();// 其他

	/**
	 * Each adapter is rebuilt by its response and stays null until then, so btnRight null-checks
	 * the models and extras adapters.
	 */
	private MainMenuAdapter carriageAdapter; // 车厢类型适配器
	private CarTMenuAdapter modelsAdapter;
	private MainMenuAdapter otherAdapter;
	/**
	 * Holds the selected carriage's optionId, not its grid position; btnRight treats "" as no
	 * carriage chosen.
	 */
	String carriageIndex = "";
	/**
	 * Cleared on each extras response; btnRight declares locals with the same names and reads the
	 * adapters instead.
	 */
	List<String> modelsIndexs = new ArrayList<String>();
	List<String> otherIndexs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ms);
		init();
		// Called after init because the response handler uses the views that init looks up.
		getSpec();
	}

	/**
	 * 提交选择车型
	 * 
	 * @param v
	 */
	@Override
	public void btnRight(View v) {
		// Both adapters are created only by responses 1 and 2, so submitting is refused until the
		// models have loaded. A carriage and at least one model are required; extras may be empty.
		if (modelsAdapter == null) {
			showMessage("请选择车型！");
			return;
		}
		// Adapter results are grid positions, turned below into optionIds and names through models
		// and other.
		List<Integer> modelsIndexs = modelsAdapter.getResults();
		List<Integer> otherIndexs = otherAdapter != null ? otherAdapter.getResults() : new ArrayList<Integer>();
		if (modelsIndexs.size() > 0 && !"".equals(carriageIndex)) {
			Intent intent = new Intent();
			intent.putExtra("carriageIndex", carriageIndex);
			intent.putExtra("modelsIndexs", getModelsIndex(modelsIndexs));
			intent.putExtra("otherIndexs", getOtherIndex(otherIndexs));
			// Display string is carriage, models, then extras, space-separated, e.g. carriage "A",
			// models "B" and "C", no extras gives "A B C".
			intent.putExtra("CarModel", getMdoelStr(modelsIndexs, otherIndexs));
			setResult(PlaceOrderActivity2.CHOICECARMODLEAll, intent);
			finish();
		} else {
			showMessage("请选择车型！");
		}
	}

	/**
	 * 获取选中的车型数据ID
	 * 
	 * @param modelsIndexs
	 * @return
	 */
	private String getModelsIndex(List<Integer> modelsIndexs) {
		// Joins the optionIds of the checked positions with commas, e.g. positions [0, 2] holding
		// ids 7 and 9 give "7,9"; the substring drops the trailing comma, so the list must be
		// non-empty, which btnRight checks first.
		String result = "";
		for (int i : modelsIndexs) {
			result += models.get(i).get("optionId") + ",";
		}
		return result.substring(0, result.length() - 1);
	}

	/**
	 * 获取选中的其他数据ID
	 * 
	 * @param otherIndexs
	 * @return
	 */
	private String getOtherIndex(List<Integer> otherIndexs) {
		String result = "";
		// An empty selection skips the loop and the trim and returns "".
		if (otherIndexs.size() > 0) {
			for (int i : otherIndexs) {
				result += other.get(i).get("optionId") + ",";
			}
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 获取最终车型结果
	 * 
	 * @param modelsIndexs
	 * @param otherIndexs
	 * @return
	 */
	private String getMdoelStr(List<Integer> modelsIndexs, List<Integer> otherIndexs) {
		// Carriage name is found by optionId and followed by a space, so the final substring
		// always has a character to remove.
		String result = getOptionName(carriage,carriageIndex) + " ";
		for (int i : modelsIndexs) {
			result += models.get(i).get("optionName") + " ";
		}
		for (int i : otherIndexs) {
			result += other.get(i).get("optionName") + " ";
		}
		return result.substring(0, result.length() - 1);
	}

	@Override
	public void init() {

		carType = (TextView) findViewById(R.id.carType);
		carType.setText("");

		gvCarS = (GridView) findViewById(R.id.gvCarS);
		gvCarT = (GridView) findViewById(R.id.gvCarT);
		gvCarO = (GridView) findViewById(R.id.gvCarO);

		// Same steps as setCarS, run for the tapped position.
		gvCarS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				carType.setText("(荷载");
				HashMap<String, String> map = carriage.get(position);
				SpannableString span1 = new SpannableString(map.get("optionWe"));
				SpannableString span2 = new SpannableString(map.get("optionVal"));

				span1.setSpan(new ForegroundColorSpan(GetResourcesUtil.getColor(MSActivity.this, R.color.default_red)), 0, span1.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				span2.setSpan(new ForegroundColorSpan(GetResourcesUtil.getColor(MSActivity.this, R.color.default_red)), 0, span2.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				carType.append(span1);
				carType.append("吨，体积");
				carType.append(span2);
				carType.append("立方米)");
				carriageAdapter.checkItem(position);
				// This loading message stays up across the models request and is closed by the
				// extras response, or by the models handler if it fails.
				showLoading("获取车型...");
				carriageIndex = queryOptionId(carriage, position);
				// Reloads the models, then the extras, for the new carriage.
				getCarType(carriageIndex);
				Log.e("车厢下标", carriageIndex);
			}
		});

		gvCarT.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no items before response 1 sets modelsAdapter, so a tap can only
				// come after it exists.
				modelsAdapter.checkItem(position);
			}
		});

		gvCarO.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				otherAdapter.checkItem(position);
			}
		});

		llCarS = (LinearLayout) findViewById(R.id.llCarS);
		llCarT = (LinearLayout) findViewById(R.id.llCarT);
		llCarO = (LinearLayout) findViewById(R.id.llCarO);
		// 隐藏界面的选择
		hideLL(llCarS);
		hideLL(llCarT);
		hideLL(llCarO);
	}

	/**
	 * Toggles modelsIndex: removes every equal entry if any exists, otherwise appends it; e.g.
	 * ["1","3"] with "3" becomes ["1"], with "4" becomes ["1","3","4"].
	 */
	private void changeModels(List<String> modelsIndexs, String modelsIndex) {
		Boolean isRemove = false;
		if (modelsIndexs.size() != 0) {
			Iterator<String> iter = modelsIndexs.iterator();
			while (iter.hasNext()) {
				String str = iter.next();
				if (str.equals(modelsIndex)) {
					iter.remove();
					isRemove = true;
				}
			}
			if (!isRemove) {
				modelsIndexs.add(modelsIndex);
			}
		} else {
			modelsIndexs.add(modelsIndex);
		}
	}

	private void hideLL(LinearLayout ll) {
		ll.setVisibility(View.GONE);
	}

	private void showLL(LinearLayout ll) {
		ll.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取车厢
	 */
	private void getSpec() {
		// Handler 0 routes the response to the carriage branch of getResultResponse.
		showLoading("获取车厢...");
		getRequestTask("https://logistics.example/cscl/app/order/loadSpec.do", null, 0);
	}

	/**
	 * 获取车型
	 */
	private void getCarType(String optionId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("optionId", optionId);
		getRequestTask("https://logistics.example/cscl/app/order/loadCarType.do", params, 1);
	}

	/**
	 * 获取其他
	 */
	private void getCarOther(String optionId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("optionId", optionId);
		// Handler 2 routes the response to the extras branch.
		getRequestTask("https://logistics.example/cscl/app/order/CarOther.do", params, 2);
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		// HandID is the last argument passed to getRequestTask; each case parses the JSON array in
		// result.getData() into one list.
		switch (HandID) {
		case 0: // 车厢
			try {
				// Carriage loading closes here, before setCarS opens the next one.
				this.closeLoading();
				// Cleared so a repeated response replaces rather than appends rows.
				carriage.clear();
				JSONArray ja = new JSONArray(result.getData());
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("optionId", jo.getString("optionId"));
					map.put("optionName", jo.getString("optionName"));
					map.put("optionVal", jo.getString("optionVal"));
					map.put("optionWe", jo.getString("optionWe"));
					carriage.add(map);
				}
				List<String> list = getData(carriage);
				carriageAdapter = new MainMenuAdapter(this, list);
				showLL(llCarS);
				gvCarS.setSelector(new ColorDrawable(0));
				gvCarS.setAdapter(carriageAdapter);
				// With zero carriages nothing is selected and no models or extras are requested.
				if (carriageAdapter.getCount() > 0) {
					setCarS(0);
				}
				// Must follow setAdapter, since the height is measured from the adapter's views.
				setListViewHeightBasedOnChildren(gvCarS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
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
				showLL(llCarT);
				gvCarT.setSelector(new ColorDrawable(0));
				gvCarT.setAdapter(modelsAdapter);
				if (modelsAdapter.getCount() > 0) {
					// The first model is checked by default, so submitting works without a tap.
					modelsAdapter.checkItem(0);
				}
				setListViewHeightBasedOnChildren(gvCarT);

				// Started here so extras load only after models succeed, with the same
				// carriageIndex.
				getCarOther(carriageIndex);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the extras request never starts, so its closeLoading would not run;
				// the message is closed here instead.
				closeLoading();
			}
			break;
		case 2: // 其他
			try {
				closeLoading();
				other.clear();
				JSONArray ja = new JSONArray(result.getData());
				// The adapter is still rebuilt on an empty array, so the hidden grid never keeps
				// rows from a previous carriage.
				if (ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("optionId", jo.getString("optionId"));
						map.put("optionName", jo.getString("optionName"));
						other.add(map);
					}
					showLL(llCarO);
				} else {
					hideLL(llCarO);
				}
				List<String> list = getData(other);
				otherAdapter = new MainMenuAdapter(this, list, true);
				gvCarO.setSelector(new ColorDrawable(0));
				gvCarO.setAdapter(otherAdapter);
				setListViewHeightBasedOnChildren(gvCarO);
				modelsIndexs.clear();
				otherIndexs.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Used to select position 0 once carriages load; a tap repeats the same steps in the click
	 * listener.
	 */
	private void setCarS(int position) {
		carType.setText("(荷载");
		HashMap<String, String> map = carriage.get(position);
		SpannableString span1 = new SpannableString(map.get("optionWe"));
		SpannableString span2 = new SpannableString(map.get("optionVal"));

		span1.setSpan(new ForegroundColorSpan(GetResourcesUtil.getColor(MSActivity.this, R.color.default_red)), 0, span1.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		span2.setSpan(new ForegroundColorSpan(GetResourcesUtil.getColor(MSActivity.this, R.color.default_red)), 0, span2.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		carType.append(span1);
		carType.append("吨，体积");
		carType.append(span2);
		carType.append("立方米)");
		carriageAdapter.checkItem(position);
		showLoading("获取车型...");
		carriageIndex = queryOptionId(carriage, position);
		getCarType(carriageIndex);
		Log.e("车厢下标", carriageIndex);
	}

	/**
	 * 获取选项名称列表
	 */
	private List<String> getData(List<HashMap<String, String>> array) {
		// Names keep the list's order, so adapter positions match list positions.
		List<String> cqls = new ArrayList<String>();
		for (HashMap<String, String> map : array) {
			cqls.add(map.get("optionName"));
		}
		return cqls;
	}

	/**
	 * 根据子项高度设置GridView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(android.widget.GridView listView) {

		// Sizes the grid so every row shows without scrolling by measuring the first item of each
		// three-item row and summing the heights, e.g. 7 items measure positions 0, 3 and 6 for
		// three rows.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int col = 3; // 每行3个项目
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i += col) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED for both dimensions, so the item reports its
				// natural size.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Each row counts as the height of its first item; the cast below requires the grid's
			// layout params to be MarginLayoutParams.
			params.height = totalHeight;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			listView.setLayoutParams(params);
		}
	}

	private String queryOptionId(List<HashMap<String, String>> list, int position) {
		// Returns the optionId stored at that grid position.
		return list.get(position).get("optionId");
	}

	private String getOptionName(List<HashMap<String, String>> list,String carriageIndex) {
		// Returns "" when no map has the given optionId; every map must contain optionId or equals
		// throws.
		String result = "";
		for (HashMap<String, String> map : list) {
			if(map.get("optionId").equals(carriageIndex)){
				result = map.get("optionName");
				break;
			}
		}
		return result;
	}
}
