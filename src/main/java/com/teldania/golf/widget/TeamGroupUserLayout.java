/*
 * Builds a two-by-two grid of draggable user cells with a shared "group" label underneath, then
 * fills the cells from a list of users. setParam stores the data manager, width offset, move
 * listener and image options, then initView rebuilds the grid. initView records each cell's
 * layout, image and name views in llists in row order and adds up totalHeight. updateData must
 * follow setParam, because it walks llists by index and refreshes each cell's "group,cell"
 * position string with the new group number.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.MoveListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamLayout;

import java.util.ArrayList;

public class TeamGroupUserLayout extends LinearLayout {
	
	private Context mContext;
	private LinearLayout moreView;
	private DataManager dataManager;
	/**
	 * groupNum is zero-based and is only set by updateData; totalHeight is filled by initView;
	 * widthDp is a pixel offset subtracted from the device width and also picks one of two sizing
	 * branches.
	 */
	private int groupNum,totalHeight,widthDp;
	/**
	 * One TeamLayout per cell in creation order (cell ids 0, 1, 2, 3), so index i lines up with
	 * contentLists index i in updateData.
	 */
	private ArrayList<TeamLayout> llists;
	private MoveListener listener;
	private DisplayImageOptions options;

	public TeamGroupUserLayout(Context context) {
		super(context);
		mContext = context;
	}

	public TeamGroupUserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Each call throws away the previous grid and builds a new one, so the cells always use the
	 * listener and options passed here.
	 */
	public void setParam(DataManager dataManager, int widthDp, MoveListener listener,DisplayImageOptions options) {
		this.dataManager = dataManager;
		this.widthDp = widthDp;
		this.listener = listener;
		this.options = options;
		initView(mContext);
	}

	private void initView(Context context) {
		mContext = context;
		// Clearing the views and the list lets setParam run again without stacking a second grid
		// or keeping old TeamLayouts.
		removeAllViews();
		llists = new ArrayList<TeamLayout>();
		moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_team_grid_img, null);
		addView(moreView);
		LinearLayout vLayout = (LinearLayout) moreView.findViewById(R.id.v_layout);// 外层竖布局
		// Cell side in pixels: with a device width of 1080, widthDp 0 and image_size_l 40, ((1080
		// - 0) / 2 - 40) / 2 = 250.
		int height = setMulitGridNum(2, widthDp);
		int del = mContext.getResources().getDimensionPixelSize(R.dimen.height_18);
		int dwidth = mContext.getResources().getDimensionPixelSize(R.dimen.height_5);
		int dheight = mContext.getResources().getDimensionPixelSize(R.dimen.height_2);
		
		vLayout.setOrientation(LinearLayout.VERTICAL);
		vLayout.setBackgroundColor(Color.WHITE);
		
		//第几组样式
		final TextView tv = new TextView(context);
		LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, del + dwidth);
		tvParams.setMargins(0, 0, 0, dwidth);
		tvParams.gravity = Gravity.CENTER_HORIZONTAL;
		tv.setTextColor(context.getResources().getColor(R.color.text_description));
		tv.setBackgroundResource(R.drawable.fenzu);
		tv.setPadding(dheight, 0, dheight, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setTextSize(12);
		tv.setLayoutParams(tvParams);
		
		// 每个格子的编号，跨行递增
		int z = 0;
		// Starts with the label height (del + dwidth) plus its bottom margin; each row then adds
		// height + del + 2 * dwidth. For example, del 36, dwidth 10 and height 250 give 56 + 2 *
		// 306 = 668.
		totalHeight = del + dwidth + dwidth;
		// 添加具体的布局
		for (int j = 0; j < 2; j++) {
			// 一行的布局
			LinearLayout layout = new LinearLayout(context);
			// Row height is the cell side plus room for the name text (del) and two dwidth gaps.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height + del+ dwidth + dwidth);
			totalHeight += height + del+ dwidth + dwidth;
			for (int i = 0; i < 2; i++) {
				final DragLayout rlayout = new DragLayout(context);
				rlayout.setLayoutParams(new LayoutParams(height, LayoutParams.WRAP_CONTENT));
				
				final MyImageView imageView = new MyImageView(context);
				TextView textView = new TextView(context);
				RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(height, del);
				
				textView.setTextColor(context.getResources().getColor(R.color.text_description));
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				
				int imgHeight;
				RelativeLayout.LayoutParams imageParams = null;
				// With widthDp 0 and height 250, dwidth 10, the image side is (250 - 20) * 3 / 4 =
				// 172 with 14sp text; otherwise it is (250 - 10) * 3 / 4 = 180 with 12sp text.
				if(widthDp == 0){
					imgHeight = (height-dwidth*2)*3/4;
					imageParams = new RelativeLayout.LayoutParams(imgHeight, imgHeight);
					textView.setTextSize(14);
					imageParams.setMargins(dwidth*3, dwidth*3, dwidth*3, dwidth);
					textParams.setMargins(0, 0, 0, 0);
				}else{
					imgHeight = (height-dwidth)*3/4;
					imageParams = new RelativeLayout.LayoutParams(imgHeight, imgHeight);
					textView.setTextSize(12);
					imageParams.setMargins(dwidth, dwidth*3, dwidth, dwidth);
					textParams.setMargins(0, 0, 0, 0);
				}
				
				imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageView.setLayoutParams(imageParams);
				// Every image gets id 99, and the name text's BELOW rule refers to that id; each
				// cell holds exactly one image.
				imageView.setId(99);
				// Cell ids run in row order: the first row gets 0 and 1, the second 2 and 3. The
				// image tag holds only the column (0 or 1).
				rlayout.setId(z);
				imageView.setTag(i);
				textParams.addRule(RelativeLayout.BELOW, 99);//对齐到图片下面
				textView.setLayoutParams(textParams);
				rlayout.setListener(listener, true);
				// This string holds groupNum as it was when setParam ran. updateData refreshes
				// it, while the long-click string is built at click time.
				rlayout.setPosition(groupNum+","+rlayout.getId());
				rlayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog((Integer) imageView.getTag());
					}
				});
				rlayout.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Returning false leaves the long press unconsumed when no listener was
						// given.
						if(listener == null)
							return false;
						return listener.longClick(groupNum+","+rlayout.getId(), rlayout, true);
					}
				});
				rlayout.addView(imageView);
				rlayout.addView(textView);
				
				layout.addView(rlayout);
				// keyline
				if (i == 0) {
					layout.addView(addLine(mContext, LayoutParams.MATCH_PARENT, j));
				}
				
				TeamLayout teamLayout = new TeamLayout();
				teamLayout.setLayout(rlayout);
				teamLayout.setImageView(imageView);
				teamLayout.setTextView(textView);
				// All four TeamLayouts share the same group label view.
				teamLayout.setGroupView(tv);
				llists.add(teamLayout);
				z++;
			}
			layout.setLayoutParams(params);
			vLayout.addView(layout);
			// A horizontal divider goes only between the two rows.
			if (j == 0) {
				vLayout.addView(addLanLine(mContext,LayoutParams.MATCH_PARENT, j));
			}
		}
		vLayout.addView(tv);
	}
	public int getTotalHeight(){
		return totalHeight;
	}

	/**
	 * Draws a vertical line of height_05 width. The first row's line has a top margin and the
	 * second row's a bottom margin, so the divider stops short of the grid's outer edges.
	 */
	private TextView addLine(Context context, int height, int i) {
		int lineh = mContext.getResources().getDimensionPixelSize(R.dimen.height_05);
		TextView textView = new TextView(context);
		int sl = mContext.getResources().getDimensionPixelSize(R.dimen.image_size_sl);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(lineh, height);
		textView.setBackgroundColor(context.getResources().getColor(R.color.setting_line));
		if (i == 0) {
			lParams.setMargins(0, sl, 0, 0);
		} else {
			lParams.setMargins(0, 0, 0, sl);
		}
		textView.setLayoutParams(lParams);
		return textView;
	}

	/**
	 * Draws a horizontal line of height_05 thickness, inset by image_size_sl on both sides.
	 */
	private TextView addLanLine(Context context, int height, int j) {
		int lineh = mContext.getResources().getDimensionPixelSize(R.dimen.height_05);
		TextView textView = new TextView(context);
		int sl = mContext.getResources().getDimensionPixelSize(R.dimen.image_size_sl);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(height, lineh);
		lParams.setMargins(sl, 0, sl, 0);
		textView.setBackgroundColor(context.getResources().getColor(R.color.setting_line));
		textView.setLayoutParams(lParams);
		return textView;
	}
	
	private void showDialog(final int position){
		
	}

	/**
	 * contentLists needs at least llists.size() entries, since each cell reads the user at its own
	 * index.
	 */
	public void updateData(ArrayList<User> contentLists,int groupNum) {
		this.groupNum = groupNum;
		for (int i = 0; i < llists.size(); i++) {
			User user = contentLists.get(i);
			ImageView imageView = llists.get(i).getImageView();
			TextView textView = llists.get(i).getTextView();
			TextView groupView = llists.get(i).getGroupView();
			textView.setText(user.getEventRemarkName());
			String url = user.getMainPicture().getUrl_280_280();
			// Selected users show their 280 picture, or head_default when the URL is null or
			// empty; unselected users get a fixed drawable instead.
			if(user.isSelect()){
				if (url != null && !url.equals("")) {
					ImageLoader.getInstance().displayImage(url, imageView , options);
				} else {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_default, imageView , options);
				}
			} else {
				ImageLoader.getInstance().displayImage("drawable://2130837852", imageView , options);
			}
			llists.get(i).setNum(groupNum);
			// The cell is reached through the image's parent, which works because initView adds
			// each image directly to its DragLayout.
			DragLayout cell = (DragLayout) imageView.getParent();
			cell.setPosition(groupNum + "," + cell.getId());
			// The label is one-based: groupNum 0 shows "第 1 组".
			groupView.setText("第 " + (groupNum+1) + " 组");
		}
	}

	/**
	 * Replacing the list changes which views updateData writes to. Each entry's image view must
	 * sit directly in a DragLayout, because updateData casts the image's parent to one.
	 */
	public void setLlists(ArrayList<TeamLayout> llists) {
		this.llists = llists;
	}

	public ArrayList<TeamLayout> getLlists() {
		return llists;
	}

	private int setMulitGridNum(int size,int widthDp) {
		return getWidth(size,widthDp);
	}

	/**
	 * Takes half of the device width minus widthDp, subtracts image_size_l, and divides by the
	 * column count; dataManager must already be set.
	 */
	private int getWidth(int num, int widthDp) {
		int iwidth = mContext.getResources().getDimensionPixelSize(R.dimen.image_size_l);
		return ((dataManager.getDeviceWidth(mContext) - widthDp) / 2 - iwidth) / num;
	}
}
