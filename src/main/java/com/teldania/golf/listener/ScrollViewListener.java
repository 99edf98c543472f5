/*
 * Reports a scroll change through the three ints l, t and oldt.
 */
package com.teldania.golf.listener;

public interface ScrollViewListener {
	void onScrollChanged(int l, int t, int oldt);
}
