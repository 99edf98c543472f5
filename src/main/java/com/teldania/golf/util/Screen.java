package com.teldania.golf.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size and density of the display, read once from the first screen that starts.
 */
public class Screen {

	private static Screen instance;

	/** Display width in pixels. */
	public int widthPixels;

	/** Display height in pixels. */
	public int heightPixels;

	/** Logical density: 1 at 160 dpi, 1.5 at 240 dpi. */
	public float density;

	/** Dots per inch. */
	public int densityDpi;

	public static Screen getInstance() {
		if (instance == null) {
			instance = new Screen();
		}
		return instance;
	}

	/**
	 * Reads the display metrics of the activity into the shared instance.
	 */
	public static void initScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Screen s = getInstance();
		s.widthPixels = dm.widthPixels;
		s.heightPixels = dm.heightPixels;
		s.density = dm.density;
		s.densityDpi = dm.densityDpi;
	}
}
