package com.teldania.golf.widget.tabhost;

import android.content.Context;
import android.util.AttributeSet;

import com.cybenia.teldania.widget.ViewPagerIndicator;
import com.teldania.golf.listener.ExecutionListener;

/**
 * Tab row without a pager: a tapped tab is selected and its position is sent to the listener as
 * a decimal string, e.g. "1".
 */
public class TabIndicator extends ViewPagerIndicator {

	private ExecutionListener listener;

	public TabIndicator(Context context) {
		super(context);
	}

	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onTabClick(int position) {
		super.onTabClick(position);
		if (listener != null) {
			listener.execution(String.valueOf(position));
		}
	}
}
