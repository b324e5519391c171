/*
 * Checks that MD5.getMessageDigest gives 32 lower-case hex digits for known input, empty text and
 * Chinese text.
 */
package com.tortetor.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MD5Test {

	@Test
	public void digestIsLowerCaseHexWithLeadingZerosKept() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMessageDigest("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMessageDigest(""));
		assertEquals(32, MD5.getMessageDigest("支付密码").length());
	}
}
