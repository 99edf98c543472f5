/*
 * Shows a list of Pictures in a non-scrolling grid. The first setParam inflates the layout and
 * creates the GridAdapter, and later calls only refresh the adapter. Tapping a cell opens the
 * image dialog for that position, which calls back into execution to download the picture.
 * mContext must be an Activity for both the dialog and the download.
 */
package com.teldania.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.teldania.golf.R;
import com.teldania.golf.adapter.GridAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.NoScrollGridView;
import com.teldania.golf.model.Picture;

import java.util.ArrayList;

public class CopyOfGridViewLayout extends LinearLayout implements ExecutionListener{

	private Context mContext;
	private DataManager dataManager;
	private LinearLayout moreView;
	private GridAdapter contentAdapter;
	private NoScrollGridView gridView;
	private ArrayList<Picture> contentLists;
	private int widthDb;

	public CopyOfGridViewLayout(Context context) {
		super(context);
		mContext = context;
	}

	public CopyOfGridViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public void setParam(DataManager dataManager,
			ArrayList<Picture> contentLists, int widthDb) {
		this.dataManager = dataManager;
		this.contentLists = contentLists;
		this.widthDb = widthDb;
		initView(mContext);
	}

	private void initView(Context context) {
		mContext = context;
		// moreView doubles as the first-call flag; once it is set, gridView and contentAdapter are
		// reused.
		if(moreView == null){
			moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.grid_img, null);
			addView(moreView);
			moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			// Found through this layout after moreView has been added, so the gridview id must be
			// inside grid_img.
			gridView = (NoScrollGridView) findViewById(R.id.gridview);
			contentAdapter = new GridAdapter(mContext, dataManager, gridView);
			contentAdapter.setParam(contentLists, false, widthDb);
			gridView.setAdapter(contentAdapter);
			
		}else{
			contentAdapter.setParam(contentLists, false, widthDb);
			contentAdapter.notifyDataSetChanged();
		}

		// Assigned again on every setParam, which replaces the previous handler rather than adding
		// another.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDialog(position);
			}
		});
    
	}
	
	private void showDialog(int position) {
		ShowDialog.createImageDialog((Activity) mContext, dataManager,
				contentLists, position, this);
	}
	
	/**
	 * Refreshes without new parameters, so it only shows changes made to the list that was already
	 * passed in.
	 */
	public void updateData(){
		contentAdapter.notifyDataSetChanged();
	}

	@Override
	public void execution(String value) {

		dataManager.downLoadPicture((Activity) mContext, value);
		
	}
}
