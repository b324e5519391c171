/*
 * Stands in for the app's backend server (the real one can't be had): a separate JVM on 127.0.0.1,
 * https and http, serving /cscl/app/** by path whatever the host. The build maps every host the app
 * names to 127.0.0.1 (hosts file) and trusts this server's keystore.
 * Args: <keystore.p12> <storepass> [httpsPort=443] [httpPort=80]. Logs to server.log beside the keystore.
 * Endpoints live in one file per area (AccountApi, OrderApi, ...), each adding routes in register().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
	/** One endpoint: returns an {@link Env} (ok/fail), a {@link Raw} reply, or any other value = ok(value). */
	public interface Api {
		Object call(Req r) throws Exception;
	}

	/** The app's envelope; Gson writes data as raw JSON (arrays/objects for lists/beans, strings for scalars). */
	public static class Env {
		boolean success;
		Object data;
		String msg;
		int total;

		Env(boolean success, Object data, String msg, int total) {
			this.success = success;
			this.data = data;
			this.msg = msg;
			this.total = total;
		}
	}

	/** A reply sent as it is (files, pages, non-envelope JSON such as the upload replies). */
	public static class Raw {
		final int status;
		final String type;
		final byte[] body;

		public Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Raw json(Object o) {
			return new Raw(200, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Thrown by an endpoint to answer success:false with msg (e.g. Req.requireUser's timeout). */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	public static final String TIMEOUT = "登录超时，请重新登录";
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Map<String, Api> ROUTES = new ConcurrentHashMap<>();
	static File dir, filesDir;

	/** Adds a route; a path without a leading '/' is under /cscl/app/ (e.g. "user/logon.do"). */
	public static void route(String path, Api api) {
		ROUTES.put(path.startsWith("/") ? path : "/cscl/app/" + path, api);
	}

	public static Env ok(Object data) {
		return new Env(true, data, "", data instanceof List ? ((List<?>) data).size() : 0);
	}

	public static Env ok(Object data, int total) {
		return new Env(true, data, "", total);
	}

	public static Env fail(String msg) {
		return new Env(false, "", msg, 0);
	}

	/** Public URL of a stored upload (served back by GET /files/name on any mapped host). */
	public static String fileUrl(String name) {
		return "https://img.example/files/" + name;
	}

	static void register() {
		AccountApi.register();
		OrderApi.register();
		DriverApi.register();
		WalletApi.register();
		RefuelApi.register();
		MiscApi.register();
		route("/files/", r -> {
			File f = new File(filesDir, new File(r.path.substring(7)).getName());
			if (!f.isFile()) {
				return new Raw(404, "text/plain", ("no file " + r.path).getBytes(StandardCharsets.UTF_8));
			}
			String type = URLConnection.guessContentTypeFromName(f.getName());
			return new Raw(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
		});
		// seed.json's pictures (banners, bank logos, stations, coupon pop-up), under whatever prefix the app puts before the name
		route("/pictures/", r -> {
			try (InputStream in = Backend.class.getResourceAsStream("pictures/" + new File(r.path).getName())) {
				return in == null ? new Raw(404, "text/plain", ("no picture " + r.path).getBytes(StandardCharsets.UTF_8))
						: new Raw(200, URLConnection.guessContentTypeFromName(r.path), in.readAllBytes());
			}
		});
		// for tests: the SMS code the replacement issued to a phone for a purpose
		route("/__test/sms", r -> ok(Store.peekCode(r.p("phone"), r.p("purpose"))));
	}

	static void handle(HttpExchange x) {
		String path = x.getRequestURI().getPath();
		try {
			Api api = ROUTES.get(path.matches("(/cscl)?/files/.*") ? "/files/" : path.matches(".*\\.(png|jpg)") ? "/pictures/" : path);
			Object out;
			if (api == null) {
				out = new Raw(404, "application/json;charset=UTF-8", GSON.toJson(fail("no route " + x.getRequestHeaders().getFirst("Host") + path)).getBytes(StandardCharsets.UTF_8));
			} else {
				Req r;
				synchronized (Store.class) {
					r = new Req(x, path);
					try {
						out = api.call(r);
					} catch (Fail f) {
						out = fail(f.getMessage());
					}
				}
				if (!(out instanceof Raw)) {
					Env env = out instanceof Env ? (Env) out : ok(out);
					System.out.println(x.getRequestMethod() + " " + r.host + path + " " + r.params.keySet() + " -> " + env.success + " " + env.msg);
					out = Raw.json(env);
				}
			}
			send(x, (Raw) out);
		} catch (Throwable e) {
			System.out.println("ERROR " + path);
			e.printStackTrace();
			try {
				send(x, new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
			} catch (Exception ignored) {
			}
		}
	}

	static void send(HttpExchange x, Raw raw) throws Exception {
		byte[] body = raw.body;
		String ae = x.getRequestHeaders().getFirst("Accept-Encoding");
		if (ae != null && ae.contains("gzip")) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
				gz.write(body);
			}
			body = bo.toByteArray();
			x.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		x.getResponseHeaders().set("Content-Type", raw.type);
		x.sendResponseHeaders(raw.status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		dir = new File(args[0]).getAbsoluteFile().getParentFile();
		PrintStream realOut = System.out;
		PrintStream log = new PrintStream(new FileOutputStream(new File(dir, "server.log")), true, "UTF-8");
		System.setOut(log);
		System.setErr(log);
		File pid = new File(dir, "backend.pid"), ready = new File(dir, "ready");
		try {
			killStale(pid);
			filesDir = new File(dir, "files");
			filesDir.mkdirs();
			Store.load(new File(Backend.class.getResource("seed.json").toURI()));
			register();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(args[0])) {
				ks.load(in, args[1].toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, args[1].toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, args.length > 2 ? Integer.parseInt(args[2]) : 443), 64);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			HttpServer http = HttpServer.create(new InetSocketAddress(lo, args.length > 3 ? Integer.parseInt(args[3]) : 80), 64);
			for (HttpServer s : new HttpServer[] {https, http}) {
				s.createContext("/", Backend::handle);
				s.setExecutor(Executors.newCachedThreadPool());
				s.start();
			}
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				https.stop(0);
				http.stop(0);
				ready.delete();
				pid.delete();
			}));
			Files.write(pid.toPath(), String.valueOf(ProcessHandle.current().pid()).getBytes());
			Files.write(ready.toPath(), new byte[0]);
			if (Boolean.getBoolean("fake.exitWithParent")) {
				ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
			}
			realOut.println("BACKEND READY pid=" + ProcessHandle.current().pid());
			System.out.println("ready");
		} catch (Throwable e) {
			e.printStackTrace();
			Files.write(new File(dir, "failed").toPath(), String.valueOf(e).getBytes());
			System.exit(1);
		}
	}

	/** Stops an earlier instance still running from this checkout (its pid file names it). */
	static void killStale(File pid) throws Exception {
		if (!pid.isFile()) {
			return;
		}
		ProcessHandle.of(Long.parseLong(new String(Files.readAllBytes(pid.toPath())).trim()))
				.filter(p -> p.info().commandLine().orElse("").contains(Backend.class.getName()))
				.ifPresent(p -> {
					p.destroy();
					p.onExit().join();
				});
	}
}
