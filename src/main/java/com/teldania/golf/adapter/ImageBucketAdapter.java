/*
 * Wraps the given bucket list without copying it, so counts and rows follow changes to that list
 * once the adapter is notified. Each row is inflated once and then reused. Its three views are
 * looked up again on every getView call instead of being kept in a holder.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.lazylist.LocalImageLoader;
import com.teldania.golf.model.ImageBucket;

import java.util.List;

/**
 * The album folders of AlbumActivity: each row shows the folder's first picture, its name and
 * how many pictures it holds.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;
	private LocalImageLoader localImageLoader;

	public ImageBucketAdapter(Activity act, List<ImageBucket> dataList) {
		this.act = act;
		this.dataList = dataList;
		// df is the loader's placeholder and is also the picture shown below for a folder with no
		// images.
		this.localImageLoader = LocalImageLoader.createLocalImage(act, R.drawable.df);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false keeps the layout's size parameters without
			// adding the row to the list.
			convertView = LayoutInflater.from(act).inflate(R.layout.adapter_image_bucket, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.bucket_image);
		TextView name = (TextView) convertView.findViewById(R.id.bucket_name);
		TextView count = (TextView) convertView.findViewById(R.id.bucket_count);
		ImageBucket bucket = dataList.get(position);
		name.setText(bucket.bucketName);
		count.setText(String.valueOf(bucket.count));
		// A reused row may still show another folder's picture, so the else branch resets it
		// whenever imageList is null or empty.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			// Only the folder's first image is loaded, scaled for the grid_image_height_2
			// dimension.
			localImageLoader.DisplayImage(bucket.imageList.get(0).imagePath, image,
					act.getResources().getDimensionPixelSize(R.dimen.grid_image_height_2));
		} else {
			image.setImageResource(R.drawable.df);
		}
		return convertView;
	}
}
