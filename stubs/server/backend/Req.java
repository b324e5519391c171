/*
 * One request to the replacement backend: its form/query params (lenient, as the app sends them),
 * multipart uploads (stored under files/ and served back by GET /files/name) and the JSESSIONID session.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Req {
	/** An uploaded file part: form field name, the client's file name, stored file name and its URL. */
	public static class Upload {
		public String field, filename, name, url;
		public File file;
	}

	public final String host, path;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final List<Upload> files = new ArrayList<>();
	final HttpExchange x;
	String token;

	Req(HttpExchange x, String path) throws Exception {
		this.x = x;
		this.path = path;
		String h = x.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
		String cookie = x.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				if (c.trim().startsWith("JSESSIONID=")) {
					token = c.trim().substring(11);
				}
			}
		}
		form(x.getRequestURI().getRawQuery());
		byte[] body = x.getRequestBody().readAllBytes();
		String type = x.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** A param, or null. */
	public String p(String name) {
		return params.get(name);
	}

	public int pInt(String name, int def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
	}

	public double pDouble(String name, double def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : Double.parseDouble(v);
	}

	/** The session's role (the user the app is logged in as), or null. */
	public Store.Role user() {
		Store.Session s = token == null ? null : Store.sessions.get(token);
		if (s == null || System.currentTimeMillis() - s.seen > Store.SESSION_MS) {
			return null;
		}
		s.seen = System.currentTimeMillis();
		return s.role;
	}

	/** The session's role; a missing or expired session answers 登录超时，请重新登录. */
	public Store.Role requireUser() {
		Store.Role u = user();
		if (u == null) {
			throw new Backend.Fail(Backend.TIMEOUT);
		}
		return u;
	}

	/** Starts a session for the role: one Set-Cookie JSESSIONID, Path=/. */
	public void login(Store.Role role) {
		token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		Store.Session s = new Store.Session();
		s.role = role;
		s.seen = System.currentTimeMillis();
		Store.sessions.put(token, s);
		x.getResponseHeaders().set("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
	}

	/** k=v&k=v: split on &, then on the first =, decode only valid %XX, leave + as it is. */
	void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty()) {
				params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else {
				int cp = s.codePointAt(i);
				b.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
				i += Character.charCount(cp) - 1;
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static int hex(char c) {
		return Character.digit(c, 16);
	}

	void multipart(byte[] body, String boundary) throws Exception {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String data = part.substring(end + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			String field = attr(head, "name");
			String filename = attr(head, "filename");
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (filename == null) {
				params.put(field, new String(bytes, StandardCharsets.UTF_8));
			} else {
				Upload u = new Upload();
				u.field = field;
				u.filename = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				u.name = Store.nextId() + "_" + new File(u.filename).getName().replaceAll("[^A-Za-z0-9._-]", "_");
				u.file = new File(Backend.filesDir, u.name);
				Files.write(u.file.toPath(), bytes);
				u.url = Backend.fileUrl(u.name);
				files.add(u);
			}
		}
	}

	static String attr(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
