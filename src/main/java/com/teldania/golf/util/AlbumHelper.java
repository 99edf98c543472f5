package com.teldania.golf.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.teldania.golf.model.ImageBucket;
import com.teldania.golf.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from the media store, newest first, as one list and grouped by
 * folder. The lists are kept until clearAlbum or a refresh.
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;

	private ArrayList<ImageItem> itemList;

	private LinkedHashMap<String, ImageBucket> bucketList;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Must be called before the lists are asked for.
	 */
	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * Forgets the lists read so far, so a picture saved since shows up next time.
	 */
	public static void clearAlbum() {
		if (instance != null) {
			instance.itemList = null;
			instance.bucketList = null;
		}
	}

	/**
	 * Every picture, newest first; refresh reads the media store again.
	 */
	public ArrayList<ImageItem> getImagesItemList(boolean refresh) {
		if (refresh || itemList == null) {
			buildImagesBucketList();
		}
		return itemList;
	}

	/**
	 * The pictures grouped by folder, in the order each folder's newest picture comes; refresh reads
	 * the media store again.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		itemList = new ArrayList<ImageItem>();
		bucketList = new LinkedHashMap<String, ImageBucket>();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			String bucketName = cursor.getString(2);
			itemList.add(item);
			ImageBucket bucket = bucketList.get(bucketName);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = bucketName;
				bucket.imageList = new ArrayList<ImageItem>();
				bucketList.put(bucketName, bucket);
			}
			bucket.imageList.add(item);
			bucket.count++;
		}
		cursor.close();
	}
}
