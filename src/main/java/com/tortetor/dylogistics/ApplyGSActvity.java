/*
 * Authentication entry screen. It shows whether stored user type item 4 is enterprise or personal,
 * plus stored item 8 as the customer name. Its button opens GSPActivity for type 0 and GSActicvity
 * otherwise. When GSActicvity returns result 1 for request 100, autoLogin re-posts the saved name
 * and password to the logon endpoint. The response array updates the cached UserInfo, blanks any
 * null fields, and saves it back through SPUtils.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.model.UserInfo;
import com.tortetor.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyGSActvity extends BaseActivity {

	private TextView tvTitle;
	private Button btnSend;
	private int rzty;
	private UserInfo user;
	private TextView CusName;
	private TextView tvId;
	private TextView tvUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_gs);
		user = SPUtils.getUserInfo(this);
		init();
	}

	@Override
	public void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvUser = (TextView) findViewById(R.id.tvUser);

		String type = "";
		// Only "1" counts as enterprise; any other or missing value shows personal.
		if ("1".equals(SPUtils.getUserInfo(this, 4))) {
			type = "企业";
		} else {
			type = "个人";
		}
		tvUser.setText("当前用户类别：" + type);
		btnSend = (Button) findViewById(R.id.btnSend);
		tvId = (TextView) findViewById(R.id.tvId);
		CusName = (TextView) findViewById(R.id.CusName);

		CusName.setText(SPUtils.getUserInfo(this, 8));
		tvTitle.setText("认证");
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so the current stored value is used; a non-numeric value
				// throws here.
				rzty = Integer.parseInt(SPUtils.getUserInfo(ApplyGSActvity.this,
						4));
				if (rzty == 0) {
					openActivity(GSPActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("userType", "1");
					// Request code 100 is the one that onActivityResult checks.
					openActivity(GSActicvity.class, bundle, 100);
				}
			}
		});
	}
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		closeLoading();
		switch (HandID) {
		case 0:
			try {
				JSONArray ja = new JSONArray(result.getData());
				// Entries with carType 1 fill the H fields and carType 2 the C fields. The name
				// and vmi fields are overwritten by each entry, so the last entry wins.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					int carType = jo.getInt("carType");
					if (carType == 1) {
						user.setHid(jo.getString("ueserid"));
						user.setHrztype(jo.getString("rzty"));
						user.setHloginStatus(jo.getString("loginStatus"));
					} else if (carType == 2) {
						user.setCid(jo.getString("ueserid"));
						user.setCloginStatus(jo.getString("loginStatus"));
					}
					user.setCustomername(jo.getString("customername"));
					user.setVmiuserfid(jo.getString("vmiuserfid"));
					user.setVmiUserPhone(jo.getString("vmiUserPhone"));
				}
				// Turns nulls into empty strings before the user is saved.
				dealJson();
				SPUtils.putUserInfo(this, user);
				// An empty type makes parseInt throw after the save has already happened; the
				// catch only prints the trace.
				rzty = Integer.parseInt(user.getHrztype());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	private void dealJson() {
		if (user.getHid() == null) {
			user.setHid("");
		}
		if (user.getHrztype() == null) {
			user.setHrztype("");
		}
		if (user.getHloginStatus() == null) {
			user.setHloginStatus("");
		}
		if (user.getCid() == null) {
			user.setCid("");
		}
		if (user.getCloginStatus() == null) {
			user.setCloginStatus("");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1 && requestCode == 100) {
			autoLogin();
		}
	}
	public void autoLogin() {
		showLoading("检查权限...");
		Map<String, String> namePwd = SPUtils.getNamePwd(this);
		String name = "";
		String pwd = "";
		if (namePwd != null) {
			name = namePwd.get("name");
			pwd = namePwd.get("password");
		}
		// Both values must be non-empty; a null map leaves both as "" and shows the toast instead.
		if (!"".equals(name) && !"".equals(pwd)) {
			showLoading("登录中...");
			HashMap<String, String> param = new HashMap<String, String>();

			param.put("fname", name);
			param.put("fpassword", pwd);
			getRequestTask("https://wl.freight.example/cscl/app/user/logon.do",
					param, 0);
		} else {
			closeLoading();
			showShortToast("用户名或密码未填写！");
		}
	}
}
