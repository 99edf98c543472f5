package com.cybenia.teldania.util;

public class FileUtil {

    /**
     * A new file name from the current time, e.g. "1500000000000.jpg" for the extension "jpg".
     */
    public static String generateFilename(String extension) {
        return System.currentTimeMillis() + "." + extension;
    }
}
