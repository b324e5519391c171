/*
 * Drives the wallet screens against a test server. Each test logs in with a seeded phone number,
 * opens activities through TestApp.open, and moves from screen to screen by starting the intent
 * the current screen just recorded. It checks toasts, dialogs and widget text along the way.
 * Balances are checked against direct POSTs through the app's HttpConn, so a change made on a
 * screen is confirmed by the server's figures. tearDown runs TestApp.closeAll after every test.
 */
package com.tortetor.dylogistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetor.TestApp;
import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.model.BillBean;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, bills, withdrawal and its accounts, bank cards on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
	/**
	 * post joins paths to this base by plain concatenation, so paths are given without a leading
	 * slash.
	 */
	static final String API = "https://api.example/cscl/app/";

	static void login(String phone) {
		TestApp.loginAs(phone, "abc123");
	}

	/**
	 * Builds the form from alternating keys and values: post(path, "a", "1", "b", "2") sends a=1
	 * and b=2. An odd count throws ArrayIndexOutOfBoundsException at the last key, and a repeated
	 * key keeps its last value. Returns the raw JSON text of the reply.
	 */
	static String post(String path, String... kv) {
		HashMap<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return HttpConn.getHttpConn().postforHashMap(API + path, p).getJson();
	}

	static String balance() throws Exception {
		// The balance stays as the server's string so it can be compared exactly with screen text,
		// as in "¥" plus this value.
		return new JSONObject(post("user/getUserBalance.do")).getString("data");
	}

	@After
	public void tearDown() {
		// Runs after each test, whether it passed or failed.
		TestApp.closeAll();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return TestApp.open(c, i);
	}

	static <T extends Activity> T start(Class<T> c) {
		// Builds an explicit intent for the class when the caller needs no extras.
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Starts the activity the screen just opened, checking its class. */
	static <T extends Activity> T follow(Activity from, Class<T> c) {
		// getNextStartedActivity removes the intent it returns, so a second follow for the same
		// click gets null and fails with a NullPointerException.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestApp.idle();
	}

	/** Clicks the view showing this text (buttons the layouts wire by onClick without an id). */
	static void clickText(View v, String label) {
		View found = find(v, label);
		assertNotNull(label, found);
		found.performClick();
		TestApp.idle();
	}

	static View find(View v, String label) {
		// Matches the exact full text, so a label with extra spaces does not match; the first
		// match in pre-order wins.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	static Adapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwrapping keeps getItem and getCount on data rows when the list has headers or footers.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Types the password into the payment-password dialog and confirms it. */
	static void payPassword(String pwd) {
		// Takes the newest dialog, so call it right after the click that opens the password
		// dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etuColle)).setText(pwd);
		d.findViewById(R.id.btnOK).performClick();
		TestApp.idle();
	}

	@Test
	public void shipperWalletShowsTheBalance() throws Exception {
		login("13700000001");
		HomeActivity home = start(HomeActivity.class);
		// Tab 1 shows the wallet, where the amount must equal the server balance after the yuan
		// sign.
		home.setTab(1);
		TestApp.idle();
		assertEquals("¥" + balance(), text(home.getWindow().getDecorView(), R.id.tvAmount));
		assertEquals("充值", text(home.getWindow().getDecorView(), R.id.btnSend));
		// The bank-card entry is a group whose label is its first child.
		assertEquals("银行卡管理", ((TextView) ((ViewGroup) home.findViewById(R.id.btnBankG)).getChildAt(0)).getText().toString());
	}

	@Test
	public void topUpByAlipayStaysUnpaidAndTheBalanceStays() throws Exception {
		login("13700000001");
		String before = balance();
		PaymentActivity pay = start(PaymentActivity.class);
		// Paying with no amount entered is refused first.
		click(pay, R.id.btnPay);
		assertEquals("请输入正确金额！", TestApp.toast());
		type(pay, R.id.etAmount, "50");
		ListView lv = pay.findViewById(R.id.lvPay);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		click(pay, R.id.btnPay);
		// Polls up to 100 times at 20 ms, about 2 s, idling each time, because the payment result
		// may arrive later than the click.
		for (int i = 0; i < 100 && !"支付未完成！".equals(TestApp.toast()); i++) {
			Thread.sleep(20);
			TestApp.idle();
		}
		assertEquals("支付未完成！", TestApp.toast());
		assertFalse(pay.isFinishing());
		assertEquals(before, balance());
	}

	@Test
	public void billsOfBothRolesAndABillsDetail() throws Exception {
		login("13700000008");
		BillActivity bills = start(BillActivity.class);
		Adapter rows = rows((ListView) bills.findViewById(R.id.lvBill));
		assertEquals(1, rows.getCount());
		assertEquals("200.00", ((BillBean) rows.getItem(0)).getFamount());

		login("13700000001");
		bills = start(BillActivity.class);
		ListView lv = bills.findViewById(R.id.lvBill);
		rows = rows(lv);
		// The last data row is the opening-balance entry.
		int opening = rows.getCount() - 1;
		assertEquals("期初余额", ((BillBean) rows.getItem(opening)).getFremark());
		// performItemClick takes a ListView position, which counts the header row, so data row
		// opening sits at position opening + 1.
		lv.performItemClick(null, opening + 1, 0);
		BillDetailsActivity detail = follow(bills, BillDetailsActivity.class);
		View root = detail.getWindow().getDecorView();
		assertEquals("800.00", text(root, R.id.tvAmount));
		assertEquals("余额调整", text(root, R.id.tvType));
		assertEquals("交易成功", text(root, R.id.tvConTi));
	}

	@Test
	public void bankCardAddedThenTheBanksSmsBindingIsRefused() throws Exception {
		login("13700000007");
		BankCardMagActivity mag = start(BankCardMagActivity.class);
		// This account starts with no cards, so the single row checked later is the card added
		// here.
		assertEquals(0, rows((ListView) mag.findViewById(R.id.lvBank)).getCount());
		click(mag, R.id.btnAdd);
		AddBankActivity add = follow(mag, AddBankActivity.class);
		clickText(add.getWindow().getDecorView(), "下一步");
		assertEquals("信息填写不完整！", TestApp.toast());
		type(add, R.id.etCardNumber, "6222021234567890");
		clickText(add.getWindow().getDecorView(), "下一步");
		BindBankActivity bind = follow(add, BindBankActivity.class);
		assertEquals("中国工商银行  借记卡", text(bind.getWindow().getDecorView(), R.id.tvBankName));
		type(bind, R.id.etuCard, "330302199001011234");
		// The agreement box is ticked before Next, so the toast that follows is the phone-number
		// error.
		click(bind, R.id.cbAgr);
		click(bind, R.id.btnNext);
		assertEquals("请输入正确手机号码!", TestApp.toast());
		type(bind, R.id.etPhone, "13700000007");
		click(bind, R.id.btnNext);
		GetBankCodeActivity code = follow(bind, GetBankCodeActivity.class);
		click(code, R.id.btnSubmit);
		assertEquals("请填写验证码！", TestApp.toast());
		// The SMS code comes from the test server for this phone and purpose; even with the right
		// code the bank refuses, and the screen stays open.
		type(code, R.id.etCode, TestApp.smsCode("13700000007", "bank"));
		click(code, R.id.btnSubmit);
		assertEquals("银行未确认，绑卡未完成", TestApp.toast());
		assertFalse(code.isFinishing());

		ListView lv = start(BankCardMagActivity.class).findViewById(R.id.lvBank);
		assertEquals(1, rows(lv).getCount());
		View row = rows(lv).getView(0, null, lv);
		// The row shows the last four digits of the number typed above: 6222021234567890 gives
		// 7890.
		assertEquals("尾号 7890", text(row, R.id.tvCarNumbere));
		assertEquals("绑定中", text(row, R.id.tvCarState));
		// Waits, through ShipperJobsTest.until, until the card's bank icon is reported as loaded.
		ShipperJobsTest.until(() -> TestApp.pictureLoaded("https://assets.example/cscl/bankIco/icbc.png"));
	}

	@Test
	public void driverWithdrawsToAlipayLoweringTheBalanceWithABill() throws Exception {
		login("13700000002");
		double before = Double.parseDouble(balance());
		// the driver's home tab plays the new-order sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
				+ "/" + R.raw.new_order), new ShadowMediaPlayer.MediaInfo(500, 0));
		// The media info above is registered before the home screen opens.
		HomeActivity home = start(HomeActivity.class);
		home.setTab(1);
		TestApp.idle();
		assertEquals("¥" + balance(), text(home.getWindow().getDecorView(), R.id.tvAmount));
		home.findViewById(R.id.btnSend).performClick();
		WdawActivity wdaw = follow(home, WdawActivity.class);
		// The available amount is the double concatenated with the yuan suffix, so a balance of
		// 350 shows as 350.0元.
		assertEquals(before + "元", text(wdaw.getWindow().getDecorView(), R.id.tvAvailable));
		type(wdaw, R.id.etAmount, "100");
		click(wdaw, R.id.btnNext);
		// Withdrawing 100 with the right pay password must lower the server balance by exactly
		// 100.
		payPassword("123456");
		assertEquals("申请提现成功！", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
		assertEquals(before - 100, Double.parseDouble(balance()), 0.001);

		// Index 0 is taken as the newest bill, which must be the withdrawal just made.
		BillBean bill = (BillBean) rows((ListView) start(BillActivity.class).findViewById(R.id.lvBill)).getItem(0);
		assertEquals(5, bill.getFbusinessType());
		assertEquals("100.00", bill.getFamount());
		assertEquals(0, bill.getFstatus());
	}

	@Test
	public void withdrawalRefusesAWrongPayPasswordAndAnAmountAboveTheWithdrawable() throws Exception {
		login("13700000002");
		String before = balance();
		WdawActivity wdaw = start(WdawActivity.class);
		click(wdaw, R.id.btnNext);
		assertEquals("请输入正确提现金额", TestApp.toast());
		// One more than the balance exceeds the withdrawable amount; for example, 250.5 gives
		// 251.5.
		type(wdaw, R.id.etAmount, String.valueOf(Double.parseDouble(before) + 1));
		click(wdaw, R.id.btnNext);
		assertEquals("提现金额必须小于可提现金额", TestApp.toast());

		type(wdaw, R.id.etAmount, "1");
		click(wdaw, R.id.btnNext);
		// A wrong pay password must leave the balance unchanged.
		payPassword("654321");
		assertEquals("支付密码错误", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
		assertEquals(before, balance());
		// the server holds the same limit when the screen's check is passed by
		assertEquals("提现金额超过可提现金额", new JSONObject(post("finance/withdraw.do", "type", "1",
				"amount", String.valueOf(Double.parseDouble(before) + 1), "fpaypassword", "e14fcd72fc01736928c70c08a0328de5")).getString("msg"));
	}

	@Test
	public void withoutAPayoutAccountWithdrawalSendsTheUserToAddOne() throws Exception {
		// This account has no payout method, so the screen shows a toast and finishes while it is
		// being set up.
		login("13700000003");
		WdawActivity wdaw = start(WdawActivity.class);
		assertEquals("未添加提现方式!请到提现管理中添加！", TestApp.toast());
		assertTrue(wdaw.isFinishing());
	}

	@Test
	public void editedAlipayAndBankAccountsShowInTheList() throws Exception {
		login("13700000004");
		CashManageActivity cash = start(CashManageActivity.class);
		click(cash, R.id.btnAlipay);
		AlipayEditActivity alipay = follow(cash, AlipayEditActivity.class);
		clickText(alipay.getWindow().getDecorView(), "提交");
		assertEquals("信息填写不完整！", TestApp.toast());
		// The address goes into the etPhone field, and the list later shows it unchanged.
		type(alipay, R.id.etPhone, "qian@example.com");
		clickText(alipay.getWindow().getDecorView(), "提交");
		assertEquals("修改支付宝成功!", TestApp.toast());
		assertTrue(alipay.isFinishing());

		click(cash, R.id.btnBank);
		BankEditActivity bank = follow(cash, BankEditActivity.class);
		clickText(bank.getWindow().getDecorView(), "提交");
		assertEquals("信息填写不完整！", TestApp.toast());
		type(bank, R.id.etBankName, "中国建设银行");
		type(bank, R.id.etBankAccount, "6227001234567890");
		type(bank, R.id.etBankAddress, "杭州分行");
		clickText(bank.getWindow().getDecorView(), "提交");
		// A successful bank edit finishes the screen; no toast is checked here.
		assertTrue(bank.isFinishing());

		// A new instance is opened instead of reusing cash, so the list is read as it loads at
		// creation.
		View root = start(CashManageActivity.class).getWindow().getDecorView();
		assertEquals("qian@example.com", text(root, R.id.tvRAlipay));
		assertEquals("中国建设银行", text(root, R.id.tvBank));
		assertEquals("6227001234567890", text(root, R.id.tvRBank));
	}
}
