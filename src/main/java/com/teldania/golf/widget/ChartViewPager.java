package com.teldania.golf.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for the chart header of a list: while a finger is on it, the parent list does not
 * take the touch, so sideways swipes turn the charts.
 */
public class ChartViewPager extends ViewPager {

	public ChartViewPager(Context context) {
		super(context);
	}

	public ChartViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
