/*
 * The replacement backend's in-memory data (part of the stand-in for the app's server). Each area adds
 * its entities here; lookups come from seed.json beside this file.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
	static final long SESSION_MS = 30 * 60 * 1000L, CODE_MS = 10 * 60 * 1000L;
	static int lastId = 1000;
	static JsonObject seed;

	/** One login (phone): its roles are the shipper (carType 1) and/or driver (carType 2) accounts. */
	public static class Account {
		public String vmiuserfid, fname, phone, password, payPassword, customername = "";
		public final List<Role> roles = new ArrayList<>();

		public Role role(int carType) {
			for (Role r : roles) {
				if (r.carType == carType) {
					return r;
				}
			}
			return null;
		}
	}

	/** loginStatus 2 active / 3 review / 4 uncertified / 5 rejected; rzty 1 enterprise / 2 individual / "". */
	public static class Role {
		public String id, rzty = "";
		public int carType, loginStatus;
		public Account account;
	}

	static class Session {
		Role role;
		long seen;
	}

	static class Code {
		String code;
		long expires;
	}

	public static final Map<String, Account> accounts = new LinkedHashMap<>();
	public static final Map<String, Role> roles = new LinkedHashMap<>();
	static final Map<String, Session> sessions = new HashMap<>();
	static final Map<String, Code> codes = new HashMap<>();
	static final Random random = new Random();

	static void load(File f) throws Exception {
		seed = Backend.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonObject.class);
	}

	/** A seed.json entry (e.g. a lookup list). */
	public static JsonElement seed(String key) {
		return seed.get(key);
	}

	public static String nextId() {
		return String.valueOf(++lastId);
	}

	public static Role addRole(Account a, int carType, int loginStatus) {
		Role r = new Role();
		r.id = nextId();
		r.account = a;
		r.carType = carType;
		r.loginStatus = loginStatus;
		a.roles.add(r);
		roles.put(r.id, r);
		return r;
	}

	/** Issues a 6-digit SMS code for (phone, purpose); it is written to the server log, not sent. */
	public static String issueCode(String phone, String purpose) {
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expires = System.currentTimeMillis() + CODE_MS;
		codes.put(phone + "|" + purpose, c);
		System.out.println("SMS " + purpose + " " + phone + " " + c.code);
		return c.code;
	}

	/** True when code is the unexpired one last issued for (phone, purpose). */
	public static boolean checkCode(String phone, String purpose, String code) {
		Code c = codes.get(phone + "|" + purpose);
		return c != null && c.expires >= System.currentTimeMillis() && c.code.equals(code);
	}

	static String peekCode(String phone, String purpose) {
		Code c = codes.get(phone + "|" + purpose);
		return c == null ? "" : c.code;
	}
}
