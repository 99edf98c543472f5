/*
 * Binds MyAct activities to rows that each hold a golfViewLayout. The row's date label is
 * formatted from the start time, then the adapter passes volly, action, the listener, the row
 * position and the activity's course, cover, start time, id and title to that layout. setParam and
 * setListener must run before binding, and updateAdapter swaps the list and redraws. setImgSize
 * resolves a dimension resource id to pixels.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.view.View;

import com.teldania.golf.adapter.parent.MyGolfLayoutViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.Picture;
import com.teldania.golf.thread.parent.Volly;

import java.util.ArrayList;
import java.util.List;

public class MyGolfLayoutAdapter extends MyGolfLayoutViewAdapter implements
		Const {
	public static final String TAG = "MyGolfLayoutAdapter";
	private Activity act;
	private DataManager dataManager;
	private Volly volly;
	private List<MyAct> dataList;
	private ActListener listener;
	private String action;
	/**
	 * Pixel size resolved by setImgSize from a dimension resource for the current screen density.
	 */
	private int size;

	public MyGolfLayoutAdapter(Activity context, DataManager dataManager) {
		super(context);
		this.act = context;
		this.dataManager = dataManager;
	}

	public void setParam(ArrayList<MyAct> contentLists, Volly volly) {
		this.dataList = contentLists;
		this.volly = volly;
	}

	public void setListener(ActListener listener, String action) {
		this.listener = listener;
		this.action = action;
	}

	public void updateAdapter(ArrayList<MyAct> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public void setImgSize(int param) {
		this.size = act.getResources().getDimensionPixelSize(param);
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
	public void setText(View convertView, final int position,
			final ViewHolder holder) {
		if (dataList.size() == 0)
			return;
		// This local act is a MyAct and hides the Activity field of the same name within this
		// method.
		MyAct act = dataList.get(position);
		holder.indexDate.setText(dataManager.getFormatDate(dataManager.getDateTime(sdfFormatTime, act.getStartTime())));
		// Requires setParam and setListener (the adapter's) to have run first; otherwise volly,
		// action and listener are passed as null.
		holder.golfViewLayout.setVolly(volly, action);
		// The row position is passed so listener callbacks can identify the row. Set before
		// setParam, which hands the listener on to the row's own list.
		holder.golfViewLayout.setListener(listener, position);
		
		// The cover is the first picture, or null when the activity has none.
		Picture picture = null;
		if(act.getPictures().size() > 0)
			picture = act.getPictures().get(0);
		
		holder.golfViewLayout.setParam(dataManager, act.getGolfCourse(),
				picture, act.getStartTime(), act.getId(), act.getTitle());
		holder.golfViewLayout.setVisibility(View.VISIBLE);
	}
}
