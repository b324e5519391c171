/*
 * Lets the user pick options from a grid and returns the picks to the caller. The TYPE extra
 * chooses the mode. Query mode shows four fixed filters mapped to status keys. Goods mode, the
 * default, loads goods types from the server and fills the grid once getResultResponse parses the
 * reply. MainMenuAdapter holds the checked positions, which btnRight reads and returns through
 * setResult: result code 1011 in query mode and 2 in goods mode. cqls holds the grid labels, and
 * in goods mode, goods holds the matching id and name pairs at the same positions.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.MainMenuAdapter;
import com.tortetor.model.ResultResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CQactivity extends BaseActivity {
	private GridView gvCQo;
	private TextView tvTitle;
	private Button btnRight;
	private MainMenuAdapter adapter;
	private String title = "";
	public static final int INTENT_EXTRAS_CQ_TYPE_QUERY = 1011;
	public static final int INTENT_EXTRAS_CQ_TYPE_GOODS = 1012;
 	private int cqtype = INTENT_EXTRAS_CQ_TYPE_GOODS;
 	/**
 	 * querys and key are parallel arrays, so the label at index i maps to key i. For example,
 	 * "待评价" at index 1 returns key "4".
 	 */
 	private static  String[] querys = {"全部","待评价","已完成","已取消"};
 	private static  String[] key = {"0","4","5","6"};
 	private List<String> cqls; 
 	/**
 	 * Filled from the server reply. Entry i matches position i in cqls and in the grid.
 	 */
 	private List<HashMap<String, String>> goods = new ArrayList<HashMap<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cq);
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("TITLE");
		cqtype = bundle.getInt("TYPE",INTENT_EXTRAS_CQ_TYPE_GOODS);
		init();
		initView();
	}
	private void getGoods() {
		showLoading("加载货物类型...");
		this.getRequestTask("https://service.example/cscl/app/order/loadGoods.do", null, 0);
	}
	@Override
	public void init() {
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		// initView runs right after this and replaces the button text with "确定".
		btnRight = (Button)findViewById(R.id.btnRight);
		btnRight.setText("完成");
		gvCQo = (GridView)findViewById(R.id.gvCQo);
		cqls = new ArrayList<String>();
		gvCQo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped position to the adapter, which keeps the checked positions
				// that btnRight reads later.
				adapter.checkItem(position);
			}
		});
	}

	private void initView() {
		if(!TextUtils.isEmpty(title))
			tvTitle.setText(title);
		btnRight.setText("确定");
		if(cqtype == INTENT_EXTRAS_CQ_TYPE_QUERY){
			cqls.clear();
			for (String str : querys) {
				cqls.add(str);
			}
			adapter = new MainMenuAdapter(this, cqls,false); 
			gvCQo.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
			gvCQo.setAdapter(adapter); 
		}else{
			getGoods();
		}
	}
	@Override
	public void btnRight(View v) {
		// In goods mode the adapter stays null until the server reply is parsed, so pressing
		// confirm before then only shows this prompt.
		if(adapter == null){
			showMessage("请选择货物类型！");
			return;
		}
		List<Integer> goodsIndexs = adapter.getResults();
		if(cqtype == INTENT_EXTRAS_CQ_TYPE_QUERY){
			Intent intent = new Intent();
			// Only the first checked position is used, because the loop stores its key and breaks
			// straight away. Query mode therefore returns a single key.
			if(goodsIndexs.size() > 0){
				for (int i = 0;i < goodsIndexs.size();i++) {
						if(goodsIndexs != null){
							intent.putExtra("key", key[goodsIndexs.get(i)]);
							break;
						}
						if(i == goodsIndexs.size()-1)
							showMessage("请选择查询条件！");
				}
				setResult(INTENT_EXTRAS_CQ_TYPE_QUERY, intent);
				finish();
				return;
			}
			showMessage("请选择查询条件！");
		}else{
			if(goodsIndexs.size() > 0){
				Intent intent = new Intent();
				intent.putExtra("goodsIndex", getGoodsIndex(goodsIndexs)); 
				intent.putExtra("goodsType", getGoodsType(goodsIndexs)); 
				setResult(2, intent);
				finish();
			}else {
				showMessage("请选择货物类型！");
			}
		}
	}
	/**
	 * Joins the optionName of each checked position with single spaces and drops the trailing
	 * space. For example, positions [0, 2] over names A, B, C give "A C".
	 */
	private String getGoodsType(List<Integer> goodsIndexs) {
		String result = "";
		for(int i:goodsIndexs){
			result = result + goods.get(i).get("optionName")+" ";
		}
		return result.substring(0, result.length()-1);
	}
	/**
	 * Works the same way with optionId and commas. For example, checked ids 3 and 7 give "3,7".
	 */
	private String getGoodsIndex(List<Integer> goodsIndexs){
		String result = "";
		for(int i:goodsIndexs){
			result = result + goods.get(i).get("optionId")+",";
		}
		return result.substring(0, result.length()-1);
	}
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		closeLoading();
		switch (HandID) {
		case 0:
			try {
				// Clearing goods first stops a repeated load from appending duplicates. getData
				// runs once per item and rebuilds cqls from the whole list each time, so after the
				// loop cqls holds every name in order.
				goods.clear();
				JSONArray ja = new JSONArray(result.getData()); 
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("optionId", jo.getString("optionId"));
					map.put("optionName", jo.getString("optionName"));
					this.goods.add(map);
					getData(goods);
				}
				adapter = new MainMenuAdapter(this, cqls,true); 
				gvCQo.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
				gvCQo.setAdapter(adapter); 
			} catch (Exception e) {
				e.printStackTrace();
				showMessage("加载货物类型失败！");
			}
			break;
		default:
			break;
		}
	}
	private void getData(List<HashMap<String, String>> array) {
		cqls.clear();
		for(HashMap<String, String> values :array){
			cqls.add(values.get("optionName"));
		}
	}
	/**
	 * 动态设置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Sizes the grid from the first item's height. More than 6 items gives 3 rows, 4 to 6
		// items give 2, and fewer give 1, plus half an item's height. For example, 5 items of 100
		// px give 100*2+50 = 250.
		int count = 1;
		if(listAdapter.getCount() > 6){
			count = 3;
		}else if(listAdapter.getCount() > 3){
			count = 2;
		}else{
			count = 1;
		}
		View listItem = listAdapter.getView(0, null, listView);
		/**
		 * 计算子项View 的宽高
		 */
		listItem.measure(0, 0);
		/**
		 * 计算所有子项的高度替换上 （listItem.getMeasuredHeight()）
		 */
		int totalHeight = listItem.getMeasuredHeight()*count+listItem.getMeasuredHeight()/2;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
	
}
