/*
 * execution takes string k; toLongClick takes k and returns a boolean.
 */
package com.teldania.golf.listener;

public interface PayExecutionListener {
	void execution(String k);
	boolean toLongClick(String k);
}
