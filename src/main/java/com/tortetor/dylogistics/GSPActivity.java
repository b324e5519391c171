/*
 * Shows the review status of the user's submitted identification and keeps the saved login
 * current. onCreate binds the views and queries the status as request id 0, and every onResume
 * logs in again with the stored name and password as request id 1. Both answers arrive in
 * getResultResponse, which routes by that id: id 0 goes to changeStatus, which switches between
 * the waiting panel and the result panel, and id 1 rebuilds a UserInfo and saves it. An error on
 * either request closes the screen. Back either returns result 1 to the caller or needs a second
 * press within two seconds to exit.
 */
package com.tortetor.dylogistics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.model.UserInfo;
import com.tortetor.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GSPActivity extends BaseActivity{
	/**
	 * waitForResult is the panel shown while status is 1, and result is the panel for status 2 or
	 * 3; init hides result until an answer arrives.
	 */
	private LinearLayout waitForResult, result;
	private Button btnSubmit;
	private TextView  resultDate, createDate1, createDate2,  kefu, resultContext;
	
	/* 退出时的时间 */
	long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gs_progress);
		init();
		getResult();
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and on every return to the screen, so the saved user info is
		// refreshed each time; a failed login also finishes the activity through
		// getResultResponseError.
		login();
	}
	
	/**
	 * 使用保存的账号密码登录
	 */
	private void login() {
		Map<String, String> map= SPUtils.getNamePwd(this);
		String name = map.get("name");
		String password = map.get("password");
		// No request is sent when either stored value is empty, so a user without saved
		// credentials is not logged in here.
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)){
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("fname", name);
			param.put("fpassword", password);
			
			// If the package lookup throws, the catch below skips the login request; otherwise the
			// version is stored locally and also sent as versionCode with the login.
			PackageManager manager = getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("versionCode", "" + info.versionCode);
				params.put("versionName", "" + info.versionName);
				new ResultResponse().saveLocalData(getApplicationContext(),
						"version", params);

				param.put("versionCode", "" + info.versionCode);
				getRequestTask("https://logistics.example/cscl/app/user/logon.do", param, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void init() {
		waitForResult=(LinearLayout) findViewById(R.id.waitForResult);
		result=(LinearLayout) findViewById(R.id.result);
		btnSubmit=(Button) findViewById(R.id.btnSubmit);
		resultDate=(TextView) findViewById(R.id.resultDate);
		createDate1=(TextView) findViewById(R.id.createDate1);
		createDate2=(TextView) findViewById(R.id.createDate2);
		resultContext=(TextView) findViewById(R.id.resultContext);
		kefu=(TextView) findViewById(R.id.kefu);
		kefu.setOnClickListener(this);
		
		// The result panel and the resubmit button stay hidden until changeStatus shows them for
		// status 2 or 3.
		result.setVisibility(View.GONE);
		btnSubmit.setVisibility(View.GONE);
	}
	
	private void getResult(){
		HashMap<String, String> params = new HashMap<String, String>();
		// The id comes from SPUtils.getUserInfo(this, 1), so this query depends on a user saved by
		// an earlier login.
		params.put("id", SPUtils.getUserInfo(this, 1));
		getRequestTask("https://logistics.example/cscl/app/upload/queryIdentification.do", params, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			showMessage("重新提交");
			// Resubmitting passes the saved user type as a string, and finish keeps back from
			// returning to this screen.
			Bundle bundle = new Bundle();
			int userType = SPUtils.getUserType(this);
			bundle.putString("userType", "" + userType);
			openActivity(GSActicvity.class, bundle);
			finish();
			break;
		case R.id.kefu:
			// ACTION_DIAL opens the dialer with the number taken from the kefu text; it does not
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+kefu.getText().toString()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void getResultResponseError(final ResultResponse result,
			final int HandID) {
		super.getResultResponseError(result, HandID);
		// Applies to both request ids, so a failed background login on resume also closes this
		// screen.
		closeLoading();
		finish();
	}
	
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		super.getResultResponse(result, HandID);
		switch (HandID) {
		case 0:
			closeLoading();
			try {
				// Only the first element of the returned array is read.
				JSONObject jo = new JSONArray(result.getData()).getJSONObject(0);
				//判断是否是第一次注册或者重新注册
				int status = jo.getInt("status");
				String createtime=jo.getString("createtime");
				// Status 1 shows the waiting panel right away, before the optional fields below
				// are read.
				if(status==1){
					changeStatus(status,createtime,null,null);
				}
					
				// Status 3 returns here, so its response needs no backReason; audittime is read when present. Status
				// 1 continues below: if those fields are missing, getString throws and the screen
				// keeps the state set just above.
				if(status==3){
					waitForResult.setVisibility(View.GONE);
					changeStatus(status, createtime, null, jo.isNull("audittime") ? null : jo.getString("audittime"));
					return;
				}
					
				// Reached for status 1, 2 and any other value; for status 2, backReason becomes
				// the failure text in the result panel.
				String backReason = jo.getString("backReason");
				String audittime=jo.getString("audittime");
				waitForResult.setVisibility(View.GONE);
				changeStatus(status, createtime, backReason,audittime);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				UserInfo user = new UserInfo();
				JSONArray ja = new JSONArray(result.getData());
				// Each entry fills the H fields when carType is 1 and the C fields when it is 2.
				// carType, customername, vmiuserfid and vmiUserPhone end up with the last entry's
				// values. Until a carType 1 entry sets hid, each entry overwrites Hrztype.
				for(int i=0;i<ja.length();i++){
					JSONObject jo=ja.getJSONObject(i);
					int carType = jo.getInt("carType");
					user.setCarType(carType + "");
					if (user.getHid() == null) {
						user.setHrztype(jo.getString("rzty"));
					}
					if (carType == 1) {
						user.setHid(jo.getString("ueserid"));
						user.setHrztype(jo.getString("rzty"));//货主认证类型
						user.setHloginStatus(jo.getString("loginStatus"));//货主登录状态
					} else if(carType == 2){
						user.setCid(jo.getString("ueserid"));
						user.setCloginStatus(jo.getString("loginStatus"));//车主登录状态
					}
					user.setCustomername(jo.getString("customername"));
					user.setVmiuserfid(jo.getString("vmiuserfid"));
					user.setVmiUserPhone(jo.getString("vmiUserPhone"));//接收短信电话
				}
				// dealJson turns any missing id or status into "" unless both ids are missing, in
				// which case it only shows a message.
				dealJson(user);
				// The id is chosen by the saved user type, and only when that role's id is not "";
				// otherwise the id and the user type are left unchanged.
				if(SPUtils.getUserType(this)==1){
					if(!"".equals(user.getHid())){//身份类型为1且货主ID有值，则使用货主ID
						user.setId(user.getHid());
						SPUtils.putUserType(this, 1);
					}				
				}else if(SPUtils.getUserType(this)==2){
					if(!"".equals(user.getCid())){//身份类型为2且车主ID有值，则使用车主ID
						user.setId(user.getCid());
						SPUtils.putUserType(this, 2);						
					}
				}
				// The user is saved even when dealJson reported missing account data.
				SPUtils.putUserInfo(this, user);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * json解析处理公用处理
	 * 
	 * @param user
	 */
	private void dealJson(UserInfo user) {
		if(user.getCid()==null&&user.getHid()==null){
			showMessage("账号信息有误！请重新注册！");
			return;
		}else{
			if(user.getHid()==null){
				user.setHid("");
			}
			if(user.getHrztype()==null){
				user.setHrztype("");
			}
			if(user.getHloginStatus()==null){
				user.setHloginStatus("");
			}
			if(user.getCid()==null){
				user.setCid("");
			}
			if(user.getCloginStatus()==null){
				user.setCloginStatus("");
			}
		}
	}
	
	
	
	/**
	 * 获取堆栈信息，以此来判断是否首次登陆还是切换身份登陆
	 * 
	 * @param context
	 * @return 当前任务中的Activity数量
	 */
	@SuppressWarnings("deprecation")
	private int getTopActivity(Activity context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		// Returns the activity count of the top task, or 0 when no task list comes back.
		return (runningTaskInfos != null) ? (runningTaskInfos.get(0).numActivities) : (0);
	}

	/**
	 * 点击返回键退出
	 */
	@Override
	public void backbtn(View v) {
		int numberActivity = getTopActivity(this);
		// With more than one activity in the task, this returns result code 1 to the caller
		// instead of leaving the app.
		if (numberActivity > 1) {
			setResult(1);
			finish();
		} else {
			// The first press records its time; a second press less than 2000 ms later finishes
			// the activity.
			if (System.currentTimeMillis() - exitTime > 2000) {
				showMessage("再按一次退出程序！", 2000);
				exitTime = System.currentTimeMillis();
			} else
				finish();
		}
	}
	
	/**
	 * 点击物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the ACTION_DOWN of the back key is handled here and reported as consumed; every
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			int numberActivity = getTopActivity(this);
			if (numberActivity > 1) {
				setResult(1);
				finish();
			} else {
				if (System.currentTimeMillis() - exitTime > 2000) {
					showMessage("再按一次退出程序！", 2000);
					exitTime = System.currentTimeMillis();
				} else
					finish();
			}
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	private void changeStatus(int status,String createtime,String backReason, String audittime){
		// The space becomes a line break and the first five characters are dropped, so a
		// yyyy-MM-dd HH:mm:ss value shows as MM-dd on one line and the time on the next.
		String s = createtime.replace(" ", "\n");
		String s1= s.substring(5, s.length());
		String s3 = s1;
		// Without an audit time, the result date falls back to the submission text s1.
		if(audittime!=null){
			String s2 = audittime.replace(" ", "\n");
			s3= s2.substring(5, s2.length());
		}
	    
	    // Both date labels get the submission time.
	    createDate1.setText(s1);
	    createDate2.setText(s1);
	    
		// A status outside 1 to 3 changes only the date labels.
		switch (status) {
		case 1:
			waitForResult.setVisibility(View.VISIBLE);
			break;
		case 2:
			result.setVisibility(View.VISIBLE);
			resultDate.setText(s3);
			btnSubmit.setVisibility(View.VISIBLE);
			resultContext.setText("审核失败！\n原因："+backReason);
			break;
		case 3:
			result.setVisibility(View.VISIBLE);
			resultDate.setText(s3);
			btnSubmit.setVisibility(View.GONE);
			resultContext.setText("审核成功！");
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 triggers a new status query; requestCode is not checked.
		switch (resultCode) {
		case 1:
			getResult();
			break;

		default:
			break;
		}
	}
}
