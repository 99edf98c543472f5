/*
 * Two callbacks taking index j: refuse and accept.
 */
package com.teldania.golf.listener;

public interface TeamBallListener {
	void refuse(int j);
	void accept(int j);
}
