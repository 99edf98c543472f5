/*
 * Converts bytes to and from Base64 text; decode reads with the DEFAULT flags, and encode writes
 * NO_WRAP output on one line.
 */
package com.cybenia.teldania.util;

/**
 * Base64 text without line breaks, over android.util.Base64.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
