/*
 * Shows a list of nearby entries from a Date model inside a non-scrolling list view that can sit
 * in a larger scrolling screen. setParam must run first: it stores the DataManager, model and
 * ImageLoader and builds or refreshes the list through initView. updateData only redraws the data
 * the adapter already holds. Tapping a row opens NearDetailActivity with that entry.
 */
package com.teldania.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.teldania.golf.R;
import com.teldania.golf.adapter.NearListAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.ImageLoader;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.Date;
import com.teldania.golf.near.NearDetailActivity;
import com.teldania.golf.util.AlertUtil;

import java.io.Serializable;

public class NearViewLayout extends LinearLayout{
	
	private LinearLayout moreView;
	private NoScrollListView listView;
	private NearListAdapter nearListAdapter;
	private Context mContext;
	private DataManager dataManager;
	private ImageLoader imageLoader;
	private Date date;

	public NearViewLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public NearViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	
	/**
	 * Must be called before updateData, which needs the adapter that initView creates. Later calls
	 * reuse that adapter and give it the model's current list.
	 */
	public void setParam(DataManager dataManager,Date date,ImageLoader imageLoader){
		this.dataManager = dataManager;
		this.date = date;
		this.imageLoader = imageLoader;
		initView(mContext);
	}
	
	public void updateData() {
		nearListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The first call inflates the content layout and creates the adapter. Later calls, known by
	 * moreView already being set, only rebind data. The context must be an Activity, since row
	 * clicks cast it.
	 */
	public void initView(Context context){
		mContext = context;
		if (moreView == null){
			moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
	                  R.layout.content, null);
			addView(moreView);
			moreView.setLayoutParams(new LinearLayout.LayoutParams(
	                  LinearLayout.LayoutParams.MATCH_PARENT,
	                  LinearLayout.LayoutParams.WRAP_CONTENT));
			listView = (NoScrollListView) findViewById(R.id.list_view);
			nearListAdapter = new NearListAdapter(mContext,dataManager,imageLoader);
			nearListAdapter.setParam(date.getNearLists());
			listView.setAdapter(nearListAdapter);
		} else {
			nearListAdapter.setParam(date.getNearLists());
			nearListAdapter.notifyDataSetChanged();
		}
		
		// Height is recomputed after every bind so the non-scrolling list shows all its rows when
		// nested in a scrolling parent.
		AlertUtil.setListViewHeightBasedOnChildren(listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The entry is read from the model at tap time, so it matches the list the adapter
				// was last given.
				bundle.putSerializable("near", (Serializable)date.getNearLists().get(position));
				dataManager.toPageActivity((Activity)mContext, NearDetailActivity.class.getName(), "", bundle);
			}
		});
	}
}
