/*
 * Null-safe format checks on strings, each regex matched against the whole string.
 */
package com.EvlaRex.common.util;

/**字符串判断*/
public class StringUtils {

	/**null或长度为0*/
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**手机号：1开头的11位数字*/
	public static boolean checkPhone(String phone) {
		// The second digit must be 3 to 9: "13812345678" passes, "12812345678" fails.
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}

	/**邮箱格式*/
	public static boolean checkEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**只含数字（空串也算）*/
	public static boolean isNumeric(String str) {
		return NumberUtils.isNumeric(str);
	}
}
