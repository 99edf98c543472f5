package com.cybenia.teldania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal strip of items from a {@link FancyCoverFlowAdapter}; the item in the middle is the
 * selected one.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    public FancyCoverFlow(Context context) {
        super(context);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
