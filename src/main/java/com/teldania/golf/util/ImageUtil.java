package com.teldania.golf.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.teldania.golf.model.Picture;

/**
 * Sizing of image cells and checks on picture records.
 */
public class ImageUtil {

	/**
	 * Sets the view's width and height in pixels; a 0 leaves that side as it is.
	 */
	public static void resetViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (width != 0) {
			params.width = width;
		}
		if (height != 0) {
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * True when there is no picture or it has neither a thumbnail nor a full-size address.
	 */
	public static boolean isEmptyPicture(Picture picture) {
		return picture == null
				|| (TextUtils.isEmpty(picture.getUrl_280_280()) && TextUtils
						.isEmpty(picture.getRawPicAccessUrl()));
	}
}
