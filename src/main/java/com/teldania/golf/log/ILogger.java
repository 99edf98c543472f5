/*
 * Single-method logging contract taking a tag and a message.
 */
package com.teldania.golf.log;

public interface ILogger {
	void i(String tag, String msg);
}
