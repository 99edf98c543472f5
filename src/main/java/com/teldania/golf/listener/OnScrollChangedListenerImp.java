package com.teldania.golf.listener;

/**
 * Scrolls one row's scroll view to wherever the header's scroll view went.
 */
public class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {

	private MyHScrollView mScrollView;

	public OnScrollChangedListenerImp(MyHScrollView scrollView) {
		mScrollView = scrollView;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		mScrollView.smoothScrollTo(l, t);
	}
}
