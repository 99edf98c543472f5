/*
 * One check callback taking index j and an isOther flag.
 */
package com.teldania.golf.listener;

public interface CheckListener {
	void check(int j, boolean isOther);
}
