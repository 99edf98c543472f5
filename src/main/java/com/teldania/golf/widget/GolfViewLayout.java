/*
 * Shows golf invitation entries in a non-scrolling list inside this layout. setParam stores the
 * data and builds or refreshes the view. On the first call it inflates R.layout.content and
 * creates a MyGolfListAdapter. Later calls pass the new values to the same adapter and notify it.
 * The action, listener and item set by setVolly and setListener reach the adapter only when
 * setParam next runs, so those setters should be called first. Tapping any row reports the stored
 * id to the listener, whichever row it is.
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
import com.teldania.golf.adapter.MyGolfListAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.Picture;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.AlertUtil;

//显示TA 或者我 邀请高尔夫球的View
public class GolfViewLayout extends LinearLayout {

	private DataManager dataManager;
	private NoScrollListView listView;
	private LinearLayout moreView;
	private Context mContext;
	private Near near;
	private Picture picture;
	private String startTime;
	private String action;
	private int ids;
	private Volly volly;
	private ActListener listener;
	private int item;
	private MyGolfListAdapter myGolfListAdapter;
	private String title;

	public GolfViewLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public GolfViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * The id is kept in ids and reported on every row tap.
	 */
	public void setParam(DataManager dataManager, Near near, Picture picture,
			String startTime, int id, String title) {
		this.dataManager = dataManager;
		this.near = near;
		this.picture = picture;
		this.startTime = startTime;
		this.ids = id;
		this.title = title;
		initView(mContext);
	}

	public void setVolly(Volly volly, String action) {
		this.volly = volly;
		this.action = action;
	}

	public void setListener(ActListener listener, int item) {
		this.listener = listener;
		this.item = item;
	}

	/**
	 * 初始化界面
	 */
	private void initView(Context context) {
		mContext = context;
		// moreView is null only on the first call; it inflates the layout and creates the adapter
		// once, and later calls just refresh.
		if (moreView == null) {
			moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.content, null);
			addView(moreView);
			moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			// findViewById searches this layout's children, so the inflated layout must be added
			// first.
			listView = (NoScrollListView) findViewById(R.id.list_view);
			// The context is cast to Activity, so this view must be created with an Activity
			// context.
			myGolfListAdapter = new MyGolfListAdapter((Activity) mContext,
					dataManager);
			myGolfListAdapter.setImgSize(R.dimen.height_80);
			myGolfListAdapter.setParam(near, picture, startTime, action,
					listener, title, item);
			listView.setAdapter(myGolfListAdapter);
		} else {
			myGolfListAdapter.setParam(near, picture, startTime, action,
					listener, title, item);
			myGolfListAdapter.notifyDataSetChanged();
		}
		// The handler reads listener and ids when a row is tapped, so a later setListener still
		// affects clicks.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (listener != null) {
					listener.invitation(ids);
				}
			}
		});
		// Recomputes the list height from its rows so every row shows without scrolling; runs
		// after the adapter has its data.
		AlertUtil.setListViewHeightBasedOnChildren(listView);
	}
	
	public void updateData() {
		// Needs a prior setParam, since the adapter is created there.
		myGolfListAdapter.notifyDataSetChanged();
	}

}
