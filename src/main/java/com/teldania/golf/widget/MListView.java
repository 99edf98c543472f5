package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose scrolling can be switched off, e.g. while an item is being dragged out of it.
 */
public class MListView extends ListView {

	private boolean isScroll = true;

	public MListView(Context context) {
		super(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While scrolling is off, moves are taken without scrolling.
		if (!isScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
