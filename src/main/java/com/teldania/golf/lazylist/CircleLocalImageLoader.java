package com.teldania.golf.lazylist;

import android.content.Context;

/**
 * Loads a picture file from the device cut to a circle, e.g. a new avatar before it is uploaded.
 */
public class CircleLocalImageLoader extends LocalImageLoader {

	public CircleLocalImageLoader(Context context, int stubId) {
		super(context, stubId);
		options = buildOptions().displayer(new CircleImageLoader.CircleBitmapDisplayer()).build();
	}
}
