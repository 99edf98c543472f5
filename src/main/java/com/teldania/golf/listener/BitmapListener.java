/*
 * Delivers a Bitmap alongside an ImageView in one callback.
 */
package com.teldania.golf.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapListener {
	void execution(Bitmap b, ImageView image);
}
