/*
 * Regex checks for digit-only and plain decimal strings; both return false for null.
 */
package com.EvlaRex.common.util;

/**数字判断*/
public class NumberUtils {

	/**只含数字（空串也算，需要非空的调用处另行判断）*/
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]*");
	}

	/**整数或小数，如 12、12.5*/
	public static boolean isSmallNumeric(String str) {
		// A sign, an exponent, ".5" or "5." does not match.
		return str != null && str.matches("[0-9]+(\\.[0-9]+)?");
	}
}
