package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView whose flings go at a quarter of the finger's speed.
 */
public class SlowScrollView extends HorizontalScrollView {

	public SlowScrollView(Context context) {
		super(context);
	}

	public SlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void fling(int velocityX) {
		super.fling(velocityX / 4);
	}
}
