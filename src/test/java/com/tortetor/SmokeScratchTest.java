package com.tortetor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.tortetor.dylogistics.HomeActivity;
import com.tortetor.model.AccBean;
import com.tortetor.model.AddressBean;
import com.tortetor.model.BankParam;
import com.tortetor.model.MessageBean;
import com.tortetor.model.OrderBean;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.OrderLsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** THROWAWAY smoke test: builds every manifest activity, every home tab, every dialog; records crashes. */
@RunWith(RobolectricTestRunner.class)
public class SmokeScratchTest {
	static String where = "";
	static final List<String> bg = new ArrayList<>();
	static final List<String> DRIVER = Arrays.asList("OwnerOrderDetailActivity2", "OrderFeedBackActivity",
			"DriverCompleteActivity", "CodePayActivity", "MyCarPositionActivity", "OwnerDriverEvaluateActivity",
			"ReceiptUploadActivity", "WdawActivity", "CashManageActivity", "AlipayEditActivity", "BankEditActivity",
			"NaviEmulatorActivity1", "GetBankCodeActivity", "OwnerOrderVerifyActivity", "BillActivity",
			"SecurityActivity", "RefuelActivity", "UserDetailedActivity", "MessageActivity", "HelpActivity",
			"FeedbackActivity", "GSPActivity", "GSActicvity", "OwnerOrderDetailActivity", "DriverBalanceActivity", "BillDetailsActivity");

	@Test
	public void shipper() throws Exception {
		run("13800000001", false);
	}

	@Test
	public void driver() throws Exception {
		run("13900000001", true);
	}

	@Test
	public void shipperWithOrders() throws Exception {
		run("13900000100", false);
	}

	@Test
	public void driverWithOrders() throws Exception {
		run("13900000005", true);
	}

	static void subTabs(Activity a, List<String> out, String what) {
		for (String n : new String[]{"car_btnTab002", "car_btnTab003", "btnTab002", "btnTab003", "car_btnTab001", "btnTab001"}) {
			int id = a.getResources().getIdentifier(n, "id", a.getPackageName());
			android.view.View v = a.getWindow().getDecorView().findViewById(id);
			if (v != null && v.isShown()) {
				try {
					v.performClick();
					TestApp.idle();
				} catch (Throwable t) {
					out.add("CRASH subtab " + what + " " + n + "\n" + stack(t));
				}
			}
		}
		List<android.support.v4.view.ViewPager> vps = new ArrayList<>();
		find(a.getWindow().getDecorView(), vps);
		for (android.support.v4.view.ViewPager vp : vps) {
			for (int k = 0; vp.getAdapter() != null && k < vp.getAdapter().getCount(); k++) {
				try {
					vp.setCurrentItem(k);
					TestApp.idle();
				} catch (Throwable t) {
					out.add("CRASH page " + what + " " + k + "\n" + stack(t));
				}
			}
		}
	}

	static void find(android.view.View v, List<android.support.v4.view.ViewPager> vps) {
		if (v instanceof android.support.v4.view.ViewPager) {
			vps.add((android.support.v4.view.ViewPager) v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) {
				find(((android.view.ViewGroup) v).getChildAt(k), vps);
			}
		}
	}

