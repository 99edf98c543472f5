/*
 * Three no-argument callbacks: previous, next and complete.
 */
package com.teldania.golf.listener;

public interface PopListener {
	void previous();
	void next();
	void complete();
}
