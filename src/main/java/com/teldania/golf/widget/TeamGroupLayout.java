/*
 * Builds a two-column block for team groups plus one "add" tile. setParam records the group count
 * and builds rows for ceil(count/2). If the count is odd, the add tile fills the empty second slot
 * of the last row. If it is even, the tile goes in a new left-aligned row underneath. Tapping add
 * raises the local count and rebuilds, so the tile moves between these two placements on every
 * tap.
 */
package com.teldania.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.PhotoGridAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.team.TeamGroup;
import com.teldania.golf.model.team.TeamLayout;

import java.util.ArrayList;

public class TeamGroupLayout extends LinearLayout implements
		ExecutionListener {
	private LinearLayout moreView;
	private DataManager dataManager;
	private Context mContext;
	private PhotoGridAdapter contentAdapter;
	private int size;
	private ArrayList<TeamGroup> contentLists;
	private ArrayList<TeamLayout> rlists;
	private ArrayList<TeamGroupUserLayout> lLists;
	/**
	 * Kept so the add handler can rebuild with the same scroll view that setParam received.
	 */
	private MScrollView scrollView;

	public TeamGroupLayout(Context context) {
		super(context);
		mContext = context;
	}

	public TeamGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setParam(DataManager dataManager,
			ArrayList<TeamGroup> contentLists,MScrollView scrollView) {
		this.dataManager = dataManager;
		this.contentLists = contentLists;
		this.scrollView=scrollView;
		// The count is captured once, so later changes to the caller's list are ignored until
		// setParam runs again, while add taps change only this counter.
		size = contentLists.size();
		initView(mContext,scrollView);
	}

	private void initView(final Context context,final MScrollView scrollView) {
		this.mContext = context;
		// Both lists are replaced on every rebuild, so a reference obtained earlier through
		// getlLists goes stale after the next rebuild.
		rlists=new ArrayList<TeamLayout>();
		lLists=new ArrayList<TeamGroupUserLayout>();
		removeAllViews();
		moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.photo_grid_img, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout vLayout = (LinearLayout) moreView
				.findViewById(R.id.v_layout);
		int height = 0;
		int dwidth=mContext.getResources().getDimensionPixelSize(R.dimen.height_5);
		// row is floor(size/2) and lan is ceil(size/2); for size 5 that gives row 2 and lan 3.
		int row = size / 2;
		int lan = size-row ;
		boolean isAdd=false;
		// Running slot counter across all rows. With size 5 it reaches 5 at the second slot of the
		// third row, which triggers the add tile. With size 4 it reaches 4 only after the last
		// increment, so no row gets the tile.
		int z = 0;
		for (int j = 0; j < lan; j++) {
			LinearLayout layout = new LinearLayout(context);
			// Weight 1 with a top margin of dwidth spaces the rows evenly down the container.
			LayoutParams params=new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
			params.setMargins(0, dwidth, 0, 0);
			layout.setLayoutParams(params);
			for (int i = 0; i < 2; i++) {
				// odd count: the add button fills the second slot of the last row
				if (z == size&&i==1) {
					isAdd=true;
					layout.addView(addView(height,false));
					break;
				}
				z++;
			}
			vLayout.addView(layout);
		}
		// Even count: the tile was not placed in a row, so it is appended below as a left-side
		// tile.
		if(!isAdd){
			vLayout.addView(addView(height,true));
		}
		
		
	}

	private View addView(int height,boolean isLeft){
		View headView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_group_add, null);
		TextView tvAdd = (TextView) headView.findViewById(R.id.tvAdd);
		RelativeLayout addlayout=(RelativeLayout) headView.findViewById(R.id.addlayout);
		int h=getResources().getDimensionPixelSize(R.dimen.image_size_layout_h);
		int widthDp = mContext.getResources().getDimensionPixelSize(R.dimen.image_size_w);
		int iwidth = mContext.getResources().getDimensionPixelSize(R.dimen.image_size_l);
		// Tile width is half of (device width minus image_size_w), minus image_size_l; the height
		// comes from image_size_layout_h.
		LayoutParams params=new LayoutParams((dataManager.getDeviceWidth(mContext) -widthDp) / 2-iwidth,h);
		int dwidth=mContext.getResources().getDimensionPixelSize(R.dimen.height_5);
		// A left tile gets left and top margins; a tile in a row's second slot gets only a right
		// margin, which matches the row's own top spacing.
		if(isLeft)
			params.setMargins(dwidth, dwidth, 0, 0);
		else
			params.setMargins(0, 0, dwidth, 0);
		addlayout.setLayoutParams(params);
		tvAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dataManager.showToast("add");
				// Only the local count grows (for example 5 to 6), and the rebuild then moves the
				// add tile from the last row's second slot to a new row of its own.
				size=size+1;
				initView(mContext,scrollView);
				
			}
		});
		return headView;
	}
	public void updateData() {
		if (contentAdapter != null) {
			contentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void execution(String value) {
		// Forwards the value to the data manager's picture download, using the hosting Activity;
		// the context must be an Activity for the cast to succeed.
		dataManager.downLoadPicture((Activity) mContext, value);

	}
	public ArrayList<TeamLayout> getlLists(){
		
		// Returns the TeamLayout list created by the latest rebuild.
		return rlists;
	}
}
