/*
 * App endpoints of the replacement backend (stand-in for the app's server): the release lookup and the APK
 * it names (served with Range for the app's download threads), the help and agreement pages, feedback,
 * messages and crash-log uploads.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

class MiscApi {
	static void register() {
		JsonObject app = Store.seed("app").getAsJsonObject();
		for (JsonElement e : app.getAsJsonArray("messages")) {
			JsonObject o = e.getAsJsonObject();
			Store.message(Store.accounts.get(o.get("phone").getAsString()).role(o.get("carType").getAsInt()),
					o.get("title").getAsString(), o.get("content").getAsString());
		}
		JsonObject version = app.getAsJsonObject("version");
		route("version/findVersion.do", r -> version);
		// the release's APK: the app's own package as the build makes it (target/resources.ap_)
		route(URI.create(version.get("optionWe").getAsString()).getPath(), r -> {
			byte[] all = Files.readAllBytes(new File(Backend.dir.getParentFile(), "resources.ap_").toPath());
			String type = "application/vnd.android.package-archive", range = r.x.getRequestHeaders().getFirst("Range");
			if (range == null) {
				return new Backend.Raw(200, type, all);
			}
			String[] se = range.replace("bytes=", "").split("-");
			int start = Integer.parseInt(se[0]);
			int end = se.length > 1 ? Math.min(Integer.parseInt(se[1]), all.length - 1) : all.length - 1;
			r.x.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
			return new Backend.Raw(206, type, Arrays.copyOfRange(all, start, end + 1));
		});
		for (Map.Entry<String, JsonElement> page : app.getAsJsonObject("pages").entrySet()) {
			byte[] html = page.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
			route(page.getKey(), r -> new Backend.Raw(200, "text/html;charset=UTF-8", html));
		}
		route("feedback/feedbackSave.do", r -> {
			AccountApi.own(r, r.p("userId"));
			if (r.p("content") == null || r.p("content").trim().isEmpty()) {
				return fail("意见内容不能为空！");
			}
			Map<String, String> f = new LinkedHashMap<>();
			f.put("userId", r.p("userId"));
			f.put("fphone", r.p("fphone"));
			f.put("content", r.p("content"));
			f.put("createTimeString", Store.now());
			Store.feedbacks.add(f);
			return ok("");
		});
		route("message/loadSendMsg.do", r -> {
			Store.Role role = AccountApi.own(r, r.p("userRoleId"));
			List<Store.Message> mine = new ArrayList<>();
			for (Store.Message m : Store.messages) {
				if (m.to == role) {
					mine.add(0, m);
				}
			}
			int size = r.pInt("pagesize", 15), from = Math.min(mine.size(), (r.pInt("pagenum", 1) - 1) * size);
			return ok(mine.subList(from, Math.min(mine.size(), from + size)), mine.size());
		});
		route("message/readmsg.do", r -> {
			Store.Role me = r.requireUser();
			for (Store.Message m : Store.messages) {
				if (m.id.equals(r.p("fid")) && m.to.account == me.account) {
					m.fisread = 1;
					return ok("");
				}
			}
			return fail("消息不存在");
		});
		route("upload/log.do", r -> r.files.isEmpty() ? fail("没有日志文件") : ok(r.files.get(0).url));
		// for tests: publish a release (optionName = version code, optionCarOtherName = version name)
		route("/__test/release", r -> {
			version.addProperty("optionName", r.p("optionName"));
			version.addProperty("optionCarOtherName", r.p("optionCarOtherName"));
			return ok(version);
		});
		// for tests: the feedback a role has sent
		route("/__test/feedback", r -> {
			List<String> sent = new ArrayList<>();
			for (Map<String, String> f : Store.feedbacks) {
				if (f.get("userId").equals(r.p("userId"))) {
					sent.add(f.get("content"));
				}
			}
			return ok(sent);
		});
	}
}
