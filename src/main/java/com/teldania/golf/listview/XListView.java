package com.teldania.golf.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older package's name for the swipe-aware refresh list; see
 * {@link com.cybenia.teldania.widget.xlistview.XListView}.
 */
public class XListView extends com.cybenia.teldania.widget.xlistview.XListView {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
