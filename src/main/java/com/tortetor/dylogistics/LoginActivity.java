/*
 * Signs a user in and sends them to the screen that matches their account state. On start it
 * restores the saved name and password; on first launch it does this only after a permission check
 * passes. login posts the credentials and app version with request id 0, and getResultResponse
 * turns the reply's array of per-role records into a UserInfo. The stored user type picks which
 * role's id becomes the active one, and firstLogin decides when there is none. The credentials and
 * user are then saved, and the role's login status code chooses the next activity. Results from
 * the register, password-recovery and verification screens refill the fields or log in again.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.model.UserInfo;
import com.tortetor.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{
	/**
	 * Request code for the register screen; a result of 1 from it fills the fields and logs in at
	 * once.
	 */
	public static final int REGISTER = 100;
	public static final int FORGETPWD = 200;
	/**
	 * Request code for the verification screens; results 1 or 2 from them trigger a fresh login.
	 */
	public static final int GSA = 300;
	private EditText etName, etPwd;
	private ImageView ivShow, ivDel;
	private UserInfo user;
	/**
	 * Tracks whether the password is shown as plain text; each ivShow click flips it.
	 */
	private boolean showpwd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		init();

		// The stored flag defaults to 0, so a device with no saved value takes the first-launch
		// branch.
		Object firstLogin = SPUtils.get(this, "FirstLogin", 0);
		int isFirst = 0;
		if (firstLogin != null)
			isFirst = Integer.valueOf(firstLogin.toString());

		if (isFirst == 0)// 第一次登陆
		{
			// autoLogin runs here only when pmsCheck returns true for this whole permission set.
			boolean state = pmsCheck(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, 0);
			if (state)
				autoLogin();
		}
		else
			// 不是第一次登陆
			autoLogin();
	}

	public void autoLogin()
	{
		// Only fills the fields from saved credentials; the user still has to press the login
		// button.
		Map<String, String> namePwd = SPUtils.getNamePwd(this);
		if (namePwd != null)
		{
			etName.setText(namePwd.get("name"));
			etPwd.setText(namePwd.get("password"));
		}
		if (!TextUtils.isEmpty(etName.getText().toString()))
		{
		}
	}

	@Override
	public void init()
	{
		etName = (EditText) findViewById(R.id.etName);
		etPwd = (EditText) findViewById(R.id.etPwd);
		ivShow = (ImageView) findViewById(R.id.ivShow);
		ivDel = (ImageView) findViewById(R.id.ivDel);

		ivDel.setOnLongClickListener(longclick);
		// All three callbacks show the clear icon while the name has text and hide it when the
		// name is empty.
		etName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				if (s.toString().equals(""))
					ivDel.setVisibility(View.INVISIBLE);
				else
					ivDel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.toString().equals(""))
					ivDel.setVisibility(View.INVISIBLE);
				else
					ivDel.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.toString().equals(""))
					ivDel.setVisibility(View.INVISIBLE);
				else
					ivDel.setVisibility(View.VISIBLE);
			}
		});
	}

	private void login()
	{
		String name = etName.getText().toString();
		String pwd = etPwd.getText().toString();

		// An empty name or password stops here, so no request is sent and no loading dialog is
		// shown.
		if ("".equals(name) || "".equals(pwd))
			showShortToast("用户名或密码未填写！");
		else
		{
			showLoading("登录中...");
			try
			{
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("fname", name);
				param.put("fpassword", pwd);

				PackageManager manager;
				PackageInfo info = null;
				manager = this.getPackageManager();
				// The app's versionCode and versionName are saved locally under "version", and
				// versionCode is also sent with the login request.
				info = manager.getPackageInfo(this.getPackageName(), 0);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("versionCode", "" + info.versionCode);
				params.put("versionName", "" + info.versionName);
				new ResultResponse().saveLocalData(getApplicationContext(), "version", params);
				param.put("versionCode", info.versionCode + "");
				// Request id 0 routes the reply to case 0 of getResultResponse.
				getRequestTask("https://api.freight.example/cscl/app/user/logon.do", param, 0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID)
	{
		switch (HandID)
		{
		case 0:
			closeLoading();
			user = new UserInfo();
			try
			{
				// Each array element describes one role: carType 1 fills the H fields and carType
				// 2 fills the C fields. Shared fields such as customername keep the last element's
				// values.
				JSONArray ja = new JSONArray(result.getData());
				for (int i = 0; i < ja.length(); i++)
				{
					JSONObject jo = ja.getJSONObject(i);
					int carType = jo.getInt("carType");
					user.setCarType(carType + "");
					// While no carType 1 record has been seen, rzty is taken from whichever record
					// comes first.
					if (user.getHid() == null)
						user.setHrztype(jo.getString("rzty"));
					if (carType == 1)
					{
						user.setHid(jo.getString("ueserid"));
						user.setHrztype(jo.getString("rzty"));
						user.setHloginStatus(jo.getString("loginStatus"));
					}
					else if (carType == 2)
					{
						user.setCid(jo.getString("ueserid"));
						user.setCloginStatus(jo.getString("loginStatus"));
					}
					user.setCustomername(jo.getString("customername"));
					user.setVmiuserfid(jo.getString("vmiuserfid"));
					user.setVmiUserPhone(jo.getString("vmiUserPhone"));
				}

				// Must run before the checks below: it turns missing ids and statuses into "", so
				// an empty string there means the account has no role of that type.
				dealJson();
				user.setLoginname(etName.getText().toString());

				// A user type stored by an earlier login is kept if the reply still contains that
				// role; otherwise firstLogin chooses again.
				if (SPUtils.getUserType(this) == 1)
				{
					if ("".equals(user.getHid()))
						firstLogin();
					else
					{
						user.setId(user.getHid());
						SPUtils.putUserType(this, 1);
					}

				}
				else if (SPUtils.getUserType(this) == 2)
				{
					if ("".equals(user.getCid()))
						firstLogin();
					else
					{
						user.setId(user.getCid());
						SPUtils.putUserType(this, 2);
					}
				}
				else
					firstLogin();

				// Reached only if parsing succeeded; a parse exception breaks out of the case, so
				// nothing is saved and no screen is opened.
				saveLoginData();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				break;
			}
			payReg();
			int userType = SPUtils.getUserType(this);
			if (userType == 1)
			{
				DYApplication.getInstance().upDatePushTag(user.getVmiuserfid());
				if (TextUtils.isEmpty(user.getHloginStatus()))
					break;
				// Status 2 opens the home screen, 3 and 5 open it with shouldGS set, and 4 asks
				// for verification and expects a result back under GSA.
				switch (Integer.parseInt(user.getHloginStatus()))
				{
				case 2:
					openActivity(HomeActivity.class);
					finish();
					break;
				case 3:
					Bundle bundle = new Bundle();
					bundle.putBoolean("shouldGS", true);
					openActivity(HomeActivity.class, bundle);
					finish();
					break;
				case 4:
					showMessage("请认证您的账号！");
					openActivity(CheckRoleActivity.class, GSA);
					break;
				case 5:
					bundle = new Bundle();
					bundle.putBoolean("shouldGS", true);
					openActivity(HomeActivity.class, bundle);
					finish();
					break;
				default:
					break;
				}
				break;
			}
			else
			{
				DYApplication.getInstance().upDatePushTag(user.getVmiuserfid());
				if (!TextUtils.isEmpty(user.getCloginStatus()))
				{
					// For the carType 2 role, status 2 opens home, 3 and 5 open GSPActivity, and 4
					// opens GSActicvity with userType "2" under GSA.
					switch (Integer.parseInt(user.getCloginStatus()))
					{
					case 2:
						openActivity(HomeActivity.class);
						finish();
						break;
					case 3:
						openActivity(GSPActivity.class);
						break;
					case 4:
						showMessage("请认证您的账号！");
						Bundle bd = new Bundle();
						bd.putString("userType", "2");
						openActivity(GSActicvity.class,bd,GSA);
						break;
					case 5:
						openActivity(GSPActivity.class);
						break;
					default:
						break;

					}
				}
			}
			break;
		}
	}

	private void payReg()
	{

	}

	/**
	 * Example: hid "a" with status "4" and cid "b" gives id b and type 2. The same hid with status
	 * "2" gives id a and type 1. An empty hid always gives type 2.
	 */
	private void firstLogin()
	{
		if (!"".equals(user.getHid())) // 第一次登陆判断
		{
			if ("3".equals(user.getHloginStatus()) || "4".equals(user.getHloginStatus()))
			{
				if (!"".equals(user.getCid()))
				{
					user.setId(user.getCid());
					SPUtils.putUserType(this, 2);
				}
				else
				{
					user.setId(user.getHid());
					SPUtils.putUserType(this, 1);
				}
			}
			else
			{
				user.setId(user.getHid());
				SPUtils.putUserType(this, 1);
			}
		}
		else
		{
			user.setId(user.getCid());
			SPUtils.putUserType(this, 2);
		}
	}

	private void dealJson()
	{
		// When neither role was returned, the fields are left null and only a message is shown.
		if (user.getCid() == null && user.getHid() == null)
			showMessage("账号信息有误！请重新注册！");
		else
		{
			if (user.getHid() == null)
				user.setHid("");
			if (user.getHrztype() == null)
				user.setHrztype("");
			if (user.getHloginStatus() == null)
				user.setHloginStatus("");
			if (user.getCid() == null)
				user.setCid("");
			if (user.getCloginStatus() == null)
				user.setCloginStatus("");
		}
	}

	private void saveLoginData()
	{
		Map<String, String> NP = new HashMap<String, String>();
		// The saved name and password are later read back by autoLogin on the next start.
		NP.put("name", etName.getText().toString().equals("") ? "" : etName.getText().toString());
		NP.put("password", etPwd.getText().toString().equals("") ? "" : etPwd.getText().toString());
		SPUtils.putNamePwd(this, NP);

		SPUtils.putUserInfo(this, user);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ivDel:
			submit();
			break;
		case R.id.ivShow:
			showpwd = !showpwd;
			if (showpwd)
			{
				ivShow.setImageResource(R.drawable.eye_driver);
				etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				// Moves the cursor back to the end of the text after the display mode changes.
				etPwd.setSelection(etPwd.getText().length());
			}
			else
			{
				ivShow.setImageResource(R.drawable.eye01_driver2);
				etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etPwd.setSelection(etPwd.getText().length());
			}
			break;
		case R.id.btnReg:// 注册
			openActivity(RegisterActivity.class, REGISTER);
			break;
		case R.id.tvGetPwd:// 忘记密码
			openActivity(ForGetActivity.class, FORGETPWD);
			break;
		case R.id.btnLogin:
			login();
			break;
		}
	}

	View.OnLongClickListener longclick = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			if (v.getId() == R.id.ivDel)
				etName.setText("");
			// Returning false leaves the long press unconsumed, so the view's normal click
			// handling can still run.
			return false;
		}
	};

	private void submit()
	{
		String user = etName.getText().toString();
		etName.setText("");
		etName.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FORGETPWD)
		{
			switch (resultCode)
			{
			case 1:
				// Result 1 from password recovery only refills the fields; unlike registration, it
				// does not log in.
				etName.setText(data.getStringExtra("username"));
				etPwd.setText(data.getStringExtra("passwd"));
				break;
			}
		}

		if (requestCode == REGISTER)
		{
			switch (resultCode)
			{
			case 1:
				etName.setText(data.getStringExtra("username"));
				etPwd.setText(data.getStringExtra("passwd"));
				login();
				break;
			}
		}

		if (requestCode == GSA)
		{
			switch (resultCode)
			{
			case 1:
				login();
				break;
			case 2:
				login();
				break;
			}
		}
	}
}
