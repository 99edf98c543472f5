/*
 * Builds a grid of team payment members. Each cell shows an avatar, a remark name, a charge line
 * made of title plus amount, and an optional delete badge. setParam stores the data and rebuilds
 * the grid, and updateData rebuilds it again from the same list. setVisivity and setListener must
 * be called before a build for the badge state and click handling to apply. Avatar taps and long
 * presses report the member index and this grid's pos to the PayExecutionListener. The class's own
 * ExecutionListener callback asks DataManager to download a picture.
 */
package com.teldania.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.PhotoGridAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.PayExecutionListener;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.model.team.pay.TeamPayMembers;

import java.util.ArrayList;

public class PayGridLayout extends LinearLayout implements ExecutionListener{
	
	private LinearLayout moreView;
	private PhotoGridAdapter contentAdapter;
	private Context mContext;
	private ArrayList<TeamPayMembers> contentLists;
	private DataManager dataManager;
	private int widthDb;
	private int size;
	private boolean gone;
	private PayExecutionListener listener;
	private int pos;
	private String title;

	public PayGridLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public PayGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	
	/**
	 * pos identifies this grid among several and is appended to each click value as "index,pos".
	 */
	public void setListener(PayExecutionListener listener,int pos) {
		this.listener = listener;
		this.pos = pos;
	}
	
	/**
	 * When true the delete badges are shown, otherwise hidden. The flag is read only while
	 * building, so call updateData after changing it.
	 */
	public void setVisivity(boolean gone) {
		this.gone = gone;
	}
	
	public void setParam(DataManager dataManager,ArrayList<TeamPayMembers> contentLists,int widthDb,int size,String title){
		this.dataManager = dataManager;
		this.contentLists = contentLists;
		this.widthDb = widthDb;
		this.size = size;
		this.title = title;
		initView(mContext);
	}
	
	/**
	 * Rebuilds from scratch: all children are removed and the layout is reinflated, so repeated
	 * calls never stack grids.
	 */
	private void initView(Context context){
		mContext = context;
		removeAllViews();
		moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.photo_grid_img, null);
		addView(moreView);
		moreView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout vLayout = (LinearLayout) moreView.findViewById(R.id.v_layout);
		int del = mContext.getResources().getDimensionPixelSize(R.dimen.height_18);
		int dwidth = mContext.getResources().getDimensionPixelSize(R.dimen.height_10);
		int dTop = mContext.getResources().getDimensionPixelSize(R.dimen.height_5);
		int count = 0;
		// The row count is the ceiling of members over size, so 7 members with size 3 give 2 full
		// rows plus 1, 3 in all. size must be non-zero or the division throws ArithmeticException.
		if (contentLists.size()%size==0) {
			count = contentLists.size()/size;
		} else {
			count = contentLists.size()/size+1;
		}
		// Cell width in pixels is the device width minus widthDb, split into size equal columns,
		// for example (1080 - 60) / 4 = 255.
		int height = setMulitGridNum(size,widthDb);
		for (int j = 0; j < count; j++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
	                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			// Row j holds indices j*size up to but not including (j+1)*size, capped at the list
			// end so the last row may be short.
			for (int i = j*size; i < size+(j*size) && i < contentLists.size(); i++) {
				final TeamPayMembers teampayMember = contentLists.get(i);
				TeamMembers teamMember = teampayMember.getMember();
				RelativeLayout rlayout = new RelativeLayout(context);
				rlayout.setLayoutParams(new LinearLayout.LayoutParams(
		                height, LayoutParams.WRAP_CONTENT));
				
				//组件声明
				final MyImageView imageView = new MyImageView(context);
				final ImageView delete = new ImageView(context);
				TextView textView = new TextView(context);
				TextView tvCharge = new TextView(context);
				//布局参数
				RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
						height-dwidth, height-dwidth);
				RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
						del, del);
				RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
						height, del);
				RelativeLayout.LayoutParams tvChargeParams = new RelativeLayout.LayoutParams(
						height, del);
				//样式设置
				textView.setTextColor(context.getResources().getColor(R.color.foot_black));
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setTextSize(14);
				
				tvCharge.setTextColor(context.getResources().getColor(R.color.text_description));
				tvCharge.setGravity(Gravity.CENTER);
				tvCharge.setSingleLine(true);
				tvCharge.setEllipsize(TextUtils.TruncateAt.END);
				tvCharge.setTextSize(10);
				tvCharge.setBackgroundResource(R.drawable.corners_grey);
				
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				//对齐方式
				imageParams.setMargins(0, dTop, dwidth, 0);
				deleteParams.setMargins(0, dTop, dwidth, 0);
				textParams.setMargins(0, 0, dwidth, 0);
				tvChargeParams.setMargins(0, dTop, dwidth, 0);
				// The avatar is a square dwidth smaller than the cell, and its dwidth right margin
				// fills out the cell's width. The badge and both text lines are del pixels tall.
				imageView.setLayoutParams(imageParams);
				// Ids 1 and 2 are referenced only by rules inside the same cell's RelativeLayout,
				// so reusing them in every cell still anchors each badge and text to its own
				// avatar.
				imageView.setId(1);
				textView.setId(2);
				deleteParams.addRule(RelativeLayout.ALIGN_RIGHT,1);
				deleteParams.addRule(RelativeLayout.ALIGN_TOP,1);
				delete.setLayoutParams(deleteParams);
				textParams.addRule(RelativeLayout.BELOW,1);
				textView.setLayoutParams(textParams);
				tvChargeParams.addRule(RelativeLayout.BELOW,2);
				tvCharge.setLayoutParams(tvChargeParams);
				
				//数据参数
				imageView.setTag(i);
				// The badge's tag holds the member index that both click handlers read back.
				delete.setTag(i);
				delete.setImageResource(R.drawable.red_delete);
				textView.setText(teamMember.getMember().getRemarkName());
				tvCharge.setText(title+teampayMember.getAmount());
				// Falls back to the default head image when the member has no picture or its 280
				// by 280 URL is null or empty.
				if (teamMember.getMember().getMainPicture() != null&&teamMember.getMember().getMainPicture().getUrl_280_280()!=null&&!teamMember.getMember().getMainPicture().getUrl_280_280().equals("")) {
					ImageLoader.getInstance().displayImage(teamMember.getMember().getMainPicture().getUrl_280_280(), imageView);
				} else {
					imageView.setImageResource(R.drawable.head_default);
				}
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// For example, the third member in grid 1 sends "2,1". The listener must
						// be set before the first tap.
						listener.execution(delete.getTag()+","+pos);
					}
				});
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return listener.toLongClick(delete.getTag()+","+pos);
					}
				});
				
				rlayout.addView(imageView);
				rlayout.addView(textView);
				rlayout.addView(tvCharge);
				rlayout.addView(delete);
				layout.addView(rlayout);
				if (gone) {
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.GONE);
				}
			}
			
			vLayout.addView(layout);
		}
	}

	private int setMulitGridNum(int size,int widthDp){
		return getWidth(size,widthDp);
	}
	
	private int getWidth(int num,int widthDp){
		// Integer division drops any remainder, so the columns together may fall a few pixels
		// short of the available width.
		return (dataManager.getDeviceWidth(mContext) - widthDp) / num;
	}
	
	private int getWidth(Context context, int size) {
		return context.getResources().getDimensionPixelSize(size);
	}
	
	public void updateData() {
		if (contentLists != null) {
			initView(mContext);
		}
	}


	@Override
	public void execution(String value) {
		// mContext must be an Activity for this cast to succeed.
		dataManager.downLoadPicture((Activity)mContext, value);
	}
}
