/*
 * URL-encodes a string as UTF-8 so the result is plain ASCII, returning the input unchanged if
 * that encoding is unsupported.
 */
package com.tortetor.djlibrary.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CharsUtil {

	/**
	 * 转成URL编码的ASCII（"+"变"%2B"，空格变"%20"），服务器解码后还原
	 */
	public static String chinaToAscii(String str) {
		try {
			return URLEncoder.encode(str, "utf-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
