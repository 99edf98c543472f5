package com.teldania.golf.lazylist;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Loads pictures from files on the device, such as album pictures and photos just taken.
 */
public class LocalImageLoader extends ImageLoader {

	public LocalImageLoader(Context context, int stubId) {
		super(context, stubId);
	}

	/**
	 * Loader with the stub picture.
	 */
	public static LocalImageLoader createLocalImage(Context context, int stubId) {
		return new LocalImageLoader(context, stubId);
	}

	/**
	 * Files are read where they are; they are not copied to the disc cache, so a file written again
	 * under the same path shows its new content once clearCache has run.
	 */
	@Override
	protected DisplayImageOptions.Builder buildOptions() {
		return super.buildOptions().cacheOnDisc(false);
	}

	/**
	 * A plain path becomes a file address; an address with a scheme is kept.
	 */
	@Override
	protected String getUri(String url) {
		if (url == null || url.contains("://")) {
			return url;
		}
		return "file://" + url;
	}
}
