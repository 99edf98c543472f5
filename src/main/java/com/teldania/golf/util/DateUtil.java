package com.teldania.golf.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date helpers of com.cybenia.teldania.util.DateUtil plus the formatting the older screens use.
 */
public class DateUtil extends com.cybenia.teldania.util.DateUtil {

	/**
	 * Formats the date with the pattern, e.g. "HH:mm" gives 14:05.
	 */
	public static String dateToString(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
