/*
 * These date helpers format and parse with SimpleDateFormat using the default time zone and
 * locale.
 */
package com.cybenia.teldania.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    
    protected static String TAG = DateUtil.class.getName();
    
    /**
     * The calendar day of datePart is combined with the time of day of timePart by formatting both
     * parts and reparsing the joined string. A null timePart means midnight, and a null datePart
     * returns null. A parse failure is logged and returns null. Milliseconds are dropped, so
     * 12:30:45.678 becomes 12:30:45.000.
     */
    public static Date mergeDate(Date datePart, Date timePart) {
        if (datePart == null) {
            return null;
        }
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(datePart);
        String timeString = null;
        if (timePart != null) {
            timeString = new SimpleDateFormat("HH:mm:ss").format(timePart);
        } else {
            timeString = "00:00:00";
        }
        String datetimeRawString = dateString + " " + timeString;
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetimeRawString);
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return date;
    }

    /**
     * Returns the text before the first space, such as the day part of a getDateStr result. A
     * string without a space is returned whole, and a null argument throws NullPointerException.
     */
    public static String splitDate(String oldDate) {
        return oldDate.split(" ")[0];
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm; zero or a negative time returns null instead
     * of a string.
     */
    public static String getDateStr(long time) { // 输入System.currentTimeMillis()
        Date date = new Date();
        SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = null;
        if (time > 0) {
            date.setTime(time);
            dateStr = sdt.format(date);
        }
        return dateStr;
    }
}
