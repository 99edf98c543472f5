/*
 * Generic callback that hands one value of type T to implementers.
 */
package com.teldania.golf.listener;

public interface UpdateDataListener<T> {
	
	public void updateData(T t);
}
