package com.cybenia.teldania.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where the app keeps the files it makes.
 */
public class Configuration {

    /**
     * A file in the app's external cache directory, where a crop writes its image.
     */
    public static Uri getCropImagePathByFileName(Context context, String fileName) {
        return Uri.fromFile(new File(context.getExternalCacheDir(), fileName));
    }
}
