/*
 * Five callbacks keyed by int j; execution and refuse also carry isOther.
 */
package com.teldania.golf.listener;

public interface ActListener {
	void execution(int j, boolean isOther);
	void refuse(int j, boolean isOther);
	void toDetail(int j);
	void delete(int j);
	void invitation(int j);
}
