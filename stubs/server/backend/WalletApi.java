/*
 * Wallet endpoints of the replacement backend (stand-in for the app's server): balances and their ledger,
 * withdrawals and payout accounts, bank cards (the bank's side is billing: never bound or paid), coupons.
 */
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

class WalletApi {
	static void register() {
	}

	/** Moves r.balance by amount (> 0 in, < 0 out) and adds its ledger row; see /tmp/wallet-api.txt. */
	static Store.Bill bill(Store.Role r, double amount, int businessType, int payType, String orderId, String remark) {
		r.balance = Math.round((r.balance + amount) * 100) / 100.0;
		Store.Bill b = row(r, Math.abs(amount), amount >= 0 ? 1 : 2, businessType, payType, 1);
		b.forderId = orderId;
		b.fremark = remark == null ? "" : remark;
		return b;
	}

	static Store.Bill row(Store.Role r, double amount, int ftype, int businessType, int payType, int status) {
		Store.Bill b = new Store.Bill();
		b.fid = Store.nextId();
		b.fcreateTime = System.currentTimeMillis();
		b.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(b.fcreateTime)) + b.fid;
		b.createTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(b.fcreateTime));
		b.fuserroleId = r.id;
		b.famount = money(amount);
		b.fbalance = money(r.balance);
		b.ftype = ftype;
		b.fbusinessType = businessType;
		b.fpayType = payType;
		b.fstatus = status;
		Store.bills.add(b);
		return b;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** fpaypassword check: MD5 hex (any case) of the pay password, or of the login password when none is set. */
	static boolean payPasswordOk(Store.Role r, String md5hex) {
		String pw = r.account.payPassword == null || r.account.payPassword.isEmpty() ? r.account.password : r.account.payPassword;
		return md5hex != null && md5(pw).equalsIgnoreCase(md5hex);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
