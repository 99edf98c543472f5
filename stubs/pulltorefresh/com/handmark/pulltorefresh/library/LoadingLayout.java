// Stand-in for the Android-PullToRefresh library: a refresh indicator, two lines of text that
// show only while pulling or refreshing (the outer layout then has no height).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

    static final String PULL = "Pull to refresh";
    static final String RELEASE = "Release to refresh";
    static final String REFRESHING = "Loading...";

    private final LinearLayout content;
    private final TextView label;
    private final TextView lastUpdated;

    /**
     * Unlike the library's indicator, this one draws no arrow image or progress spinner, only its
     * two text lines.
     */
    LoadingLayout(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        lastUpdated = new TextView(context);
        lastUpdated.setGravity(Gravity.CENTER);
        lastUpdated.setVisibility(GONE);
        content.addView(label);
        content.addView(lastUpdated);
        content.setVisibility(GONE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void show(String text) {
        label.setText(text);
        content.setVisibility(VISIBLE);
    }

    void hide() {
        content.setVisibility(GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        lastUpdated.setText(text);
        lastUpdated.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
