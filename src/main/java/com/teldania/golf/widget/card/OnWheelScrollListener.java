package com.teldania.golf.widget.card;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel view is just started to scroll.
 * <br>The onScrollingFinished() method is called when the wheel view stopped scrolling.
 */
public interface OnWheelScrollListener {
    
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
