package com.teldania.golf.widget.tabhost;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row over a ViewPager; it is {@link com.cybenia.teldania.widget.ViewPagerIndicator}
 * under the name these screens' layouts use.
 */
public class ViewPagerIndicator extends com.cybenia.teldania.widget.ViewPagerIndicator {

	public ViewPagerIndicator(Context context) {
		super(context);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
