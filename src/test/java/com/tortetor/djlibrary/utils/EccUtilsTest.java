/*
 * Pins the input rules of the EccUtils validators with cases on both sides of each boundary: phone
 * prefix and length, ID card length and check character, card expiry format, amount decimals, pay
 * password length and characters, and contact name length.
 */
package com.tortetor.djlibrary.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EccUtilsTest {

	@Test
	public void phoneNeedsElevenDigitsWithAKnownPrefix() {
		assertTrue(EccUtils.isChinaPhoneLegal("13800000000"));
		assertTrue(EccUtils.isChinaPhoneLegal("14712345678"));
		// 147 passes but 146 fails, so the prefix rule looks at the third digit as well as the
		// second.
		assertFalse(EccUtils.isChinaPhoneLegal("14612345678"));
		assertFalse(EccUtils.isChinaPhoneLegal("12800000000"));
		// Ten and twelve digits fail, on either side of the required eleven.
		assertFalse(EccUtils.isChinaPhoneLegal("1380000000"));
		assertFalse(EccUtils.isChinaPhoneLegal("138000000001"));
	}

	@Test
	public void idCardIsFifteenDigitsOrSeventeenPlusDigitOrX() {
		assertTrue(EccUtils.isIDCard("110101199001011234"));
		assertTrue(EccUtils.isIDCard("11010119900101123x"));
		assertTrue(EccUtils.isIDCard("110101900101123"));
		// x is accepted only as the last of eighteen characters, not inside the number; 16 digits
		// match neither the 15- nor the 18-character form.
		assertFalse(EccUtils.isIDCard("1101011990010112X4"));
		assertFalse(EccUtils.isIDCard("1101011990010112"));
	}

	@Test
	public void expiryIsMonthSlashTwoDigitYear() {
		assertTrue(EccUtils.isExTime("09/23"));
		assertTrue(EccUtils.isExTime("12/30"));
		assertFalse(EccUtils.isExTime("13/23"));
		// Month 13 and month 00 both fall outside 01 to 12; a one-digit month or a four-digit year
		// breaks the fixed MM/YY shape.
		assertFalse(EccUtils.isExTime("00/23"));
		assertFalse(EccUtils.isExTime("9/23"));
		assertFalse(EccUtils.isExTime("09/2023"));
	}

	@Test
	public void amountAllowsAtMostTwoDecimals() {
		assertTrue(EccUtils.isNumber("100"));
		assertTrue(EccUtils.isNumber("12.5"));
		assertFalse(EccUtils.isNumber("12.345"));
		// A leading sign, a dot with no decimals after it and the empty string are all rejected.
		assertFalse(EccUtils.isNumber("-1"));
		assertFalse(EccUtils.isNumber("1."));
		assertFalse(EccUtils.isNumber(""));
	}

	@Test
	public void payPasswordIsSixToEightLettersOrDigits() {
		assertTrue(EccUtils.isPwd("abc123"));
		assertTrue(EccUtils.isPwd("ABCD1234"));
		assertFalse(EccUtils.isPwd("abc12"));
		assertFalse(EccUtils.isPwd("abc123456"));
		// Five and nine characters sit just outside the 6 to 8 range; an underscore is neither a
		// letter nor a digit.
		assertFalse(EccUtils.isPwd("abc_12"));
	}

	@Test
	public void contactNameIsTwoToFourChineseCharacters() {
		assertTrue(EccUtils.isUserName("张三"));
		assertTrue(EccUtils.isUserName("欧阳娜娜"));
		// One and five Han characters fall outside the 2 to 4 range; Latin letters never pass.
		assertFalse(EccUtils.isUserName("张"));
		assertFalse(EccUtils.isUserName("欧阳娜娜娜"));
		assertFalse(EccUtils.isUserName("Tom"));
	}
}
