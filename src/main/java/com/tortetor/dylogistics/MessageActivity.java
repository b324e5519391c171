/*
 * Shows a paged, pull-to-refresh list of messages for the user's role and opens a message's detail
 * screen on tap. The shared hashMap holds the request parameters. onResume and onRefresh reset
 * pagenum to 1 and drop the adapter, onLoadMore sets the next page, and getMesage posts the map
 * with handler ID 0. getResultResponse passes the returned list to initData, which builds a new
 * adapter or appends to the current one. Tapping an unread item also posts a read-mark request
 * with handler ID 1.
 */
package com.tortetor.dylogistics;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.MessageAdapter;
import com.tortetor.model.MessageBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity implements
		XListView.IXListViewListener {
	HashMap<String, String> hashMap;
	private List<MessageBean> datas;
	private List<Map<String, String>> ls;
	private MessageAdapter adapter;
	private TextView tvTitle;
	private XListView lvMsg;
	private LinearLayout layLoad;
	private ImageView ivLoad;
	private AnimationDrawable animationLoad;
	/**
	 * True while a list request is in flight; onLoadMore will not start another page until a reply
	 * or an error clears it.
	 */
	private boolean isrun = false;
	private int pagesize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgs);
		init();
	}

	@Override
	public void init() {
		hashMap = new HashMap<String, String>();
		datas = new ArrayList<MessageBean>();
		ls = new ArrayList<Map<String, String>>();
		lvMsg = (XListView) findViewById(R.id.lvMsg);
		/* 加载视图 */
		layLoad = (LinearLayout) findViewById(R.id.layLoad);
		ivLoad = (ImageView) findViewById(R.id.ivLoad);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		animationLoad = (AnimationDrawable) ivLoad.getDrawable();
		tvTitle.setText("消息中心");
		lvMsg.setPullLoadEnable(true);
		lvMsg.setPullRefreshEnable(true);
		lvMsg.setXListViewListener(this);
		// The role id is read once here, so it stays fixed for the life of this screen.
		hashMap.put("userRoleId", SPUtils.getUserInfo(MessageActivity.this, 1));
		hashMap.put("pagenum", "1");
		hashMap.put("pagesize", "" + pagesize);
		lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is shifted down by one before indexing the adapter, so list
				// position 1 reads adapter item 0.
				MessageBean msgBean = adapter.getItem(position - 1);
				// Only messages whose read flag is 0 send the read-mark request; the detail screen
				// opens either way.
				if (msgBean.getFisread() == 0) {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put(
							"fid",
							msgBean.getId());
					getRequestTask(
							"https://logistics.example/cscl/app/message/readmsg.do",
							param, 1);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("mseBean", msgBean);
				openActivity(MessageCoActivity.class, bundle);
			}
		});
	};

	@Override
	protected void onResume() {
		super.onResume();
		hashMap.put("pagenum", "1");
		// Clearing the adapter makes the next reply replace the list instead of appending to it,
		// so coming back from the detail screen reloads page 1.
		adapter = null;
		showLoadView();
		getMesage();
	}

	private void initData(int total) {
		// A null adapter means this is a first page; otherwise datas holds the next page and is
		// appended.
		if (adapter == null) {
			adapter = new MessageAdapter(this, datas);
			lvMsg.setAdapter(adapter);
		} else
			adapter.addList(datas);
		lvMsg.setRefreshTime();
		// The footer gets the page size and the server total so it can tell whether more pages
		// exist.
		lvMsg.updateFooterView(
				Integer.valueOf(hashMap.get("pagesize")
						.toString()), total);
	}

	public void getMesage() {
		isrun = true;
		getRequestTask("https://logistics.example/cscl/app/message/loadSendMsg.do",
				hashMap, 0);
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		isrun = false;
		closeLoadView();
		closeView();
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		isrun = false;
		closeLoadView();
		closeView();
		// Only ID 0, the message list, is handled; the reply to the read-mark request (ID 1) only
		// closes the indicators above.
		switch (HandID) {
		case 0:
			datas = result.getList(MessageBean.class);
			initData(result.getTotal());
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		adapter = null;
		if (hashMap != null) {
			hashMap.put("pagenum", "1");
			getMesage();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isrun && adapter != null) {
			// The next page comes from the loaded count: 30 items with page size 15 gives 30 / 15
			// + 1 = 3, while a partial page of 20 items gives 20 / 15 + 1 = 2, so page 2 is asked
			// for again.
			int pagenum = adapter.getCount() / pagesize + 1;
			hashMap.put("pagenum", "" + pagenum);
			getMesage();
		} else {
			// Ends the pull-up animation when a request is still running or no first page has
			// arrived yet.
			closeView();
		}
	}

	public void closeView() {
		lvMsg.stopRefresh();
		lvMsg.stopLoadMore();
	}

	public void showLoadView() {
		layLoad.setVisibility(View.VISIBLE);
		if (!animationLoad.isRunning())
			animationLoad.start();
	}

	public void closeLoadView() {
		layLoad.setVisibility(View.GONE);
		if (animationLoad.isRunning())
			animationLoad.stop();
	}
}
