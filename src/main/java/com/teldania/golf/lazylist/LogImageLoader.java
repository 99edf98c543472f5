package com.teldania.golf.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.BitmapListener;

/**
 * Network picture loader for the feed's picture viewer; it tells a listener each picture it has
 * shown, so the viewer can size the picture's frame.
 */
public class LogImageLoader extends ImageLoader {

	private BitmapListener listener;

	public LogImageLoader(Context context, int stubId) {
		super(context, stubId);
	}

	/**
	 * Loader with the stub picture.
	 */
	public static LogImageLoader createImageLoader(Context context, DataManager dataManager, int stubId) {
		return new LogImageLoader(context, stubId);
	}

	/**
	 * The listener told of every picture shown from now on; a later call replaces it.
	 */
	public void setListener(BitmapListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLoaded(Bitmap bitmap, ImageView imageView) {
		if (listener != null) {
			listener.execution(bitmap, imageView);
		}
	}
}
