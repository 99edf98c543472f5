/*
 * Callback for index j that returns a boolean to its caller.
 */
package com.teldania.golf.listener;

public interface OnLongListener {
	boolean onLong(int j);
}
