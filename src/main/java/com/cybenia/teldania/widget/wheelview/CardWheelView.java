package com.cybenia.teldania.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds no behavior to WheelView; each constructor passes its arguments straight to the matching
 * WheelView constructor.
 */
public class CardWheelView extends WheelView {

	public CardWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CardWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardWheelView(Context context) {
		super(context);
	}
}
