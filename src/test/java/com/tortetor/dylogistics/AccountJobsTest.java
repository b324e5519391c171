/*
 * Drives account, session and app-maintenance journeys through the real activities, talking to the
 * replacement server over HTTP. Each step taps a view, idles through TestApp so background
 * requests and posted UI work finish, then checks the toast, the next started intent, the activity
 * result or the server log. Screen results are handed back up the chain by hand with
 * receiveResult. Tests use seeded phone numbers with the password abc123. Test-only server paths
 * under /__test let tests expire codes, change the advertised release or read stored feedback.
 */
package com.tortetor.dylogistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tortetor.TestApp;
import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.utils.MD5;
import com.tortetor.utils.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account, session and app through the real screens and the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Runs before each test, on top of the location, storage and camera permissions that openLogin
	 * grants; the call-customer-service tests rely on CALL_PHONE.
	 */
	@Before
	public void smsAndCallPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_SMS,
				android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.CALL_PHONE);
	}

	@After
	public void tearDown() {
		// Ends the screens opened through TestApp.open and drains their remaining work.
		TestApp.closeAll();
	}

	static <T extends Activity> T open(Intent started, Class<T> cls) {
		// Fails here, with both class names, when a step navigated somewhere else, rather than
		// later on a cast; the started intent is reused so its extras reach the new screen.
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return TestApp.open(cls, started);
	}

	static Intent next(Activity a) {
		// Pops the next started intent, or returns null when none is queued, so two calls in a row
		// return two different starts.
		return shadowOf(a).getNextStartedActivity();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(View v) {
		// Idling after the tap lets the request the click fires and its UI callback complete
		// before the caller asserts on toasts or intents.
		v.performClick();
		TestApp.idle();
	}

	/** Clicks the view whose text starts with text (buttons wired by android:onClick without an id). */
	static void clickText(Activity a, String text) {
		// Searches the whole window, dialogs excluded, depth first.
		View v = find(a.getWindow().getDecorView(), text);
		assertTrue("no view " + text, v != null);
		click(v);
	}

	static View find(View v, String text) {
		// Buttons are TextViews, so they match too; the first view in pre-order whose text starts
		// with the prefix wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Idles until cond holds (AsyncTasks and the download threads run outside SimpleTask's pool). */
	static void until(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			// The condition is checked before the first sleep, so one that already holds returns
			// at once; otherwise the loop sleeps 20 ms and idles each round, giving up after 20
			// seconds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			TestApp.idle();
		}
	}

	/** The last shown dialog of a type (Home's own pop-ups may show after the one a step opened). */
	static Dialog shown(Class<? extends Dialog> type) {
		Dialog last = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps overwriting last, so it ends as the most recent matching dialog, or null if
			// none was shown.
			last = type.isInstance(d) ? d : last;
		}
		return last;
	}

	static void confirmDialog() {
		// The confirm button belongs to the library's resources, not the app's; this throws
		// NullPointerException when no SweetAlertDialog has been shown.
		click(shown(cn.pedant.SweetAlert.SweetAlertDialog.class).findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
	}

	static HomeActivity home(String phone) {
		// Every seeded account here uses abc123; open() also asserts that the login landed on
		// HomeActivity.
		return open(TestApp.loginAs(phone, "abc123"), HomeActivity.class);
	}

	/** Home → 我的 → the grid entry named name. */
	static void menu(HomeActivity home, String name) {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
		// Switching tabs only queues the fragment change; idling lets the fragment's view exist
		// before it is looked up.
		TestApp.idle();
		Fragment me = home.getSupportFragmentManager().findFragmentByTag("我的");
		GridView grid = (GridView) me.getView().findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid item is a HashMap whose name entry is the visible label; the item is
			// clicked with a null view, using position i as both position and id.
			if (name.equals(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
				grid.performItemClick(null, i, i);
				TestApp.idle();
				return;
			}
		}
		throw new AssertionError("no menu " + name);
	}

	/** A picture file as the gallery would hand it over. */
	static String picture(String name) throws Exception {
		// An 8x8 PNG under external storage's DCIM; mkdirs makes the folder the first time, and
		// later calls with the same name overwrite the file.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	/** Taps an image slot, picks 相册 in the photo menu and returns path as SelectPhotoActivity's choice. */
	static void pick(Activity a, int slot, String path) {
		click(a.findViewById(slot));
		// The slot opens a PhotoMenuDialog, and its album button starts SelectPhotoActivity.
		click(shown(com.tortetor.view.PhotoMenuDialog.class).findViewById(R.id.btnAlbum));
		Intent select = next(a);
		assertEquals(SelectPhotoActivity.class.getName(), select.getComponent().getClassName());
		// Instead of running the picker, the test delivers its result directly: RESULT_OK with a
		// one-element ImgPaths list.
		shadowOf(a).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra("ImgPaths", new ArrayList<>(Arrays.asList(path))));
	}

	/** A field of the reply to a POST through the app's HttpConn (its session) to the replacement server. */
	static String post(String field, String path, String... kv) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		// Uses the shared HttpConn singleton, so the request carries the session of the last
		// loginAs; getString throws JSONException when the reply lacks field.
		return new JSONObject(HttpConn.getHttpConn().postforHashMap("https://logistics.example" + path, params).getJson()).getString(field);
	}

	static String loginFails(String phone, String password) {
		// A refused login starts no screen; the reason is read from the toast.
		assertNull(TestApp.loginAs(phone, password));
		return TestApp.toast();
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		String phone = "13599990001";
		LoginActivity login = TestApp.openLogin();
		click(login.findViewById(R.id.btnReg));
		Intent toRegister = next(login);
		RegisterActivity reg = open(toRegister, RegisterActivity.class);
		// Tapping next with both fields empty is refused locally.
		click(reg.findViewById(R.id.btnNext));
		assertEquals("请填写手机号与验证码！", TestApp.toast());
		type(reg, R.id.etPhone, phone);
		click(reg.findViewById(R.id.btnSend));
		assertEquals("验证码已发送，请注意查收！", TestApp.toast());
		// Picks a code that surely differs from the one issued: 111111 when the server issued
		// 000000, and 000000 otherwise.
		type(reg, R.id.etCode, "000000".equals(TestApp.smsCode(phone, "reg")) ? "111111" : "000000");
		click(reg.findViewById(R.id.btnNext));
		assertEquals("验证码错误或已过期", TestApp.toast());
		// A wrong code must not move on to the password screen.
		assertNull(next(reg));
		type(reg, R.id.etCode, TestApp.smsCode(phone, "reg"));
		click(reg.findViewById(R.id.btnNext));
		Intent toSetPwd = next(reg);
		RegistSetPwdActivity set = open(toSetPwd, RegistSetPwdActivity.class);
		// Counting reg.do lines before and after shows that a password mismatch is caught before
		// any request is sent.
		long regs = TestApp.served("/user/reg.do");
		type(set, R.id.etPwd, "abc12345");
		type(set, R.id.etPwdr, "abc12346");
		click(set.findViewById(R.id.btnSubmit));
		assertEquals("密码填写不一致！", TestApp.toast());
		assertEquals(regs, TestApp.served("/user/reg.do"));
		type(set, R.id.etPwdr, "abc12345");
		click(set.findViewById(R.id.btnSubmit));
		confirmDialog();
		assertEquals(1, shadowOf(set).getResultCode());
		// Results go back innermost first, as the real back stack would return them: the password
		// screen to RegisterActivity, then RegisterActivity to LoginActivity.
		shadowOf(reg).receiveResult(toSetPwd, 1, shadowOf(set).getResultIntent());
		shadowOf(login).receiveResult(toRegister, 1, shadowOf(reg).getResultIntent());
		// LoginActivity acts on the result by logging in, so its request has to finish before the
		// toast and the next intent are checked.
		TestApp.idle();
		assertEquals("请认证您的账号！", TestApp.toast());
		assertEquals(CheckRoleActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(phone, SPUtils.getUserInfo(login, 10));
	}

	@Test
	public void resetAForgottenPasswordWithAFreshCode() throws Exception {
		String phone = "13500000021";
		LoginActivity login = TestApp.openLogin();
		click(login.findViewById(R.id.tvGetPwd));
		Intent toForget = next(login);
		ForGetActivity forget = open(toForget, ForGetActivity.class);
		type(forget, R.id.etPhone, phone);
		click(forget.findViewById(R.id.btnSubmit));
		assertEquals("验证码未填写！", TestApp.toast());
		click(forget.findViewById(R.id.btnSend));
		// The code is typed and then expired on the server before submitting, so the refusal
		// proves expiry is checked and not just the digits.
		type(forget, R.id.etCode, TestApp.smsCode(phone, "fnd"));
		post("msg", "/__test/expireCode", "phone", phone, "purpose", "fnd");
		click(forget.findViewById(R.id.btnSubmit));
		assertEquals("验证码错误或已过期", TestApp.toast());
		assertNull(next(forget));
		// A second send issues a new code, and smsCode returns the latest line for this phone and
		// purpose.
		click(forget.findViewById(R.id.btnSend));
		type(forget, R.id.etCode, TestApp.smsCode(phone, "fnd"));
		click(forget.findViewById(R.id.btnSubmit));
		Intent toSet = next(forget);
		ForGetPwdActivity set = open(toSet, ForGetPwdActivity.class);
		type(set, R.id.etPwd, "new12345");
		type(set, R.id.etPwdr, "new12345");
		click(set.findViewById(R.id.btnSubmit));
		confirmDialog();
		shadowOf(forget).receiveResult(toSet, 1, shadowOf(set).getResultIntent());
		shadowOf(login).receiveResult(toForget, 1, shadowOf(forget).getResultIntent());
		// The reset hands the new password back to the login form.
		assertEquals("new12345", text(login, R.id.etPwd));
		assertEquals("用户名或密码错误", loginFails(phone, "abc123"));
		assertEquals(HomeActivity.class.getName(), TestApp.loginAs(phone, "new12345").getComponent().getClassName());
	}

	@Test
	public void chooseDriverAndSubmitDocumentsForReview() throws Exception {
		Intent toRole = TestApp.loginAs("13500000004", "abc123");
		CheckRoleActivity role = open(toRole, CheckRoleActivity.class);
		// btn_car_owner leads to the driver variant of GSActicvity, as its title shows.
		click(role.findViewById(R.id.btn_car_owner));
		GSActicvity gs = open(next(role), GSActicvity.class);
		assertEquals("司机认证", text(gs, R.id.tvTitle));
		click(gs.findViewById(R.id.btnSubmit));
		assertEquals("企业全称和个人姓名只能是中文、字母、数字！", TestApp.toast());
		type(gs, R.id.etName, "李师傅");
		pick(gs, R.id.ivPositive, picture("licence"));
		pick(gs, R.id.ivBack, picture("permit"));
		click(gs.findViewById(R.id.btnSubmit));
		// Name and both document pictures alone are not enough for a driver; a vehicle photo is
		// also required.
		assertEquals("请添加车型照片！", TestApp.toast());
		pick(gs, R.id.ivCar, picture("truck"));
		click(gs.findViewById(R.id.btnSubmit));
		// The upload does not run on SimpleTask's pool, so waiting for the screen to finish
		// replaces a plain idle.
		until(gs::isFinishing);
		assertEquals("提交成功，请耐心等待审核", TestApp.toast());
		assertEquals(2, shadowOf(gs).getResultCode());
		// After submitting, the same account logs in to GSPActivity instead of Home.
		assertEquals(GSPActivity.class.getName(), TestApp.loginAs("13500000004", "abc123").getComponent().getClassName());
		GSPActivity review = open(new Intent(RuntimeEnvironment.getApplication(), GSPActivity.class), GSPActivity.class);
		assertEquals(View.VISIBLE, review.findViewById(R.id.waitForResult).getVisibility());
	}

	@Test
	public void skipPersonalVerification() throws Exception {
		CheckRoleActivity role = open(TestApp.loginAs("13500000007", "abc123"), CheckRoleActivity.class);
		click(role.findViewById(R.id.btn_goods_owner));
		GSActicvity gs = open(next(role), GSActicvity.class);
		click(gs.findViewById(R.id.btnSkip));
		assertTrue(gs.isFinishing());
		// Skipping ends the screen with result code 1, unlike the 2 that a submitted review
		// returns.
		assertEquals(1, shadowOf(gs).getResultCode());
		assertEquals(HomeActivity.class.getName(), TestApp.loginAs("13500000007", "abc123").getComponent().getClassName());
	}

	@Test
	public void reviewPanelsAndResubmit() throws Exception {
		TestApp.loginAs("13500000003", "abc123");
		GSPActivity waiting = open(new Intent(RuntimeEnvironment.getApplication(), GSPActivity.class), GSPActivity.class);
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.waitForResult).getVisibility());
		assertEquals(View.GONE, waiting.findViewById(R.id.result).getVisibility());
		click(waiting.findViewById(R.id.kefu));
		// The customer-service button starts an intent whose data is the tel URI.
		assertEquals("tel:4000000000", next(waiting).getDataString());

		HomeActivity home = home("13500000005");
		// Account 13500000005 reaches Home, which then starts the review screen itself.
		GSPActivity rejected = open(next(home), GSPActivity.class);
		assertEquals(View.VISIBLE, rejected.findViewById(R.id.result).getVisibility());
		assertEquals("审核失败！\n原因：身份证照片不清晰", text(rejected, R.id.resultContext));
		click(rejected.findViewById(R.id.btnSubmit));
		Intent again = next(rejected);
		assertEquals(GSActicvity.class.getName(), again.getComponent().getClassName());
		// Resubmitting reopens verification with userType 1 in the extras.
		assertEquals("1", again.getStringExtra("userType"));
	}

	@Test
	public void becomeAnEnterpriseShipperFromMe() throws Exception {
		HomeActivity enterprise = home("13800001001");
		// Three seeded accounts cover three cases: already an enterprise, which gets a toast and
		// no navigation; personal, which gets the verification screen; and one that goes through
		// the whole enterprise submission.
		menu(enterprise, "企业用户");
		assertEquals("你已是企业用户", TestApp.toast());
		assertNull(next(enterprise));
		HomeActivity personal = home("13500000001");
		menu(personal, "企业用户");
		assertEquals(GSActicvity.class.getName(), next(personal).getComponent().getClassName());
		HomeActivity home = home("13500000008");
		menu(home, "企业用户");
		GSActicvity gs = open(next(home), GSActicvity.class);
		assertEquals("企业全称", text(gs, R.id.tvName));
		type(gs, R.id.etName, "温州示例物流有限公司");
		pick(gs, R.id.ivPositive, picture("licence"));
		pick(gs, R.id.ivBack, picture("orgcode"));
		// The enterprise variant submits with two pictures and no vehicle photo.
		click(gs.findViewById(R.id.btnSubmit));
		until(gs::isFinishing);
		assertEquals("提交成功，请耐心等待审核", TestApp.toast());
		Intent again = TestApp.loginAs("13500000008", "abc123");
		// The next login's intent asks for review, and the stored user record changes at index 4.
		assertTrue(again.getBooleanExtra("shouldGS", false));
		assertEquals("1", SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), 4));
	}

	@Test
	public void changeTheLoginPassword() throws Exception {
		String phone = "13500000009";
		TestApp.loginAs(phone, "abc123");
		SecurityActivity security = open(new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class), SecurityActivity.class);
		clickText(security, "修改登录密码");
		EditPwdActivity edit = open(next(security), EditPwdActivity.class);
		click(edit.findViewById(R.id.btnSend));
		assertEquals("请填写原密码！", TestApp.toast());
		type(edit, R.id.etPwdOld, "abc123");
		type(edit, R.id.etPwdNew, "pwd12345");
		type(edit, R.id.etPwdNewr, "pwd12346");
		// Counting setPassword.do lines shows that the mismatch below never reaches the server.
		long sent = TestApp.served("/user/setPassword.do");
		click(edit.findViewById(R.id.btnSend));
		assertEquals("密码填写不一致！", TestApp.toast());
		assertEquals(sent, TestApp.served("/user/setPassword.do"));
		type(edit, R.id.etPwdOld, "wrong1");
		type(edit, R.id.etPwdNewr, "pwd12345");
		// This time the request is sent, and the server rejects the old password.
		click(edit.findViewById(R.id.btnSend));
		assertEquals("原密码错误", TestApp.toast());
		type(edit, R.id.etPwdOld, "abc123");
		click(edit.findViewById(R.id.btnSend));
		confirmDialog();
		// Success ends the screen with HomeActivity's exit code.
		assertEquals(HomeActivity.INTENT_EXTRAS_HOME_EXIT, shadowOf(edit).getResultCode());
		assertEquals("用户名或密码错误", loginFails(phone, "abc123"));
		assertEquals(HomeActivity.class.getName(), TestApp.loginAs(phone, "pwd12345").getComponent().getClassName());
	}

	@Test
	public void resetThePaymentPasswordBySms() throws Exception {
		TestApp.loginAs("13500000010", "abc123");
		SecurityActivity security = open(new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class), SecurityActivity.class);
		clickText(security, "修改支付密码");
		ChangePayPwdActivity change = open(next(security), ChangePayPwdActivity.class);
		// The bound phone is shown with its middle four digits masked.
		assertEquals("135****0010", text(change, R.id.tv_phone));
		click(change.findViewById(R.id.btnSubmit));
		assertEquals("验证码未填写！", TestApp.toast());
		// No send button is tapped here; the code comes from the log as issued for the pay
		// purpose.
		type(change, R.id.etCode, TestApp.smsCode("13500000010", "pay"));
		click(change.findViewById(R.id.btnSubmit));
		SetPayPwdActivity set = open(next(change), SetPayPwdActivity.class);
		type(set, R.id.etPwd, "654321");
		type(set, R.id.etPwdr, "654321");
		click(set.findViewById(R.id.btnSubmit));
		confirmDialog();
		assertEquals(1, shadowOf(set).getResultCode());
		// the wallet's withdrawal checks the pay password before anything else
		assertEquals("支付密码错误", post("msg", "/cscl/app/finance/withdraw.do", "type", "1", "amount", "1", "fpaypassword", MD5.getMessageDigest("123456")));
		assertFalse("支付密码错误".equals(post("msg", "/cscl/app/finance/withdraw.do", "type", "1", "amount", "1", "fpaypassword", MD5.getMessageDigest("654321"))));
	}

	@Test
	public void changeTheBoundPhone() throws Exception {
		TestApp.loginAs("13500000011", "abc123");
		SecurityActivity security = open(new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class), SecurityActivity.class);
		clickText(security, "修改绑定手机");
		EditPhoneActivity edit = open(next(security), EditPhoneActivity.class);
		click(edit.findViewById(R.id.ll_view_right));
		// The title bar's right action is the submit button; with empty fields it is refused
		// locally.
		assertEquals("资料填写不完整或号码格式有误！", TestApp.toast());
		type(edit, R.id.etPOld, "13500000011");
		type(edit, R.id.etPwd, "abc123");
		type(edit, R.id.etPNew, "13500001111");
		click(edit.findViewById(R.id.btnSend));
		// The code for the new number is logged under the reg purpose, not a phone-change one.
		type(edit, R.id.etCode, TestApp.smsCode("13500001111", "reg"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the title bar drops a second tap within 500 ms
		click(edit.findViewById(R.id.ll_view_right));
		assertEquals("修改成功！", TestApp.toast());
		TestApp.loginAs("13500000011", "abc123");
		// A fresh login stores the new phone at user-info index 10.
		assertEquals("13500001111", SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), 10));
	}

	@Test
	public void updateDownloadsTheServedApkAndOpensTheInstaller() throws Exception {
		// The server advertises release 2.0, so the login shows an update dialog; the finally
		// block restores 1.0 so later tests see no update.
		post("msg", "/__test/release", "optionName", "2", "optionCarOtherName", "2.0");
		try {
			HomeActivity home = home("13500000012");
			Dialog update = shown(com.tortetor.view.UpdateDialog.class);
			assertEquals("v2.0", ((TextView) update.findViewById(R.id.tvVersion)).getText().toString());
			String apk = Environment.getExternalStorageDirectory() + "/Download/cpol_v2.apk";
			// Must run before the download finishes, so the installer check finds a matching
			// package and signature.
			deviceTrustsArchive(apk);
			click(update.findViewById(R.id.btnDownload));
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			// The click only records the service start; the test builds DownloadService from that
			// intent and runs one command itself.
			Robolectric.buildService(com.tortetor.service.DownloadService.class, service).create().startCommand(0, 1);
			until(() -> shadowOf(home).peekNextStartedActivity() != null);
			Intent install = next(home);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The installer receives the file through the app's FileProvider authority, not a file
			// path.
			assertEquals("content://com.tortetor.dylogistics.fileProvider/download/cpol_v2.apk", install.getData().toString());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The downloaded file is as long as target/resources.ap_, which the replacement server
			// serves as the release archive.
			assertEquals(new File("target/resources.ap_").length(), new File(apk).length());
			// the same release from 设置 → 检查更新: its progress dialog closes when the download is done
			SecurityActivity security = open(new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class), SecurityActivity.class);
			// The label's parent row is clicked, because the label's text matches but the parent
			// receives the tap.
			click((View) find(security.getWindow().getDecorView(), "检查更新").getParent());
			click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			Robolectric.buildService(com.tortetor.service.DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
			// The second download reuses the same service path; the progress dialog closing is the
			// only signal waited for.
			until(() -> !progress.isShowing());
		} finally {
			post("msg", "/__test/release", "optionName", "1", "optionCarOtherName", "1.0");
		}
	}

	/** The device's package parser: the archive at path carries the app's package and signature. */
	static void deviceTrustsArchive(String path) {
		// The installed package and the archive get the same Signature, and the archive's
		// versionName matches the advertised release, so comparisons between them agree.
		android.content.pm.Signature[] sig = {new android.content.pm.Signature("3082")};
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = sig;
		android.content.pm.PackageInfo archive = new android.content.pm.PackageInfo();
		archive.packageName = pkg;
		archive.versionName = "2.0";
		archive.signatures = sig;
		archive.applicationInfo = new android.content.pm.ApplicationInfo();
		archive.applicationInfo.packageName = pkg;
		archive.applicationInfo.nonLocalizedLabel = "物流";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(path, archive);
	}

	@Test
	public void uploadTheCrashLog() throws Exception {
		Thread crash = new Thread(() -> {
			// The uncaught exception goes to the thread's uncaught-exception handler; the test
			// then expects a log file under DYLogistics/log.
			throw new IllegalStateException("崩溃测试");
		});
		crash.start();
		crash.join();
		TestApp.loginAs("13500000012", "abc123");
		SecurityActivity security = open(new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class), SecurityActivity.class);
		// Takes the first file listed; it throws if the folder is missing or empty.
		String log = new File(Environment.getExternalStorageDirectory(), "DYLogistics/log").listFiles()[0].getName();
		clickText(security, "上传日志");
		until(() -> "日志上传成功！".equals(TestApp.toast()));
		// The server keeps uploads under target/fake-backend/files with names ending in the log's
		// file name; exactly one must match.
		File[] held = new File("target/fake-backend/files").listFiles((d, n) -> n.endsWith(log));
		assertEquals(1, held.length);
		assertTrue(new String(java.nio.file.Files.readAllBytes(held[0].toPath()), "UTF-8").contains("崩溃测试"));
	}

	@Test
	public void logOutReturnsToLoginWithTheCredentialsCleared() throws Exception {
		HomeActivity home = home("13500000012");
		menu(home, "设置");
		Intent toSecurity = next(home);
		SecurityActivity security = open(toSecurity, SecurityActivity.class);
		click(security.findViewById(R.id.btnLogOut));
		// Logging out drops the shared HttpConn, so the next request builds a fresh connection
		// without the old cookie.
		assertNull(HttpConn.httpConn);
		// Home only reacts once SecurityActivity's result is forwarded to it; it then starts
		// LoginActivity and finishes.
		shadowOf(home).receiveResult(toSecurity, shadowOf(security).getResultCode(), shadowOf(security).getResultIntent());
		assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertEquals(0, SPUtils.getUserType(home));
		assertEquals("", SPUtils.getNamePwd(home).get("password"));
	}

	@Test
	public void setAProfilePhoto() throws Exception {
		HomeActivity home = home("13500000012");
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
		TestApp.idle();
		click(home.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.btnPerson));
		UserDetailedActivity detail = open(next(home), UserDetailedActivity.class);
		assertEquals("设置货主", text(detail, R.id.tvName));
		assertEquals("13500000012", text(detail, R.id.tvPhone));
		String path = picture("avatar");
		pick(detail, R.id.btnPhoto, path);
		// The chosen path is saved locally under userImage as imgpath.
		assertEquals(path, new com.tortetor.model.ResultResponse().readLocalData(detail, "userImage").getString("imgpath", ""));
		detail.onBackPressed();
		// Going back returns result code 1055 to Home.
		assertEquals(1055, shadowOf(detail).getResultCode());
	}

	@Test
	public void callCustomerService() throws Exception {
		HomeActivity home = home("13500000012");
		menu(home, "一键客服");
		confirmDialog();
		Intent call = next(home);
		// A direct call, not a dial screen, which is why @Before grants CALL_PHONE.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getData().toString());
	}

	@Test
	public void helpPagesLoadFromTheServer() throws Exception {
		HomeActivity home = home("13500000012");
		menu(home, "帮助");
		HelpActivity help = open(next(home), HelpActivity.class);
		// The shadow WebView only records the URL it was asked to load, so the page is fetched
		// directly to prove the server serves it.
		String url = shadowOf((android.webkit.WebView) help.findViewById(R.id.wvHelp)).getLastLoadedUrl();
		assertEquals("https://logistics.example/Help/index.html", url);
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("帮助中心"));
	}

	@Test
	public void sendFeedbackWithoutEmoji() throws Exception {
		HomeActivity home = home("13500000013");
		menu(home, "意见反馈");
		FeedbackActivity feedback = open(next(home), FeedbackActivity.class);
		long sent = TestApp.served("/feedback/feedbackSave.do");
		// An emoji alone counts as empty content and is refused locally, with no feedbackSave.do
		// request.
		type(feedback, R.id.etFeedback, "\ud83d\ude00");
		clickText(feedback, "提交");
		assertEquals("意见内容不能为空！", TestApp.toast());
		assertEquals(sent, TestApp.served("/feedback/feedbackSave.do"));
		type(feedback, R.id.etFeedback, "请增加夜间客服\ud83d\ude00");
		clickText(feedback, "提交");
		assertEquals("提交成功!", TestApp.toast());
		assertTrue(feedback.isFinishing());
		// The test-only feedback endpoint returns this user's stored texts as a JSON array; the
		// emoji was removed before sending.
		assertEquals("[\"请增加夜间客服\"]", post("data", "/__test/feedback", "userId", SPUtils.getUserInfo(home, 1)));
	}

	@Test
	public void readAMessageOnceMarksItRead() throws Exception {
		HomeActivity home = home("13500000014");
		click(home.findViewById(R.id.btnRight));
		MessageActivity list = open(next(home), MessageActivity.class);
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.lvMsg);
		// Adapter position 1 is the unread message, with fisread 0 before the tap.
		com.tortetor.model.MessageBean first = (com.tortetor.model.MessageBean) lv.getAdapter().getItem(1);
		assertEquals("订单已完成", first.getTitle());
		assertEquals(0, first.getFisread());
		long reads = TestApp.served("/message/readmsg.do");
		lv.performItemClick(null, 1, 0);
		TestApp.idle();
		MessageCoActivity detail = open(next(list), MessageCoActivity.class);
		assertEquals("您的订单已完成，请评价司机。", text(detail, R.id.tvMsg));
		// Opening an unread message sends exactly one readmsg.do.
		assertEquals(reads + 1, TestApp.served("/message/readmsg.do"));
		MessageActivity again = open(new Intent(home, MessageActivity.class), MessageActivity.class);
		lv = (AdapterView<?>) again.findViewById(R.id.lvMsg);
		assertEquals(1, ((com.tortetor.model.MessageBean) lv.getAdapter().getItem(1)).getFisread());
		lv.performItemClick(null, 1, 0);
		TestApp.idle();
		// A reopened list shows the message as read, and opening it again sends no further
		// readmsg.do.
		assertEquals(reads + 1, TestApp.served("/message/readmsg.do"));
	}

	@Test
	public void anExpiredSessionSendsTheUserBackToLogin() throws Exception {
		TestApp.loginAs("13500000013", "abc123");
		// Replaces the session cookie with one the server does not know, so the next request is
		// refused.
		HttpConn.getHttpConn().getHttpConfig().setCookies("JSESSIONID=EXPIRED");
		try {
			open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class), MessageActivity.class);
			assertEquals("登录超时，正在重启APP...", TestApp.toast());
			Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
			// The restart intent carries exactly NEW_TASK and CLEAR_TOP, no other flags.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
		} finally {
			// Clears the singleton so later tests do not inherit the broken cookie.
			HttpConn.httpConn = null;
		}
	}
}
