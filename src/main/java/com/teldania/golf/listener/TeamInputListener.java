/*
 * Single callback taking an int named isOther, not a boolean, and a View.
 */
package com.teldania.golf.listener;

import android.view.View;

public interface TeamInputListener {
	void execution(int isOther, View v);
}
