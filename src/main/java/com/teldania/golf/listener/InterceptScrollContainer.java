/*
 * A LinearLayout whose onInterceptTouchEvent returns true for every event, including the first
 * down, so touches go to the container's own onTouchEvent rather than to any child. Both
 * constructors store the Context, and the two-argument form passes XML attributes to LinearLayout
 * so the container can be inflated from layouts.
 */
package com.teldania.golf.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptScrollContainer extends LinearLayout {
	private Context context;
	public InterceptScrollContainer(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		this.context = context;
	}

	public InterceptScrollContainer(Context context) {
		super(context);
		this.context = context;
	}

	// intercepts every touch event so child views never receive them
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

}
