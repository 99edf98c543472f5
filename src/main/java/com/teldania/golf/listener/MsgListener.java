/*
 * Two no-argument callbacks, success and failed.
 */
package com.teldania.golf.listener;

public interface MsgListener {
	void success();
	void failed();
}
