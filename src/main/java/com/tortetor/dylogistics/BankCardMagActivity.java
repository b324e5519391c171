/*
 * Lists the user's bank cards and reloads them from the server on every onResume, so returning
 * from the add or bind screens shows fresh data. Tapping a card whose feffect is not 2 reopens
 * BindBankActivity. btnAdd opens AddBankActivity, and each response replaces the adapter.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.BankListAdapter;
import com.tortetor.model.BankBean;
import com.tortetor.model.ResultResponse;

/**
 * 银行卡管理
 */
public class BankCardMagActivity extends BaseActivity {

	private ListView lvBank;
	private BankListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_mag);
		init();
	}

	@Override
	public void init() {
		lvBank = (ListView) findViewById(R.id.lvBank);
		lvBank.setEmptyView(findViewById(R.id.tvEmpty));
		lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// adapter is set only when the first response arrives; until then the list has no
				// rows to click.
				BankBean bean = adapter.getItem(position);
				// 未完成绑定的卡继续绑定
				if (bean.getFeffect() != 2) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bankBean", bean);
					openActivity(BindBankActivity.class, bundle, 1920);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoading("正在加载");
		// Runs on every resume, including the first, so onCreate does not request the list itself.
		getRequestTask("https://api.example/cscl/app/query/userBankList.do", null, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAdd) {
			openActivity(AddBankActivity.class, 1920);
		}
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		closeLoading();
		adapter = new BankListAdapter(this, result.getList(BankBean.class));
		lvBank.setAdapter(adapter);
	}
}
