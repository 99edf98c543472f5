/*
 * Single callback receiving a key and a value, both strings.
 */
package com.teldania.golf.listener;

public interface ScoreListener {
	void execution(String key, String value);
}
