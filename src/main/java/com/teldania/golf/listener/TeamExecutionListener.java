/*
 * execution takes a String id; toDetail takes index j.
 */
package com.teldania.golf.listener;

public interface TeamExecutionListener {
	void execution(String id);
	void toDetail(int j);
}
