/*
 * Three callbacks taking index j: invitation, refuse and toDetail.
 */
package com.teldania.golf.listener;

public interface TeamListener {
	void invitation(int j);
	void refuse(int j);
	void toDetail(int j);
}
