/*
 * Binds Date items to rows that each hold a nearViewLayout. That layout receives the DataManager,
 * the item and the shared lazylist ImageLoader passed to the constructor. Every bind also writes a
 * formatted date into tvDate. setParam must supply the list before getCount, and it does not
 * trigger a redraw.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.view.View;

import com.teldania.golf.adapter.parent.NearGolfLayoutViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.ImageLoader;
import com.teldania.golf.model.Date;

import java.util.ArrayList;
import java.util.List;

public class NearGolfLayoutAdapter extends NearGolfLayoutViewAdapter {

	public static final String TAG = "NearGolfLayoutAdapter";

	private Activity act;
	private List<Date> dataList;
	private int size;
	private DataManager dataManager;
	private ImageLoader imageLoader;

	public NearGolfLayoutAdapter(Activity act, DataManager dataManager,
			ImageLoader imageLoader) {
		super(act);
		this.act = act;
		this.dataManager = dataManager;
		this.imageLoader = imageLoader;
	}

	public void setParam(ArrayList<Date> dataList) {
		this.dataList = dataList;
	}

	public void setImgSize(int rid) {
		this.size = act.getResources().getDimensionPixelSize(rid);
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
			Date item = dataList.get(position);
			// The date comes from the clock at bind time, not from the item. The current
			// milliseconds are turned into a decimal string and formatted by DataManager, so rows
			// bound at different moments can show different times.
			long changeSmth = System.currentTimeMillis();
			String changeSmth1 = String.valueOf(changeSmth);
			String dateTime = dataManager.getFormatDate(changeSmth1);
			holder.tvDate.setText(dateTime);
			// A null entry hides the layout instead of binding it. The next non-null bind sets it
			// VISIBLE again, so a recycled row recovers.
			if (item != null) {
				holder.nearViewLayout.setParam(dataManager, item, imageLoader);

				holder.nearViewLayout.setVisibility(View.VISIBLE);

			} else {
				holder.nearViewLayout.setVisibility(View.GONE);
			}
		}
	}

}
