package com.cybenia.teldania.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The newer package's name for the pull-to-refresh list; the behaviour, including the nested
 * IXListViewListener, is that of {@link com.teldania.golf.listview.RefreshListView}.
 */
public class RefreshListView extends com.teldania.golf.listview.RefreshListView {

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
