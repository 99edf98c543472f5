package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that starts the count of each MagicTextView added to it once that view comes on
 * screen: at once through sendScroll, and afterwards while scrolling.
 */
public class MagicScrollView extends ScrollView {

	private final List<MagicTextView> listeners = new ArrayList<MagicTextView>();

	public MagicScrollView(Context context) {
		super(context);
	}

	public MagicScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagicScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Waits for the view to come on screen; it counts once.
	 */
	public void AddListener(MagicTextView view) {
		if (!listeners.contains(view)) {
			listeners.add(view);
		}
	}

	/**
	 * Checks the waiting views against the screen, taking the content as scrolled by dy; type 1
	 * starts every view whose window y is within the screen height.
	 */
	public void sendScroll(int type, int dy) {
		if (type != 1) {
			return;
		}
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		for (MagicTextView view : new ArrayList<MagicTextView>(listeners)) {
			if (view.getLocHeight() - dy <= screenHeight) {
				listeners.remove(view);
				view.start();
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		sendScroll(1, t);
	}
}
