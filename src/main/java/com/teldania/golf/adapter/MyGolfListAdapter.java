/*
 * Shows one golf event as a list with exactly one row, built from the `Near`, `Picture` and
 * strings passed to `setParam`. `setParam` must run before the row is drawn, because `setText`
 * reads `near` without a null check. `setText` fills in the title, the time, the course name and
 * the picture. It shows the accept and refuse buttons only when `action` is `"INVITE"`. Both
 * buttons call the shared `ActListener` with the stored `ids` rather than the row position.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MyGolfListViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.Picture;

public class MyGolfListAdapter extends MyGolfListViewAdapter{
	public static final String TAG = "MyGolfListAdapter";
	private Activity act;
	private int size;
	private Near near;
	private Picture picture;
	public MyGolfListAdapter(Activity act, DataManager dataManager) {
		super(act);
		this.act = act;
	}
	private String startTime;
	private ActListener listener;
	private int ids ;
	
	private String action;
	public void setParam(Near near, Picture picture, String startTime, String action, ActListener listener, String title, int ids){
		this.near = near;
		this.picture = picture;
		this.startTime = startTime;
		this.action = action;
		this.listener = listener;
		this.title = title;
		this.ids = ids;

	}
	/**
	 * Takes a dimension resource id, not a pixel count, and stores its pixel value as resolved by
	 * the activity's resources.
	 */
	public void setImgSize(int size){
		this.size = act.getResources().getDimensionPixelSize(size);
	}
	private String title;
	@Override
	public int getCount() {
		// The count is fixed at one whatever data was set, so `getItem` returns the same `Near`
		// for that single row.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return near;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view, final int position, final ViewHolder holder) {
		holder.indexText.setText(act.getString(R.string.title) + title);
		// A null start time becomes empty, and it is written into the shared `Near`, so every bind
		// overwrites that object's open date.
		if(startTime == null) startTime = "";
		near.setOpenDate(startTime);
		// Everything after the first space is shown as the time: `"2015-06-01 09:30"` gives
		// `"09:30"`, and a value with no space shows only the label.
		String [] date = near.getOpenDate().split(" ");
		String time = "";
		if(date.length > 1){
			time = date[1];
		}
		holder.tvDate.setText(act.getResources().getString(R.string.near_datetime_title) + time);
		holder.tvAddress.setText(act.getString(R.string.addres) + near.getCourseName());
		
    	if(picture != null && picture.getUrl_280_280() != null){
			String sourcePath = picture.getUrl_280_280();
        	ImageLoader.getInstance().displayImage(sourcePath, holder.indexImage);
    	}else{
    		holder.indexImage.setImageResource(R.drawable.act_default);
    	}
    	
    	if(action != null){
    		if(action.equals("INVITE")){
    			holder.invitation.setVisibility(View.VISIBLE);
    			holder.refuse.setVisibility(View.VISIBLE);
    		}else{
    			holder.invitation.setVisibility(View.GONE);
    			holder.refuse.setVisibility(View.GONE);
    		}
    	}else{
			holder.invitation.setVisibility(View.GONE);
			holder.refuse.setVisibility(View.GONE);
    	}
    	
    	// Both handlers send `ids` with `false`, so the listener learns which event was acted on,
    	// not which row.
    	holder.invitation.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.execution(ids, false);
			}
    		
    	});
    	holder.refuse.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.refuse(ids, false);
			}
    		
    	});
	}
}
