package com.teldania.golf.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.teldania.golf.common.DataManager;

/**
 * Network picture loader for avatars (cut to a circle) and page backgrounds (shown as they are).
 */
public class CircleImageLoader extends ImageLoader {

	public CircleImageLoader(Context context, int stubId, boolean isCircle) {
		super(context, stubId);
		if (isCircle) {
			options = buildOptions().displayer(new CircleBitmapDisplayer()).build();
		}
	}

	/**
	 * Loader with the stub picture; isCircle cuts each picture to a circle.
	 */
	public static CircleImageLoader createImageLoader(Context context, DataManager dataManager,
			int stubId, boolean isCircle) {
		return new CircleImageLoader(context, stubId, isCircle);
	}

	/**
	 * Shows the largest circle in the middle of the picture.
	 */
	static class CircleBitmapDisplayer implements BitmapDisplayer {

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			imageAware.setImageBitmap(toCircle(bitmap));
		}

		static Bitmap toCircle(Bitmap bitmap) {
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			android.graphics.Matrix matrix = new android.graphics.Matrix();
			matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
			canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
			return output;
		}
	}
}
