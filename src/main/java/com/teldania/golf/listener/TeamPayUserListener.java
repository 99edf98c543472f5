/*
 * execution takes index j and a View; setView takes a double amount and a string id.
 */
package com.teldania.golf.listener;

import android.view.View;

public interface TeamPayUserListener {
	void execution(int j, View v);
	void setView(double amount, String id);
}
