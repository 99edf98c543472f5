// Stand-in for the Baidu mobile statistics SDK: visits are accepted and dropped.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
