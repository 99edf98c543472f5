/*
 * Three callbacks taking index j: invited, accept and ignore.
 */
package com.teldania.golf.listener;

public interface InvitationListener {
	void invited(int j);
	void accept(int j);
	void ignore(int j);
}
