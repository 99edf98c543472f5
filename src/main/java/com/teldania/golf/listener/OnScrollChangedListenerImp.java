package com.teldania.golf.listener;

/**
 * Scrolls one row's scroll view to wherever the header's scroll view went.
 */
public class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {

	private MyHScrollView mScrollViewArg;

	public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
		mScrollViewArg = scrollViewar;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		mScrollViewArg.smoothScrollTo(l, t);
	}
}
