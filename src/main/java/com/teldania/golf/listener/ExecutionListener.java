/*
 * Single callback receiving one String k, with no return value.
 */
package com.teldania.golf.listener;

public interface ExecutionListener {
	void execution(String k);
}
