package com.tortetor.djlibrary.utils;

/**
 * 输入校验, 合法时返回 true
 */
public class EccUtils {

	/** 大陆手机号 */
	public static boolean isChinaPhoneLegal(String str) {
		return str.matches("^((13[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(147)|(145))\\d{8}$");
	}

	/** 15 位或 18 位(末位可为 X)身份证号 */
	public static boolean isIDCard(String str) {
		return str.matches("^(\\d{15}|\\d{17}[0-9Xx])$");
	}

	/** 信用卡有效期 月/年, 如 09/23 */
	public static boolean isExTime(String str) {
		return str.matches("^(0[1-9]|1[0-2])/\\d{2}$");
	}

	/** 金额: 数字, 最多两位小数 */
	public static boolean isNumber(String str) {
		return str.matches("^\\d+(\\.\\d{1,2})?$");
	}

	/** 支付密码: 6-8 位字母或数字 */
	public static boolean isPwd(String str) {
		return str.matches("^[0-9a-zA-Z]{6,8}$");
	}

	/** 联系人: 2-4 个汉字 */
	public static boolean isUserName(String str) {
		return str.matches("^[\\u4E00-\\u9FA5]{2,4}$");
	}
}
