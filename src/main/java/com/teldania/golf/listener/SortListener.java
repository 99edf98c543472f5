/*
 * Single delete callback that takes index j.
 */
package com.teldania.golf.listener;

public interface SortListener {
	void delete(int j);
}
