/*
 * toPhoto takes a position; execution takes a View and index j.
 */
package com.teldania.golf.listener;

import android.view.View;

public interface QuizAdapterListener {
	void toPhoto(int position);
	void execution(View v, int j);
}
