/*
 * Hashes a string with MD5.
 */
package com.tortetor.utils;

import java.security.MessageDigest;

public class MD5 {

	/** 32 位小写十六进制 MD5(UTF-8) */
	public static String getMessageDigest(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns each signed byte into 0..255, so -1 prints as ff; %02x pads single
				// digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Returns null, not an empty string, when hashing fails.
			return null;
		}
	}
}
