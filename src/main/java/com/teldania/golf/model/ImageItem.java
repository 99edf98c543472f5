package com.teldania.golf.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One image of the phone's gallery. The bitmap is a loaded thumbnail and is not serialized.
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String imagePath;
	public boolean isSelected;
	public transient Bitmap bitmap;
}