	static String stack(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		String[] l = sw.toString().split("\n");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.length && i < 40; i++) {
			b.append(l[i]).append('\n');
		}
		return b.toString();
	}

	static Bundle extras(String n) {
		Bundle b = new Bundle();
		OrderLsBean ls = new OrderLsBean();
		OrderDetailBean od = new OrderDetailBean();
		switch (n) {
		case "RegistSetPwdActivity": b.putString("phone", "13500000099"); break;
		case "ForGetPwdActivity": case "SetPayPwdActivity":
			b.putString("username", "13800000001"); b.putString("phone", "13800000001"); b.putString("lvc", "123456"); break;
		case "GSActicvity": b.putString("userType", "1"); break;
		case "MessageCoActivity": b.putSerializable("mseBean", new MessageBean()); break;
		case "AddresCreateActivity": AddressBean a = new AddressBean(); a.setType("1");
			b.putString("addrest", "1"); b.putSerializable("address", a); break;
		case "AddresEditActivity": AddressBean e = new AddressBean(); e.setType("1"); e.setId("1");
			e.setAddressName("鹿城区"); e.setLinkMan("张三"); e.setLinkPhone("13800000001");
			e.setLatitude("28.0"); e.setLongitude("120.7"); b.putSerializable("addres", e); break;
		case "AddreSearchActivity": b.putString("city", "0577"); break;
		case "ChoiceAddresActivity": b.putInt("type", 1); b.putSerializable("orderadd", new OrderBean()); break;
		case "CQactivity": b.putString("TITLE", "货物类型"); b.putInt("TYPE", 1012); break;
		case "MSModelsActivity": case "MSOtherActivity": b.putString("carriageID", "3"); break;
		case "MatterActivity": b.putString("matter", ""); break;
		case "OrderConfirmActivity": case "PayCompleteActivity": case "AdditionalPaymentActivity":
		case "OrderFeedBackActivity": b.putString("orderID", "1"); break;
		case "ChooseCouponsActivity": b.putInt("type", 1); b.putString("number", "1"); break;
		case "CarLocDetailActivity": b.putString("carLocOrderId", "1"); break;
		case "EvaluateActivity": b.putSerializable("OrderDetailBean", od); break;
		case "RealCarPositionActivity": case "MyCarPositionActivity": b.putSerializable("orderLs", ls); break;
		case "SelectPhotoActivity": b.putInt("ActivityFlag", 3); b.putInt("DataSize", 0); b.putInt("IMGMAX", 1); break;
		case "DeleteActivity": b.putInt("Position", 0); break;
		case "AlipayEditActivity": b.putSerializable("alipay", new AccBean()); break;
		case "BankEditActivity": b.putSerializable("bank", new AccBean()); break;
		case "OwnerOrderDetailActivity2": b.putString("ownerOrderId", "9048"); break;
		case "DriverCompleteActivity": b.putSerializable("order", od); b.putString("orderDetailId", "1"); break;
		case "CodePayActivity": b.putSerializable("order", od); b.putString("MoneyOnline", "100"); b.putString("orderDetailId", "1"); break;
		case "OwnerDriverEvaluateActivity": b.putString("orderNumber", "N1"); b.putInt("orderId", 9048);
			b.putString("custName", "张三"); b.putInt("frating_driver", 0); break;
		case "ReceiptUploadActivity": b.putString("orderId", "9048"); b.putString("title", "回单"); b.putString("orderDetailId", "1"); break;
		case "GetBankCodeActivity": b.putString("fverifyCode", "1"); b.putString("fphone", "13900000001");
			b.putSerializable("BankParam", new BankParam()); break;
		case "OwnerOrderVerifyActivity": b.putString("orderDetailId", "1"); b.putSerializable("order", od); break;
		case "QueryOrderPicActivity": b.putString("orderId", "1"); break;
		case "NaviEmulatorActivity1": b.putDoubleArray("SPoints", new double[]{28.0, 120.7});
			b.putDoubleArray("EPoints", new double[]{28.1, 120.6}); break;
		case "RefuelSearchActivity": b.putInt("index", 1); b.putString("cityCode", "0577"); break;
		case "RefuelDetailActivity": case "RefuelPaySuccessActivity": case "RefuelOrderDetailActivity":
		case "CommonListActivity": b.putString("fid", "1"); break;
		case "RefuelMapActivity": b.putString("latitude", "28.0"); b.putString("longitude", "120.7"); break;
		case "OrderDetailsActivity": b.putString("orderLs", "9048"); break;
		case "OwnerOrderDetailActivity": b.putString("ownerOrderId", "9048"); break;
		case "BillDetailsActivity": b.putSerializable("Bill", new com.tortetor.model.BillBean()); break;
		case "DJPayActivity": b.putString("url", "https://app.example/pay"); b.putString("bankG", "1"); break;
		default: return null;
		}
		return b;
	}

	void run(String phone, boolean driver) throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			synchronized (bg) {
				bg.add("BG[" + where + "] " + stack(e));
			}
		});
		List<String> out = new ArrayList<>();
		if (System.getProperty("smoke.clearfp") != null) {
			java.lang.reflect.Field fc = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
			fc.setAccessible(true);
			((java.util.Map<?, ?>) fc.get(null)).clear();
		}
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + com.tortetor.dylogistics.R.raw.new_order),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
		ArrayList<String> imgs = new ArrayList<>();
		imgs.add("/sdcard/a.jpg");
		com.bigkoo.pickerview.utils.WeakDataHolder.getInstance().saveData("ImgPaths", imgs);
		Intent next = TestApp.loginAs(phone, "abc123");
		out.add("login -> " + (next == null ? null : next.getComponent()));
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo[] acts = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		String only = System.getProperty("smoke.only", "");
		for (ActivityInfo ai : acts) {
			String simple = ai.name.substring(ai.name.lastIndexOf('.') + 1);
			if (driver && !DRIVER.contains(simple) || !only.isEmpty() && !only.contains(simple)) {
				continue;
			}
			where = simple;
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ai.name);
			Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
			Bundle b = extras(simple);
			if (b != null) {
				i.putExtras(b);
			}
			ActivityController<? extends Activity> c = null;
			int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
			org.robolectric.shadows.ShadowLog.clear();
			try {
				c = Robolectric.buildActivity(cls, i).setup();
				TestApp.idle();
				subTabs(c.get(), out, simple);
				out.add("OK " + simple + (c.get().isFinishing() ? " (finishing)" : "")
						+ (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts ? " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : ""));
				for (org.robolectric.shadows.ShadowLog.LogItem li : org.robolectric.shadows.ShadowLog.getLogs()) {
					if (li.throwable != null && !(li.throwable instanceof java.io.IOException)) {
						out.add("  LOG " + li.type + " " + li.tag + ": " + li.msg + (li.throwable == null ? "" : "\n" + stack(li.throwable)));
					}
				}
			} catch (Throwable t) {
				out.add("CRASH " + simple + "\n" + stack(t));
			}
			try {
				if (c != null) {
					c.pause().stop().destroy();
				}
			} catch (Throwable t) {
				out.add("CRASH-DESTROY " + simple + "\n" + stack(t));
			}
		}
		if (only.isEmpty() || only.contains("tabs")) {
			where = "HomeTabs";
			try {
				ActivityController<HomeActivity> h = Robolectric.buildActivity(HomeActivity.class).setup();
				TestApp.idle();
				FragmentTabHost tabs = h.get().findViewById(android.R.id.tabhost);
				for (int t = 0; t < 4; t++) {
					try {
						tabs.setCurrentTab(t);
						TestApp.idle();
						subTabs(h.get(), out, "tab" + t);
						out.add("OK tab " + t);
					} catch (Throwable e) {
						out.add("CRASH tab " + t + "\n" + stack(e));
					}
				}
				dialogs(h.get(), out);
				if (phone.equals("13800000001")) {
					for (java.lang.reflect.Field f : com.tortetor.dylogistics.R.layout.class.getFields()) {
						if (!new java.io.File("src/main/res/layout/" + f.getName() + ".xml").exists()) continue;
						try {
							android.view.LayoutInflater.from(h.get()).inflate(f.getInt(null), new android.widget.FrameLayout(h.get()), false);
						} catch (Throwable t) {
							out.add("CRASH layout " + f.getName() + "\n" + stack(t));
						}
					}
					out.add("layouts done");
				}
			} catch (Throwable t) {
				out.add("CRASH HomeActivity(tabs)\n" + stack(t));
			}
		}
		synchronized (bg) {
			out.addAll(bg);
			bg.clear();
		}
		try (PrintWriter w = new PrintWriter(new FileWriter("target/smoke-" + phone + ".txt"))) {
			for (String s : out) {
				w.println(s);
			}
		}
	}

	void dialogs(Activity a, List<String> out) {
		where = "dialogs";
		List<Object[]> ds = new ArrayList<>();
		Runnable[] rs = {
			() -> show(new com.tortetor.view.UpdateDialog(a, true)),
			() -> show(new com.tortetor.view.PmsRemindDialog(a, "需要权限")),
			() -> show(new com.tortetor.view.GoCouponDialog(a, "images/coupon_pop.png")),
			() -> show(new com.tortetor.view.CouponDialog(a, "t", "c", com.amap.api.navi.R.drawable.amap_navi_selector_radio_broadcast_center)),
			() -> show(new com.tortetor.view.CallDialog(a, "联系客服", "4000000000", false)),
			() -> show(new com.tortetor.view.CallDialog(a, "联系司机", "13900000001")),
			() -> show(new com.tortetor.view.PhotoMenuDialog(a)),
			() -> new com.tortetor.view.CheckSingleDialog(a).show("x"),
			() -> show(new com.tortetor.view.OrderPayDialog(a, "x", true, com.tortetor.dylogistics.R.drawable.happyowner)),
			() -> { com.tortetor.view.OrderPayDialog d = new com.tortetor.view.OrderPayDialog(a, "", true, com.tortetor.dylogistics.R.drawable.happyowner); d.show(); d.setPwdView(); d.dismiss(); },
			() -> show(new com.tortetor.view.OrderPayDialog(a, "x", com.tortetor.dylogistics.R.drawable.ownerks)),
			() -> show(new com.tortetor.view.DateChoiceDialog(a)),
			() -> show(new com.tortetor.widget.DateChoiceDialog(a)),
			() -> show(new com.tortetor.view.CountdownDialog(a)),
			() -> { for (int k = 0; k <= 5; k++) show(new com.tortetor.widget.SweetAlert.SweetAlertDialog(a, k).setTitleText("t").setContentText("c")); },
			() -> { ArrayList<com.tortetor.widget.ZdyDialog.DialogMenuItem> it = new ArrayList<>();
				it.add(new com.tortetor.widget.ZdyDialog.DialogMenuItem("a", 0)); show(new com.tortetor.widget.ZdyDialog.NormalListDialog(a, it)); },
			() -> show(new com.tortetor.dylogistics.refuel.customview.BaseDialog(a, com.tortetor.dylogistics.R.style.iDialog)),
		};
		for (int k = 0; k < rs.length; k++) {
			try {
				rs[k].run();
				TestApp.idle();
				out.add("OK dialog " + k);
			} catch (Throwable t) {
				out.add("CRASH dialog " + k + "\n" + stack(t));
			}
		}
	}

	static void show(Dialog d) {
		d.show();
		d.dismiss();
	}
}
