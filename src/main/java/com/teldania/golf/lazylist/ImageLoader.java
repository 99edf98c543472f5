package com.teldania.golf.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Loads pictures from the network into image views in the background, with the stub picture shown
 * while loading and when there is none. The work is done by the app's universal image loader.
 */
public class ImageLoader {

	protected Context context;

	protected int stubId;

	protected DisplayImageOptions options;

	public ImageLoader(Context context, int stubId) {
		this.context = context;
		this.stubId = stubId;
		this.options = buildOptions().build();
	}

	/**
	 * Loading options: the stub picture, memory cache and disc cache.
	 */
	protected DisplayImageOptions.Builder buildOptions() {
		return new DisplayImageOptions.Builder().showStubImage(stubId)
				.showImageForEmptyUri(stubId).showImageOnFail(stubId)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Shows the picture at url in the view. The loader scales the picture down to the view's size
	 * (the display size for a view not laid out yet), so requiredSize is not needed.
	 */
	public void DisplayImage(String url, ImageView imageView, int requiredSize) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				getUri(url), imageView, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						onLoaded(loadedImage, (ImageView) view);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * The address handed to the loader; a local loader turns a file path into a file address.
	 */
	protected String getUri(String url) {
		return url;
	}

	/**
	 * Called on the main thread once a picture is shown.
	 */
	protected void onLoaded(Bitmap bitmap, ImageView imageView) {
	}

	/**
	 * Empties the picture cache in memory, so pictures are read again next time.
	 */
	public void clearCache() {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
	}
}
