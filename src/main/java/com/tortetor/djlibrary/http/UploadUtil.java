/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection. Text parameters are written
 * first, then each file is streamed in 4 KB chunks, all separated by a random boundary. The cookie
 * string from the shared HttpConn configuration is attached so uploads share its session. The
 * reply is read as UTF-8 only on HTTP 200; other codes and any exception give null, and the
 * connection is disconnected in finally.
 */
package com.tortetor.djlibrary.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传: 参数为表单字段, 每个文件一个 "file" 文件字段; 返回服务器的原始回复, 失败返回 null
 */
public class UploadUtil {
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	public static String uploadFile(List<File> files, String requestURL) {
		return uploadFile(files, requestURL, null);
	}

	public static String uploadFile(List<File> files, String requestURL, Map<String, String> params) {
		// A fresh UUID per call makes it unlikely that the boundary text appears inside a file's
		// bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			// 30 s to connect and 60 s to read, twice the HttpConnConfig defaults.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			String cookies = HttpConn.getHttpConn().getHttpConfig().getCookies();
			if (cookies != null && cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies);
			}
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text part is --boundary CRLF, a Content-Disposition line naming the
					// key, a Content-Type line, a blank line, then the value and CRLF.
					out.write((PREFIX + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"" + LINE_END + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
							+ entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			// An empty list still sends a valid body holding only the parameters and the closing
			// boundary. A null list throws, is caught, and returns null.
			for (File file : files) {
				out.write((PREFIX + boundary + LINE_END + "Content-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END
						+ LINE_END).getBytes("UTF-8"));
				InputStream is = new FileInputStream(file);
				try {
				byte[] bytes = new byte[4096];
				int len;
				while ((len = is.read(bytes)) != -1) {
					out.write(bytes, 0, len);
				}
				} finally {
					// Closed in finally so a read error does not leave the file open; the error
					// still reaches the outer catch and the call returns null.
					is.close();
				}
				// The CRLF after the file bytes ends the part before the next boundary line.
				out.write(LINE_END.getBytes());
			}
			// The boundary with two trailing dashes closes the whole body.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
			out.flush();
			out.close();
			// Only 200 counts as success; any other status, including 201, returns null without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			input.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
