/*
 * Two callbacks taking index j: toPage and delete.
 */
package com.teldania.golf.listener;

public interface ChatListener {
	void toPage(int j);
	void delete(int j);
}
