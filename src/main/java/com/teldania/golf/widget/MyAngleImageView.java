package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded-corner image of the golfer and team rows; it draws as {@link RoundAngleImageView}.
 */
public class MyAngleImageView extends RoundAngleImageView {

	public MyAngleImageView(Context context) {
		super(context);
	}

	public MyAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
