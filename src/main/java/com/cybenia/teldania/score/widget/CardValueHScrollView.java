package com.cybenia.teldania.score.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each change of its scroll position to a listener, so a list
 * of score rows can keep its rows scrolled together.
 */
public class CardValueHScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(CardValueHScrollView scrollView, int x, int y);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public CardValueHScrollView(Context context) {
        super(context);
    }

    public CardValueHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t);
        }
    }
}
