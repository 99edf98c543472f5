package com.teldania.golf.widget.time;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel the score and date screens put in their layouts; it adds nothing to WheelView.
 */
public class MyWheelView extends WheelView {

	public MyWheelView(Context context) {
		super(context);
	}

	public MyWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
