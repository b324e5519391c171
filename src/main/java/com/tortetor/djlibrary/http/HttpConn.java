/*
 * Sends HTTP GET and POST requests built from key/value parameter lists and returns the response
 * body as a JSON string wrapped in a ResponseBase. get, post and postforHashMap first store the
 * method in the shared HttpConnConfig, and request reads it back to decide whether parameters go
 * into the query string or the request body. request opens and configures the connection, reads
 * the body (unzipping it when the server reports gzip), captures a JSESSIONID cookie into the
 * config for later requests, and turns each failure into a fixed JSON error string. The config
 * object is state shared by every call on one instance, including the instance from getHttpConn.
 */
package com.tortetor.djlibrary.http;

import android.content.Context;
import android.util.Log;

import com.tortetor.djlibrary.utils.CharsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpConn {
	private static final String TAG = "HttpConn";
	
	/**
	 * Lazily created by getHttpConn; it is public, so callers can also read or replace it
	 * directly.
	 */
	public static HttpConn httpConn = null;
	/**
	 * Holds the method, timeouts, headers, charset and captured cookie; every request reads it and
	 * getCookie writes to it.
	 */
	private HttpConnConfig httpConfig = null;
 
	public HttpConn(HttpConnConfig httpConfig){
		this.httpConfig = httpConfig;
	}
	
	/**
	 * 获取Http连接
	 * @return
	 */
	public static synchronized HttpConn getHttpConn(){
		// Synchronized so two first calls cannot each build their own instance; the instance
		// starts with a default HttpConnConfig.
		if(httpConn == null){
			httpConn = new HttpConn();
		}
		
		return httpConn;
	}
	
	public HttpConn(){
		this(new HttpConnConfig());
	}
	
	public HttpConnConfig getHttpConfig() {
		return httpConfig;
	}

	public void setHttpConfig(HttpConnConfig httpConfig) {
		this.httpConfig = httpConfig;
	}
	
	/**
	 * 执行一个GET请求
	 * @param url 请求地址
	 */
	public ResponseBase get(String url , List<RequestParams> params){
		httpConfig.setMethod("GET");
		return this.request(url, params);
	}
	
	/**
	 * 执行一个POST请求
	 * @param url 请求地址
	 * @param params 请求参数
	 */
	public ResponseBase post(String url , List<RequestParams> params){
		httpConfig.setMethod("POST");
		return this.request(url, params);
	}
	
	/**
	 * 采用post 方式的请求
	 * @param url
	 * @param params
	 * @return
	 */
	public ResponseBase postforHashMap(String url , HashMap<String, String> params){
		httpConfig.setMethod("POST");
		return this.request(url, getHashMapToRequestParams(params));
	}
	
	/**
	 * A null map yields an empty list, and entry order follows HashMap iteration, not insertion
	 * order.
	 */
	public List<RequestParams> getHashMapToRequestParams(HashMap<String, String> hashMaps){
		List<RequestParams> paramsList = new ArrayList<RequestParams>();
		if(hashMaps!=null){
			Iterator<Map.Entry<String, String>> iter = hashMaps.entrySet().iterator();
			while (iter.hasNext()) { 
			    RequestParams reqp = null;
				Map.Entry<String, String> entry = iter.next(); 
			    reqp = new RequestParams();
			    reqp.setKey(entry.getKey());
			    reqp.setValues(entry.getValue());
			    paramsList.add(reqp);
			}
		}
		return paramsList;
	}
	
	/**
	 * 执行请求操作
	 * @param url
	 * @param params
	 * @return
	 */
	private ResponseBase request(String url , List<RequestParams> params){
		Log.e("Url", "Url: "+url);
		String json = "";
		ResponseBase responseBase = new ResponseBase();
		HttpURLConnection httpConn = null;
		InputStream in = null;
		try {
			// GET parameters are appended before the connection is opened, because the URL cannot
			// change once it is opened.
			if(httpConfig.getMethod().equals("GET")){
				url = this.setGetParams(url, params);
			}
			httpConn = this.getDefHttpConn(url);
			if(httpConn==null){
				return null;
			}
			// The POST body must be written before getContentEncoding below, since reading
			// response headers completes the request.
			if(httpConfig.getMethod().equals("POST")){
				this.setPostParams(url, params,httpConn);
			}
			String encoding=httpConn
			.getContentEncoding();
			// Accept-Encoding gzip is always sent, so a gzip reply is unwrapped here and decoded
			// as UTF-8 rather than with the configured charset; readLine drops the line breaks, so
			// lines are joined with nothing between them.
			if (encoding!=null&&encoding.toLowerCase().contains("gzip")) {
				in=new GZIPInputStream(
						httpConn.getInputStream());
				BufferedReader bf = new BufferedReader(new InputStreamReader(in, "utf-8"));
				String line;
				while ((line = bf.readLine()) != null) {
					json += line;
				}
			}else{
				json = this.inputStreamToString(httpConn.getInputStream());
			}
			// Runs only after a successful read, so a failed request keeps the previously stored
			// cookie.
			this.getCookie(httpConn);
		} catch (ConnectException e) {
			e.printStackTrace();
			json = "{\"success\":false,\"total\":0,\"data\":[],\"msg\":\"连接超时~请稍后再试~\"}";
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			json = "{\"success\":false,\"total\":0,\"data\":[],\"msg\":\"读取数据超时~请稍后再试~\"}";
		} catch (MalformedURLException e) {
			e.printStackTrace();
			json = "{\"success\":false,\"total\":0,\"data\":[],\"msg\":\"Url异常~请稍后再试~\"}";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			json = "{\"success\":false,\"total\":0,\"data\":[],\"msg\":\"服务器搬家了~请稍后再试~\"}";
		} catch (IOException e) {
			e.printStackTrace();
			json = "{\"success\":false,\"total\":0,\"data\":[],\"msg\":\"无法连接到服务器，请检查网络！\"}";
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"success\":false,\"total\":0,\"data\":[],\"msg\":\"无法连接到服务器，请检查网络！\"}";
		}finally{
			// In finally, so the JSON from the try or from any catch is stored before the stream
			// and connection are closed.
			responseBase.setJson(json);
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(httpConn!=null){
				httpConn.disconnect();
			}
		}
		Log.e(TAG, ""+json);
		return responseBase;
	}
	
	/**
	 * 默认的HttpConn配置设置
	 * @param url
	 * @return
	 */
	private HttpURLConnection getDefHttpConn(String url)throws Exception{
		HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
		
		httpConn.setDoInput(httpConfig.isDoInput());
		httpConn.setConnectTimeout(httpConfig.getConnectTimeout());
		httpConn.setReadTimeout(httpConfig.getReadTimeout());
		// The Cookie header is sent only when cookies are enabled, and its value is whatever
		// getCookie stored last.
		if(httpConfig.isIscookies()){
			httpConn.setRequestProperty("Cookie", httpConfig.getCookies());
		}
		httpConn.setRequestMethod(httpConfig.getMethod());
		// 设置通用的请求属性
		httpConn.setRequestProperty("Accept-Charset", httpConfig.getAcceptCharset());
		httpConn.setRequestProperty("Accept-Language", "zh-CN;q=0.5");
		
		httpConn.setRequestProperty("Accept-Encoding", "gzip");
		httpConn.addRequestProperty("Content-Type", httpConfig.getContentType());
		httpConn.setRequestProperty("connection", httpConfig.getConnection());
		httpConn.setRequestProperty("Accept","application/json");
		// Output must be enabled before connect for setPostParams to obtain the output stream; GET
		// leaves it off.
		httpConn.setDoOutput("POST".equals(httpConfig.getMethod()));
		
		
		httpConn.connect();
		
		return httpConn;
	}
	
	/**
	 * 设置post请求参数
	 * @param httpConn
	 * @param params
	 */
	private void setPostParams(String url , List<RequestParams> params,HttpURLConnection httpConn){
		OutputStream out = null;
		StringBuffer sb=new StringBuffer();
		try {
			out = httpConn.getOutputStream();
			// The output stream is opened before this check, so an empty POST sends no body and
			// the stream is still flushed and closed in finally.
			if(params==null || params.size()==0){
				return;
			}
			for (RequestParams param : params) {
				String key=param.getKey();
				String val=""+param.getValues();
				// Every value passes through CharsUtil.chinaToAscii (URL-encoded, space as %20,
				// since the server keeps '+' as it is).
				val=CharsUtil.chinaToAscii(val);
				sb.append(key).append("=").append(val).append("&");
			}
			// 发送请求参数
			String data=sb.toString();
			// Drops the trailing '&': with a=1 and b=2, "a=1&b=2&" becomes "a=1&b=2".
			data=data.substring(0, data.length()-1);
			// Encoded with the configured charset, the same one inputStreamToString uses to read
			// non-gzip replies.
			out.write(data.getBytes(httpConfig.getCharset()));
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown unchecked, so request's general catch reports it with the network error
			// message.
			throw new RuntimeException(e);
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置get请求参数
	 * @param params
	 */
	private String setGetParams(String url , List<RequestParams> params){
		// Values are URL-encoded, and the URL is assumed to have no query yet. For
		// example, "h/p" with a=1 and b=2 gives "h/p?a=1&b=2".
		if(params!=null && params.size()>=1){
			url += "?";
			for(RequestParams p : params){
				String key = p.getKey();
				String val = p.getValues();
				url += key+"="+CharsUtil.chinaToAscii(""+val)+"&";
			}
			url = url.substring(0, url.length()-1);
		}
		
		return url;
	}
	
	
	
	private String inputStreamToString(InputStream in) {
		StringBuffer builder = new StringBuffer();
		BufferedReader reader = null;
		try {
			// Line breaks are dropped, so a multi-line body comes back joined; a read or encoding
			// error returns an empty string instead of partial text.
			reader = new BufferedReader(new InputStreamReader(in, httpConfig.getCharset()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			return "";
		} catch (IOException e2) {
			e2.printStackTrace();
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}
	
	
	/**
	 * Each header value is cut from JSESSIONID to the next ';' or to the end. "JSESSIONID=abc;
	 * Path=/" gives "JSESSIONID=abc". Scanning stops at the first null header. The last
	 * match wins.
	 */
	private void getCookie(HttpURLConnection httpConn){
		String header; 
		String key="JSESSIONID"; 
		for(int i=0;(header=httpConn.getHeaderField(i))!=null;i++){ 
			String value= ""+header;
			if(value.contains(key)){ 
				int start = value.indexOf(key);
				// Searching from start finds the cookie's own ';' rather than one earlier in the
				// header.
				int end = value.indexOf(";", start);
				if(end < 0){
					end = value.length();
				}
				httpConfig.setCookies(value.substring(start, end)); 
			} 
		} 
	}
	

	/**
	 * 设置缓存
	 */
	private void enableHttpResponseCache(Context con) {
        long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
        try {
        	File httpCacheDir = new File(con.getCacheDir(), "http");
            // Looked up by reflection, so where the class or its install method is absent the
            // exception is caught and only a debug line is logged; the cache lives in an "http"
            // folder under the app cache dir with a 10 MiB limit.
            Class.forName("android.net.http.HttpResponseCache")
                .getMethod("install", File.class, long.class)
                .invoke(null, httpCacheDir, httpCacheSize);
        } catch (Exception httpResponseCacheNotAvailable) {
        	Log.d(TAG, "HTTP response cache is unavailable.");
        }
    }
	
}
