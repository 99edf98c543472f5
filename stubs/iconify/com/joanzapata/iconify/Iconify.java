// Stand-in for Iconify: there is no icon font here, so the text is left as it is.
package com.joanzapata.iconify;

import android.widget.TextView;

public class Iconify {

    public static void addIcons(TextView... textViews) {
    }
}
