package com.teldania.golf.widget.time;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Checks text against a date pattern.
 */
public class JudgeDate {

	/**
	 * True when the text reads as a valid date in the pattern, e.g. "2015-03-07" for "yyyy-MM-dd".
	 */
	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(text);
			ParsePosition position = new ParsePosition(0);
			format.parse(text, position);
			return position.getIndex() == text.length();
		} catch (ParseException e) {
			return false;
		}
	}
}
