/*
 * Single callback receiving an untyped Object action, which implementers must cast.
 */
package com.teldania.golf.listener;

public interface GuideListener {
	void execution(Object action);
}
