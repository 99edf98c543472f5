/*
 * Static helpers that show images through two loaders: the Universal Image Loader singleton for
 * plain ImageView targets, and Fresco for SimpleDraweeView targets. Each Fresco method builds an
 * ImageRequest through ConfigConstants, wraps it in a DraweeController for the same view and sets
 * that controller on the view. When the given source is null or empty, the request is built from
 * the resource id passed in instead. One overload reads a local file and decodes it directly with
 * BitmapFactory.
 */
package com.teldania.golf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.fresco.ConfigConstants;
import com.teldania.golf.model.Picture;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUrl {

	// 从本地加载
	public static void displayImageLocal(String filepath, ImageView imageview) {
		try {
			// If the file is missing, the stack trace is printed and the view keeps whatever it
			// showed before.
			FileInputStream fis = new FileInputStream(filepath);
			try {
				// BitmapFactory returns null for data it cannot decode, and that null is then set,
				// which clears the view.
				Bitmap pngBM = BitmapFactory.decodeStream(fis);
				imageview.setImageBitmap(pngBM);
			} finally {
				// Closing in finally releases the stream even if decoding or setting the bitmap
				// throws; a failure while closing is ignored.
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	// 加载sdcard中图片
	public static void displayImageLocal(String path, SimpleDraweeView imageView, int redId) {

		ImageRequest request = null;
		request = ConfigConstants.getImageRequestLocal(imageView, path, redId);

		DraweeController controller = ConfigConstants.getDraweeController(request, imageView);
		imageView.setController(controller);
	}
	public static void displayImageLoader(String path, ImageView imageView, int gravity) { 
		
		ImageLoader.getInstance().displayImage("file://"+path, imageView);
	}

	public static void displayImage(Uri uri, SimpleDraweeView imageView, int redId) {

		ImageRequest request = null;
		// A null Uri falls back to a request for the resource id.
		if (uri == null) {
			request = ConfigConstants.getImageRequest(imageView, redId);
		} else {
			request = ConfigConstants.getImageRequest(imageView, uri);
		}

		DraweeController controller = ConfigConstants.getDraweeController(request, imageView);
		imageView.setController(controller);
	}

	public static void displayImage(String uri, SimpleDraweeView imageView, int redId) {

		ImageRequest request = null;
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the resource id.
		if (TextUtils.isEmpty(uri)) {
			request = ConfigConstants.getImageRequest(imageView, redId);
		} else {
			request = ConfigConstants.getImageRequest(imageView, uri);
		}

		DraweeController controller = ConfigConstants.getDraweeController(request, imageView);
		imageView.setController(controller);
	}

	public static void displayImage(String uri, SimpleDraweeView imageView, int redId, int width, int height) {

		ImageRequest request = null;
		if (TextUtils.isEmpty(uri)) {
			// Both branches receive the same width and height.
			request = ConfigConstants.getImageRequest(imageView, redId, width, height);
		} else {
			request = ConfigConstants.getImageRequest(imageView, uri, width, height);
		}

		DraweeController controller = ConfigConstants.getDraweeController(request, imageView);
		imageView.setController(controller);
	}

	public static void displayImageId(int redId, SimpleDraweeView imageView) {
		ImageRequest request = null;
		request = ConfigConstants.getImageRequest(imageView, redId);
		DraweeController controller = null;
		controller = ConfigConstants.getDraweeController(request, imageView);
		imageView.setController(controller);
	}

	public static void displayImage(Picture picture, SimpleDraweeView imageView, int redId) {
		ImageRequest request = null;
		// ImageUtil.isEmptyPicture decides the fallback; otherwise the picture's getUrl_280_280
		// value is requested.
		if (ImageUtil.isEmptyPicture(picture)) {
			request = ConfigConstants.getImageRequest(imageView, redId);
		} else {
			request = ConfigConstants.getImageRequest(imageView, picture.getUrl_280_280());
		}
		DraweeController controller = ConfigConstants.getDraweeController(request, imageView);
		imageView.setController(controller);
	}

	public static void setImageUrl(Picture picture, ImageView imageView) {
		String url = null;
		// url is set only when picture is non-null and has a non-empty URL, so the later call on
		// picture runs only in that case.
		if (picture != null && !TextUtils.isEmpty(picture.getUrl_280_280())) {
			url = picture.getUrl_280_280();
		}
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(picture.getUrl_280_280(), imageView);
		} else {
			// Without a URL, a fixed drawable URI is loaded.
			ImageLoader.getInstance().displayImage("drawable://2130837606", imageView);
		}
	}

	public static void setImageUrl(Picture picture, ImageView imageView, int redId) {
		String url = null;
		if (picture != null && !TextUtils.isEmpty(picture.getUrl_280_280())) {
			url = picture.getUrl_280_280();
		}
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(picture.getUrl_280_280(), imageView);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + redId, imageView);
		}
	}
}
