/*
 * Single callback receiving an untyped Object o.
 */
package com.teldania.golf.listener;

public interface ReceiveListener {
	void receive(Object o);
}
