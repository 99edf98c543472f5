/*
 * Single callback receiving any Object, which implementers cast to the type they expect.
 */
package com.teldania.golf.listener;

public interface ObjectListener {
	void execution(Object obj);
}
