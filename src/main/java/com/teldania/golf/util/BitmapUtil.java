package com.teldania.golf.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.Hashtable;

/**
 * Decoding of picture files at a reduced size, and QR code images.
 */
public class BitmapUtil {

	/** Longest side a big photo is decoded to before it is saved again. */
	private static final int BIG_SIZE = 1280;

	/**
	 * Decodes the file, halving its size while both sides stay at or above requiredSize pixels.
	 * Gives null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(File file, int requiredSize) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), o);
		int width = o.outWidth;
		int height = o.outHeight;
		int scale = 1;
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), o2);
	}

	/**
	 * Decodes a camera-sized photo, halving it until its longer side is at most 1280 pixels.
	 */
	public static Bitmap decodeBigFile(File file) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), o);
		int scale = 1;
		while (Math.max(o.outWidth, o.outHeight) / scale > BIG_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), o2);
	}

	/**
	 * Black-on-white QR code of the text, two thirds of the display width square. Gives null when
	 * the text cannot be encoded.
	 */
	public static Bitmap createQRCode(String text, Resources resources) {
		int size = resources.getDisplayMetrics().widthPixels * 2 / 3;
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
