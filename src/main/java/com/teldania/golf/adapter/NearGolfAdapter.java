/*
 * Binds nearby golf course entries to list rows. Each Near supplies the course name, address,
 * phone number and its distance followed by a space and a unit string, plus at most one picture.
 * setParam sets the list without a redraw, while updateAdapter also calls notifyDataSetChanged.
 * One of them must run before getCount.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.NearGolfViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Near;

import java.util.ArrayList;
import java.util.List;

public class NearGolfAdapter extends NearGolfViewAdapter {

	public static final String TAG = "NearGolfAdapter";

	private Activity act;
	private List<Near> dataList;
	private int size;

	public NearGolfAdapter(Activity act, DataManager dataManager) {
		super(act);
		this.act = act;
	}

	public void setParam(ArrayList<Near> dataList) {
		this.dataList = dataList;
	}

	public void setImgSize(int rid) {
		this.size = act.getResources().getDimensionPixelSize(rid);
	}

	public void updateAdapter(ArrayList<Near> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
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
	public void setText(View view, int position, ViewHolder holder) {
		if (dataList.size() != 0) {

			Near item = dataList.get(position);
			holder.indexText.setText(item.getCourseName());
			holder.tvDate.setText(item.getAddress());
			holder.tvAddress.setText(item.getDistance() + " "
					+ act.getResources().getString(R.string.gongli));
			holder.tvPhone.setText(item.getTel());

			// Only the first picture's raw URL is loaded, through the Universal Image Loader
			// singleton. A null or empty picture list shows act_default, which also replaces an
			// image left on a recycled row.
			if (item.getPictures() != null && item.getPictures().size() > 0) {
				String sourcePath = item.getPictures().get(0).getRawPicAccessUrl();
				ImageLoader.getInstance().displayImage(sourcePath, holder.indexImage);
			} else {
				holder.indexImage.setImageResource(R.drawable.act_default);
			}
		}
	}

}
