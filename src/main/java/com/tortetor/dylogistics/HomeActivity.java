/*
 * Hosts the app's main tabbed screen and the in-app update flow. init picks one of two fragment
 * sets, labels and a role from the stored user type, then builds a FragmentTabHost from parallel
 * arrays. Fragments register refresh callbacks through the setters at the end of the class.
 * onResume and onActivityResult call those callbacks when they are set. onCreate requests a
 * version check whose reply reaches getResultResponse, which may show an update dialog after
 * validating any APK already downloaded. A crash-log upload runs in UploadTask and hands its
 * result to myHandler, which renames the uploaded log.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.CheckUpdateOnclickListener;
import com.tortetor.base.Interface.FramentRefreshImp;
import com.tortetor.base.Interface.GSOnclickInterface;
import com.tortetor.base.fragment.CarWalletFragment;
import com.tortetor.base.fragment.GrabOrderFragment;
import com.tortetor.base.fragment.HomeFragment;
import com.tortetor.base.fragment.OrderRecordFragment;
import com.tortetor.base.fragment.OwnerOrdersFragment;
import com.tortetor.base.fragment.PersonalCenterFragment;
import com.tortetor.base.fragment.WalletFragment;
import com.tortetor.djlibrary.http.UploadUtil;
import com.tortetor.model.ResultResponse;
import com.tortetor.model.UserInfo;
import com.tortetor.utils.LocalImgUtils;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.UpdateDialog;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements TabHost.OnTabChangeListener{

	/**
	 * Same value as the literal 1203 result code in onActivityResult, which clears saved
	 * credentials and logs out when the returned "exit" extra equals "exit".
	 */
	public static int INTENT_EXTRAS_HOME_EXIT = 1203;
	/**
	 * Result code that makes onActivityResult refresh the fragment registered through
	 * setRefreshFremant.
	 */
	public static final int ACTIVITY_MY_REFRESH = 1055;
	public static final int ACTIVITY_BALANCE_REFRESH = 1247;
	/**
	 * Message codes that UploadTask posts to myHandler.
	 */
	private final int ACTIVITY_UPLOAD_COMPLETE = 2211;
	private final int ACTIVITY_UPLOAD_ERRO = 2233;
	private final int ACTIVITY_RESULT_ALBUM = 1101;
	private final int ACTIVITY_RESULT_DELETE = 1102;
	/**
	 * Request code whose result reads the photo path from the shared photoUtils.
	 */
	private final int ACTIVITY_CAMERA_RT01 = 100;
	/**
	 * Equals the literal 101 result code in onActivityResult, which reopens the login screen and
	 * finishes this one.
	 */
	public static final int EDITPWD = 101;
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	private LinearLayout layHome;
	/**
	 * Time of the last back press, in milliseconds; a second press within 2000 ms exits.
	 */
	private long exitTime;// 记录退出时间
	private PopupWindow popupWindow;	 
	/**
	 * One third of the screen width, set in onCreate and used as the popup width.
	 */
	private int width;// 弹出窗口的宽
	/**
	 * Static flag, reset in onCreate and set to true once the installed version is current or the
	 * update prompt is cancelled.
	 */
	public static boolean isCoupons = false;
	/**
	 * Static and shared, so the camera result can read the path that was recorded before the
	 * camera was launched.
	 */
	public static LocalImgUtils photoUtils = new LocalImgUtils();
	/**
	 * Each callback stays null until a fragment registers it through its setter.
	 */
	private FramentRefreshImp refreshCarUpload,refreshFremant,refreshbalanceFremant,refreshCarFremant,refreshHomeFremant;
	private Class<?> fragmentArray[];
	/**
	 * Index i of this array, of styleArray and of the label array together describe tab i, so all
	 * must have the same length (four).
	 */
	private Class<?> goodsFragmentArray[] = new Class[] {HomeFragment.class, WalletFragment.class, OrderRecordFragment.class, 
															PersonalCenterFragment.class };
	private Class<?> carFragmentArray[] = new Class[] {GrabOrderFragment.class, CarWalletFragment.class, OwnerOrdersFragment.class,PersonalCenterFragment.class};
	private int styleArray[] = {
			R.drawable.selector_tab_home,
			R.drawable.selector_tab_wallet, 
			R.drawable.selector_tab_order,
			R.drawable.selector_tab_my };
	/**
	 * Labels also serve as tab tags, so onTabChanged identifies the selected tab by comparing
	 * against them.
	 */
	private String textArray[],textArrayGood[] = {  "首页", "钱包", "记录", "我的" };
	private String textArrayCar[] = { "首页", "钱包", "记录", "我的" };
	/**
	 * fversion holds the server's optionName and is used in the APK file name; fversionName holds
	 * optionCarOtherName and is compared with the installed versionName.
	 */
	private String  fversion = "0.0",fversionName, userRole;
	private int  userType, MENUID = 0; // =0（个人用户）  =1（企业用户） =2（车主用户） 
	private UserInfo user;
	private GSOnclickInterface gsInterface;
	/**
	 * Server flag; 1 marks a forced update and changes how the update dialogs are built.
	 */
	private int optionFc;
	/**
	 * Set in init: true only for the individual-user role.
	 */
	private boolean hasUpdate;
	private static ProgressBar progres;
	int[] imgArray;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Records in preferences that the user has reached the home screen.
		SPUtils.put(this, "FirstLogin", 1);
		// user must be loaded before init, because init reads user.getHrztype() when the user type
		// is 1.
		user = SPUtils.getUserInfo(this);
		isCoupons = false;
		init();
		Intent intent = getIntent();
		intent.getIntExtra("wtd", 0);
		// Callers can ask for GSPActivity to open on top of this screen as soon as it starts.
		boolean shouldGS = intent.getBooleanExtra("shouldGS",false);
		if(shouldGS){
			openActivity(GSPActivity.class);
		}
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this , null);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		// Shows a loading dialog and sends the request; the reply arrives in getResultResponse
		// with HandID 2.
		checkUpdate();
		int width_height[] = getWidthAndHeight();
		// For example, a screen 1080 px wide gives a 360 px popup.
		width = width_height[0] / 3;
		// Storage permission is requested for every role; location is requested only for types
		// other than 1, which init treats as the car-owner branch.
		pmsCheck(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		// This local variable shadows the userType field, which this method does not set.
		int userType = SPUtils.getUserType(this);
		if(userType != 1) {
			pmsCheck(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered fragments reload their data each time the screen returns to the foreground.
		if(refreshCarFremant != null) {
			refreshCarFremant.refresh();
		}
		if(refreshbalanceFremant != null) {
			refreshbalanceFremant.refresh();
		}
		// Dismissing fires the popup's dismiss listener, which restores full window opacity.
		if(popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void init() {
		// Type 1 selects the goods-side fragments, and hrztype "1" further separates enterprise
		// users from individual users; every other type gets the car-owner fragments.
		int userType = SPUtils.getUserType(this);
		if(userType == 1){
			fragmentArray = goodsFragmentArray;
			textArray = textArrayGood;
			if("1".equals(user.getHrztype())){ // 企业用户
				MENUID = 1;
				hasUpdate = false;
				userRole = "企业用户";
			}else{ // 个人用户
				MENUID = 0;
				hasUpdate = true;
				userRole = "个人用户";
			}
		}else{ // 车主用户
			MENUID = 2;
			fragmentArray = carFragmentArray;
			textArray = textArrayCar;
			hasUpdate = false;
			userRole = "车主用户";
		}
		layHome = (LinearLayout) findViewById(R.id.layHome);
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call so the host knows its fragment manager and
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.framecontent);
		mTabHost.setOnTabChangedListener(this);
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			// The label string is used both as the tab tag and as the indicator text.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(textArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	private View getTabItemView(int index) {
		// Inflated without a parent; index must be below styleArray's length of 4.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(styleArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(textArray[index]);
		return view;
	}


	/**
	 * Click handler with no effect: pressing back here does nothing.
	 */
	public void backbtn(View v) {
		return;
	}
	
	public void btnRight(View v){
		openActivity(MessageActivity.class);
	}
	
	/**
	 * Shows a dropdown with a message entry below v, dimming the window to half opacity while it
	 * is open.
	 */
	private void showPopupWindow(View v){
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_add, null); 
		LinearLayout ll_message = (LinearLayout) contentView.findViewById(R.id.ll_message);
		ll_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(MessageActivity.class);
			}
		});
		popupWindow = new PopupWindow(contentView);
		popupWindow.setWidth(width); 
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT); 
		popupWindow.setFocusable(true);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();  
	    params.alpha=0.5f;  
	    getWindow().setAttributes(params);
	    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	        public void onDismiss() {
	        	WindowManager.LayoutParams lp=getWindow().getAttributes();  
	    		lp.alpha=1.0f; //0.0-1.0  
	    		getWindow().setAttributes(lp);
	        }
	    });
	    
	    popupWindow.setTouchable(true);
	    // Returning false lets every touch reach the popup's normal handling.
	    popupWindow.setTouchInterceptor(new View.OnTouchListener() { 
	        public boolean onTouch(View v, MotionEvent event) {
				return false; 
	        }
	    });
	    // A background drawable lets the focusable popup close on outside touches on older Android
	    // versions.
	    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_tab)); 
	    popupWindow.showAsDropDown(v); 
		
	}

	@Override
	public void onTabChanged(String tag) {
		// Tabs at index 1 and 2 turn the layout white and stop the loop; any other tag falls
		// through to the last index, which sets red. For example, "钱包" matches at i=1 and gives
		// white. "首页" matches nothing that passes the test, so i=3 sets red. "我的" matches only at
		// i=3, which is excluded, so it also gets red.
		for(int i=0;i<textArray.length;i++){
			if(tag.equals(textArray[i])&&i!=0&&i!=3){//首页和我的以外的标签，背景变为白色
				layHome.setBackgroundResource(R.color.white);
				break;
			}else if(i==textArray.length-1){
				layHome.setBackgroundResource(R.color.default_red);
			}
		}
	}

	public void setTab(int index){
		// Ignored while the tab host has not been created yet.
		if(mTabHost != null){
			mTabHost.setCurrentTab(index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press shows a hint and stores the time; a second press within 2000 ms
			// finishes the activity and ends the process. The event is consumed in both cases.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showMessage("再按一次退出程序！");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
	}

	private void personal(int position){
		// Maps a personal-menu position to its action for individual users; any position not
		// listed, such as 6, does nothing.
		switch (position) {
		case 0:		// 我的位置
			openActivity(AddresActivity.class);
			break;
		case 1:		// 申请攻略
			openActivity(ApplyGSActvity.class); 
			break;
		case 2:		// 优惠券
			openActivity(NewCouponlistActivity.class);
			break;
		case 3:		// 联系我们
			callHelp();
			break;
		case 4:		// 使用帮助
			openActivity(HelpActivity.class);
			break;
		case 5:		// 安全中心
			openActivity(SecurityActivity.class, 1);
			break;
		case 7:		// 退出登录
			logout();
		default:
			break;
		}
	}

	private void enterprise(int position){
		// Enterprise positions are shifted compared with personal, because there is no guide
		// entry.
		switch (position) {	//  0-发货地址  1-优惠券  2-帮助与反馈  3-使用帮助  4-安全中心  6-退出登录
			case 0:		// 我的位置
				openActivity(AddresActivity.class);
				break;
			case 1:		// 优惠券
				openActivity(NewCouponlistActivity.class);
				break;
			case 2:		// 联系我们
				callHelp();
				break;
			case 3:		// 使用帮助
				openActivity(HelpActivity.class);
				break;
			case 4:		// 安全中心
				openActivity(SecurityActivity.class, 1);
				break;
			case 5:		// 其他
				break;
			case 6:		// 退出登录
				logout();
			default:
				break;
		}
	}

	private void owner(int position){
		// The car-owner menu has neither a guide entry nor a coupon entry, so logout sits at
		// position 5.
		switch (position) {
			case 0:		// 我的位置
				openActivity(AddresActivity.class);
				break;
			case 1:		// 联系我们
				callHelp();
				break;
			case 2:		// 使用帮助
				openActivity(HelpActivity.class);
				break;
			case 3:		// 安全中心
				openActivity(SecurityActivity.class, 1);
				break;
			case 4:		// 其他
				break;
			case 5:		// 退出登录
				logout();
			default:
				break;
		}
	}

	private void callHelp(){
		// Reuses the base class's loading dialog (pDialog) by turning it into a yes/no
		// confirmation.
		showLoading("联系我们");
		pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
		pDialog.setContentText("客服工作时间：8：00-17：30\n电话：4000000000\n是否拨打？");
		pDialog.showCancelButton(true);
		pDialog.setConfirmText("是");
		pDialog.setCancelText("否");
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				Intent callintent=new  Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
				// Without CALL_PHONE the tap only requests the permission and leaves the dialog
				// open, so the user must confirm again after granting it.
				if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(HomeActivity.this,
							new String[]{Manifest.permission.CALL_PHONE}, 0);
				}else{
					startActivity(callintent);
					sweetAlertDialog.dismiss();
				}
				
			}
		});
		pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		});
	}

	private void logout(){
		// User type 0 and a UserInfo of empty strings replace the stored session, so later reads
		// find no logged-in user.
		SPUtils.putUserType(this, 0);
		user = new UserInfo("","","","","","","","","","","");
		SPUtils.putUserInfo(this, user);
		openActivity(LoginActivity.class);
		finish();
	}
	
	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		try {
			showLoading("正在检查更新!");
			HashMap<String, String> param = new HashMap<String, String>();
			// Sends the installed versionCode and versionName; the HandID 2 passed below ties the
			// reply to case 2 in getResultResponse.
			param.put("ftype", "0");
			PackageManager manager = getPackageManager();
			  PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			param.put("versionCode", info.versionCode+"");
			param.put("versionName", info.versionName+"");
			getRequestTask("https://logistics-api.example/cscl/app/version/findVersion.do", param, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first switch tests resultCode and the second tests requestCode, so a single result
		// can trigger one action from each.
		switch (resultCode) {
		// Result code 4 opens the car-location screen on its tab 2.
		case 4:
			Intent locIntent = new Intent(this, CarLocActivity.class);
			locIntent.putExtra("tab", 2);
			startActivity(locIntent);
			break;
		case CQactivity.INTENT_EXTRAS_CQ_TYPE_QUERY:	// 外部调用更新界面的方法, 在onActivityResult中调用
			String exter = data.getStringExtra("key");
			// A missing or empty "key" extra is passed on as "0".
			if(TextUtils.isEmpty(exter)){
				exter = "0";
			}
			gsInterface.Onclick(resultCode, exter);
			break;
		case 101:
			openActivity(LoginActivity.class);
			finish();
			break;	
		case ACTIVITY_MY_REFRESH:  //更新车主首页
			String personr = data.getStringExtra("personr");
			// The refresh runs only when the returned extra is non-empty and a fragment has
			// registered.
			if(!TextUtils.isEmpty(personr) && refreshFremant != null) {
				refreshFremant.refresh();
			}
			break;
		case ACTIVITY_BALANCE_REFRESH: //更新车主钱包首页
			String balance = data.getStringExtra("balance");
			if(!TextUtils.isEmpty(balance) && refreshbalanceFremant != null) {
				refreshbalanceFremant.refresh();
			}
			break;
		case 1203:
			String exit = data.getStringExtra("exit");
			// Clears the saved name and password and saves the current user before logout
			// overwrites the session.
			if(!TextUtils.isEmpty(exit) && exit.equals("exit")) {
				saveLoginData();
				logout();
			}
		default:
			break;
		}
		switch (requestCode) {
		case ACTIVITY_CAMERA_RT01: 	
			// The path comes from the shared photoUtils rather than from the result intent, and is
			// passed on under the key "paths".
			String path = photoUtils.getPath();
			if (!TextUtils.isEmpty(path)) {
				Bundle bundles = new Bundle() ;
				bundles.putString("paths", path);
				refreshCarUpload.upload(bundles);
			} else {
				showShortToast("未获取到图片");
			}
			break;	
		}
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		// The loading dialog is closed for every reply, whatever its HandID.
		closeLoading();
		switch (HandID) {
		case 2:		// 更新
			try {
				JSONObject jo = new JSONObject(result.getData());
				// Missing keys fall back to "0", 0 or "", so a reply without optionCarOtherName
				// compares "0" against the installed versionName.
				fversion = jo.has("optionName") ? jo.getString("optionName") : "0";
				fversionName = jo.has("optionCarOtherName") ? jo.getString("optionCarOtherName") : "0";
				optionFc = jo.has("optionFc") ? jo.getInt("optionFc") : 0;
				String fremark = jo.has("optionVal") ? jo.getString("optionVal") : "";
				String furl = jo.has("optionWe") ? jo.getString("optionWe") : "";
				final int version;// 本地缓存的版本号
				String versionCode = new ResultResponse().readLocalData(this, "version").getString("versionCode", "0");
				// A cached value that is not a number throws here; the catch below swallows it,
				// and no update dialog is shown.
				version = Integer.valueOf(versionCode);
				PackageManager manager = getPackageManager();
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				// Any difference in version name counts as an update, whether the server's name is
				// older or newer.
				if(!fversionName.equals(info.versionName) ){ // 不是最新版本
					String filePath = updateApkPath();
					// A file already downloaded for this version is validated first; otherwise the
					// download prompt is shown.
					if(filePath != null && new File(filePath).exists()) {
						isexitFile(info, filePath, fremark, furl);
					}else {
						dialog(fremark, furl);
					}
				}else{ // 已是最新版本
					isCoupons = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 更新安装包的本地路径，须位于下载目录内，否则返回null
	 */
	private String updateApkPath(){
		// Builds Download/cpol_v<fversion>.apk and returns it only when, after canonical
		// resolution, its parent is the Download directory itself. For example, "2.1" gives
		// .../Download/cpol_v2.1.apk, while "1/2" resolves under Download/cpol_v1 and returns
		// null. An IOException also gives null.
		try {
			File base = new File(Environment.getExternalStorageDirectory(), "Download").getCanonicalFile();
			File file = new File(base, "cpol_v" + fversion + ".apk").getCanonicalFile();
			if(base.equals(file.getParentFile())){
				return Environment.getExternalStorageDirectory() + "/Download/cpol_v" + fversion + ".apk";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private PackageInfo isEffectAPK(String filePath){
		try {
			PackageManager pm = getPackageManager();
			// The archive's signatures must equal the installed app's, element by element and in
			// order, or null is returned.
			PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] apkSignatures = packageInfo.signatures;
			if(apkSignatures == null || apkSignatures.length == 0 || !Arrays.equals(apkSignatures, ownInfo.signatures)){
				return null;
			}
	        ApplicationInfo appInfo = packageInfo.applicationInfo;  
	        String appName = pm.getApplicationLabel(appInfo).toString();  
	        String packageName = appInfo.packageName;  //得到安装包名称 
	        String version = packageInfo.versionName; 
	        // The label, package name and versionName must be non-empty, and the package name must
	        // equal this app's. Any exception, such as an unreadable archive, also yields null.
	        if(TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(version)
	        		|| !getPackageName().equals(packageName)){
	        	return null;
	        }else{
	        	return packageInfo;
	        }
		} catch (Exception e) {
			return null;
		}
		
	}

	/**
	 * 校验已下载的安装包，有效则提示安装，否则删除后重新下载
	 */
	protected void isexitFile(PackageInfo info, String filePath, String fremark, String furl){
		// A valid archive whose versionName equals the server's is offered for install. Otherwise
		// the file is deleted and the download prompt is shown.
		PackageInfo loadAPK = isEffectAPK(filePath);
		File file = new File(filePath);
		if(loadAPK != null){
			if(fversionName.equals(loadAPK.versionName)){
				dialog(true, fremark, furl);
			}else{
				file.delete();
				dialog(fremark, furl);
			}
		}else {
			file.delete();
			dialog(fremark, furl);
		}
	}

	protected void dialog(String fremark, String furl){
		dialog(false, fremark, furl);
	}
	
	protected void dialog(boolean install, String fremark, String furl){
		final UpdateDialog dialog ;
		// The second constructor argument is false only for a forced update (optionFc 1).
		if(optionFc == 1){ // 强制更新
			dialog = new UpdateDialog(this, false);
		}else{
			dialog = new UpdateDialog(this, true);
		}
		if(install){
			dialog.install();
		}else{
			dialog.defaultView();
		}
		/**
		 * 显示更新描述
		 */
		 String[] remarks = fremark.split("#");
		 fremark = "";
		for (int i = 0; i < remarks.length; i++) {
			String n = "";
			if( i != remarks.length - 1){
				n = "\n";
			}
			fremark += remarks[i] + n;
		}
		dialog.setTitle("发现新版本");
		dialog.setVersion("v" + fversionName);
		dialog.setLog("" + fremark);
		final UpdateDialog dialog1 = dialog;
		dialog.setUpdateListener(new CheckUpdateOnclickListener() {
			@Override
			public void openBrow() {
				Uri uri = Uri.parse("https://fir.im/d1q4");// 下载地址
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				DYApplication.getInstance().removeAll();
				dialog1.dismiss();
			}
			@Override
			public void download() {
				// Downloads only when the URL is non-empty, contains ".apk" and a valid target
				// path exists.
				if (!TextUtils.isEmpty(furl) && furl.contains(".apk") && updateApkPath() != null) {
					dialog1.download(furl, fversion);
				}else {
					showShortToast("下载链接异常。。。");
				}
			}
			@Override
			public void cancel() {
				isCoupons = true; // 打开请求优惠券开关
				if(refreshHomeFremant != null) {
					refreshHomeFremant.showCoupos();
				}
				dialog1.dismiss();
			}
			@Override
			public void downloadcommit() {
				// The downloaded file is validated again before install; a file that fails is
				// deleted so that the next attempt downloads it fresh.
				String filePath = updateApkPath();
				if(filePath != null && isEffectAPK(filePath) != null) {
					openAPK(new File(filePath));
				}else {
					if(filePath != null) {
						new File(filePath).delete();
					}
					showShortToast("安装包校验失败，请重新下载");
				}
			}
			@Override
			public void downloadfail() {
				String filePath = updateApkPath();
				// Removes the partial file and restarts at login. NEW_TASK is needed because the
				// activity is started from the application context.
				File file = new File(""+filePath);
				if(filePath != null && file.exists()) {
					file = new File(""+filePath);
					file.delete();
				}
				showMessage("下载失败，正在重启APP...");
				Intent intent = new Intent(DYApplication.getInstance(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DYApplication.getInstance().startActivity(intent);
				DYApplication.getInstance().removeAll();
				dialog1.dismiss();
			}
			@Override
			public void install() {
				// Uses the same check as downloadcommit, and returns early without closing the
				// dialog when validation fails.
				String filePath = updateApkPath();
				if(filePath == null || isEffectAPK(filePath) == null) {
					if(filePath != null) {
						new File(filePath).delete();
					}
					showShortToast("安装包校验失败，请重新下载");
					return;
				}
				openAPK(new File(filePath));
				DYApplication.getInstance().removeAll();
				dialog1.dismiss();
			}
		}); 
		dialog.show();
	}

	public void openAPK(File file){
		// Does nothing when the file is missing.
		if(file.exists()){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= 24) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uri = FileProvider.getUriForFile(this, "com.tortetor.dylogistics.fileProvider", file);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			startActivity(intent);
		}
	}

	private void checkLog(){
		String logDir = Environment.getExternalStorageDirectory() + "/DYLogistics/log/";
		File files = new File(logDir);
		// Picks the first log whose name contains "crash-unload" and uploads it in the background.
		if(files.exists() && files.listFiles().length > 0){
			File filelog = null;
			for (int i = 0; i < files.listFiles().length; i++) {
				if(files.listFiles()[i].getName().contains("crash-unload")){
					filelog = files.listFiles()[i];
					break;
				}
			}
			List<File> ls = new ArrayList<File>();
			if(filelog != null){
				ls.add(filelog);
				new UploadTask(ls).execute("");
			}
		}
	}
	
	class UploadTask extends AsyncTask<String,Integer,String> {
		List<File> paths;
		public UploadTask(List<File> ls) {
			paths = ls;
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = UploadUtil.uploadFile(paths, "https://logistics-api.example/cscl/app/upload/log.do");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			closeLoading();
			Message msg = new Message();
			if(result == null){
				msg.what = ACTIVITY_UPLOAD_ERRO;
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString returns the value as text, so a JSON boolean true also matches
					// "true". On success, msg.obj carries the uploaded file's path.
					if ("true".equals(jsonObject.getString("success"))) { // 成功
						msg.what = ACTIVITY_UPLOAD_COMPLETE;
						msg.obj = paths.get(0).toString();
					} else { // 失败
						msg.what = ACTIVITY_UPLOAD_ERRO;
						msg.obj = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = ACTIVITY_UPLOAD_ERRO;
					msg.obj = "";
				}
				
			}
			// Posting to myHandler keeps the rename on the main thread's handler.
			myHandler.sendMessage(msg);
		}
	}
	/**
	 * 上传结果
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case ACTIVITY_UPLOAD_COMPLETE:
					// 上传成功后重命名日志
					File file = new File(msg.obj.toString());
					// Replacing "unload" with "load" removes the "crash-unload" marker, so
					// checkLog skips this file next time. For example, crash-unload-1.log becomes
					// crash-load-1.log. The replacement applies to the whole path string,
					// directory names included.
					file.renameTo(new File("" + msg.obj.toString().replace("unload", "load")));
					break;
				case ACTIVITY_UPLOAD_ERRO:
					if (msg.obj != null && !msg.obj.equals("")) {
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Asks whether to install the given file now; confirming opens the installer and finishes this
	 * activity.
	 */
	protected void isexitdialog(final File file){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("检测到你已经下载了最新版本？是否立即安装？");
		builder.setTitle("安装提示");
		// For a forced update, the dialog cannot be cancelled and has no cancel button.
		if(optionFc == 1){ // 强制更新
			builder.setCancelable(false);
		}else{
			builder.setCancelable(true);
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// Cancelling has the same effect as cancelling the update dialog: the
							// coupon flag is set and the home fragment is asked to show coupons.
							isCoupons = true;
							if(refreshHomeFremant != null) {
								refreshHomeFremant.showCoupos();
							}
							dialog.dismiss();
						}
					});
		}
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						openAPK(file);
						finish();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		// After the base class handles the error, the loading dialog is closed; no HandID gets its
		// own handling.
		super.getResultResponseError(result, HandID);
		closeLoading();
		switch (HandID) {
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private void dealJson(){
		// Reports an error when both ids are missing. Otherwise every null field is replaced with
		// "", so later string comparisons do not meet null.
		if(user.getCid() == null&&user.getHid() == null){
			showMessage("账号信息有误！请重新注册！");
		}else{
			//货主账号登录获取null
			if(user.getHid() == null) {
				user.setHid("");
			}
			if(user.getHrztype() == null) {
				user.setHrztype("");
			}
			if(user.getHloginStatus() == null) {
				user.setHloginStatus("");
			}
			//车主账号登录获取null
			
			if(user.getCid() == null) {
				user.setCid("");
			}
			if(user.getCloginStatus() == null) {
				user.setCloginStatus("");
			}
		}
	 
	}

	/**
	 * 保存登陆获取到的信息
	 */
	private void saveLoginData(){
		// Empty strings overwrite the saved name and password, and the current user is saved
		// again.
		Map<String, String> namePwd = new HashMap<String, String>();
		namePwd.put("name", ""); // 用户名
		namePwd.put("password", ""); // 密码
		SPUtils.putNamePwd(this, namePwd); // 保存登录信息
		SPUtils.putUserInfo(this, user); // 用户信息
	}

	/**
	 * get；set方法
	 */
	public GSOnclickInterface getGsInterface() {
		return gsInterface;
	}

	/**
	 * Fragments register a handler here; the CQactivity query result is passed to it with the
	 * "key" extra.
	 */
	public void setGsInterface(GSOnclickInterface gsInterface) {
		this.gsInterface = gsInterface;
	}

	public FramentRefreshImp getRefreshCarUpload() {
		return refreshCarUpload;
	}

	/**
	 * Receives the camera photo path as a Bundle under "paths" after request code
	 * ACTIVITY_CAMERA_RT01.
	 */
	public void setRefreshCarUpload(FramentRefreshImp refreshCarUpload) {
		this.refreshCarUpload = refreshCarUpload;
	}

	public FramentRefreshImp getRefreshFremant() {
		return refreshFremant;
	}

	public void setRefreshFremant(FramentRefreshImp refreshFremant) {
		this.refreshFremant = refreshFremant;
	}


	public FramentRefreshImp getRefreshbalanceFremant() {
		return refreshbalanceFremant;
	}

	/**
	 * Refreshed in onResume and on the ACTIVITY_BALANCE_REFRESH result.
	 */
	public void setRefreshbalanceFremant(FramentRefreshImp refreshbalanceFremant) {
		this.refreshbalanceFremant = refreshbalanceFremant;
	}

	public FramentRefreshImp getRefreshCarFremant() {
		return refreshCarFremant;
	}

	/**
	 * Refreshed on every onResume.
	 */
	public void setRefreshCarFremant(FramentRefreshImp refreshCarFremant) {
		this.refreshCarFremant = refreshCarFremant;
	}

	public FramentRefreshImp getRefreshHomeFremant() {
		return refreshHomeFremant;
	}

	/**
	 * Asked to show coupons when either update prompt is cancelled.
	 */
	public void setRefreshHomeFremant(FramentRefreshImp refreshHomeFremant) {
		this.refreshHomeFremant = refreshHomeFremant;
	}


}
