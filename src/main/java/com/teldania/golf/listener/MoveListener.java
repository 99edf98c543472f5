/*
 * Callbacks keyed by a string id: longClick with an isCancel flag, move with an isIn flag and an
 * ImageView, and clean by index.
 */
package com.teldania.golf.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public interface MoveListener {
	boolean longClick(String id, View v, boolean isCancel);
	boolean move(String id, View v, MotionEvent event, boolean isIn, ImageView image);
	void clean(int j);
}
