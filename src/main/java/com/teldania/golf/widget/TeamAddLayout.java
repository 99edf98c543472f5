/*
 * Shows one team image slot from the layout_team_add layout. If isAdd is false, it shows the
 * add-picture icon and hides the clear button. If isAdd is true, it shows the supplied bitmap, or
 * the default head when the bitmap is null, and shows the clear button. Tapping clear reports this
 * slot's position to the SortListener. Because the listener is read at click time, setListener may
 * be called before or after setParam.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.SortListener;

public class TeamAddLayout extends LinearLayout {
	private RelativeLayout moreView;
	private DataManager dataManager;
	private Context mContext;
	private boolean isAdd;
	private SortListener listener;
	private Bitmap bitmap;
	private int position;

	public TeamAddLayout(Context context) {
		super(context);
		mContext = context;
	}

	public TeamAddLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setParam(DataManager dataManager, boolean isAdd,Bitmap bitmap) {
		this.dataManager = dataManager;
		this.isAdd = isAdd;
		this.bitmap=bitmap;
		// Every call replaces the inflated view, so switching a slot between empty and filled is
		// done by calling setParam again.
		initView(mContext);
	}
	public void setListener(SortListener listener,int position){
		this.listener=listener;
		this.position=position;
	}

	private void initView(Context context) {
		this.mContext = context;
		removeAllViews();
		moreView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_team_add, null);
		addView(moreView);
		ImageView imageView = (ImageView) moreView.findViewById(R.id.imageView);
		ImageView clean=(ImageView) moreView.findViewById(R.id.clean);
		if (!isAdd) 
			{
			clean.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.icon_addpic_focused);
			}
		else{
		clean.setVisibility(View.VISIBLE);
		if(bitmap!=null&&!bitmap.equals(""))
			imageView.setImageBitmap(bitmap);
		else
			imageView.setImageResource(R.drawable.head_default);
		}
		clean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The clear button is visible only when isAdd is true, so in practice only filled
				// slots send delete; the listener must be set by then.
				listener.delete(position);
			}
		});
	
	
	}

	
}
