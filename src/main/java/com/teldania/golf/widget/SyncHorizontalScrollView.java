package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.teldania.golf.listener.ScrollViewListener;

/**
 * A HorizontalScrollView that reports each scroll, with the row position it was given, so a
 * screen can scroll all its score rows together.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private ScrollViewListener listener;
	private int position;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The listener gets onScrollChanged(position, l, t) on every scroll.
	 */
	public void setOnScrollStateChangedListener(ScrollViewListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(position, l, t);
		}
	}
}
