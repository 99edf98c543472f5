/*
 * Declares what a wheel needs from its data: item count, item text by index, and a maximum length.
 */
package com.teldania.golf.widget.time;

/**
 * Wheel adapter.
 */

public interface WheelAdapter {

    public int getItemsCount();
    
    public String getItem(int index);
    
    public int getMaximumLength();
}
