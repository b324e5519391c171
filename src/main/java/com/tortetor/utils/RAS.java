/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 X.509 text, and returns Base64; any
 * failure is thrown to the caller.
 */
package com.tortetor.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密(X.509 公钥的 Base64 文本), 结果为 Base64 文本
 */
public class RAS {

	public static String encrypt(String text, String publicKey) throws Exception {
		byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		// PKCS#1 padding caps the input: a 1024-bit key takes at most 117 bytes in one call.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encode(cipher.doFinal(text.getBytes("UTF-8")));
	}
}
