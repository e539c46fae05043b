/*
 * Formats millisecond timestamps with a caller-supplied pattern in the device's default time zone.
 */
package com.EvlaRex.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**时间格式化*/
public class TimeUtils {
	/**只有日期，如 2015-06-01*/
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/**毫秒时间按给定格式转成文字*/
	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		// With a UTC+8 default zone, 0 formatted with DATE_FORMAT_DATE gives "1970-01-01".
		return dateFormat.format(new Date(timeInMillis));
	}
}
