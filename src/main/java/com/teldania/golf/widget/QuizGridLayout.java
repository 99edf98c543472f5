/*
 * Lays out users as avatar-and-name cells in rows of `size`, with cell width taken from half the
 * device width. setParam stores the list and rebuilds immediately. setIsSignle must be called
 * first to limit the build to the first row. A user without a usable picture URL gets a default
 * head image. Tapping an avatar does not open anything locally; it sends "pos,index" to the outer
 * listener, so that listener must be set before any tap.
 */
package com.teldania.golf.widget;

import android.app.Activity;
import android.content.Context;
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
import com.teldania.golf.model.User;

import java.util.ArrayList;

public class QuizGridLayout extends LinearLayout implements
		ExecutionListener {
	private LinearLayout moreView;
	private DataManager dataManager;
	private Context mContext;
	private PhotoGridAdapter contentAdapter;
	private int widthDb;
	private int size;
	private ArrayList<User> contentLists;
	/**
	 * When true, only the first row is built and the remaining users are not shown.
	 */
	private boolean signle;
	private ExecutionListener listener;
	private int pos;

	public QuizGridLayout(Context context) {
		super(context);
		mContext = context;
	}

	public QuizGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setListener(ExecutionListener listener,int pos) {
		this.listener = listener;
		this.pos=pos;
	}

	public void setParam(DataManager dataManager,
			ArrayList<User> contentLists, int widthDb, int size) {
		this.dataManager = dataManager;
		this.contentLists = contentLists;
		this.widthDb = widthDb;
		this.size = size;
		initView(mContext);
	}

	public void setIsSignle(boolean signle) {
		this.signle = signle;
	}

	private void initView(Context context) {
		this.mContext = context;
		removeAllViews();
		moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.photo_grid_img, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout vLayout = (LinearLayout) moreView
				.findViewById(R.id.v_layout);
		// Here the divisor is `size` itself: a 1080 px device with widthDb 40 and size 4 gives
		// (540 - 40) / 4 = 125 px per cell.
		int height = setMulitGridNum(size, widthDb);
		int del=mContext.getResources().getDimensionPixelSize(R.dimen.height_18);
		int dwidth=mContext.getResources().getDimensionPixelSize(R.dimen.height_5);
		int count = 0;
		// Same ceiling row count as in the photo grid; 9 users with size 4 gives 3 rows.
		if (contentLists.size() % size == 0)
			count = contentLists.size() / size;
		else
			count = contentLists.size() / size + 1;
		for (int j = 0; j < count; j++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			final int z = j * size;
			for (int i = z; i < z + size; i++) {
				if (i >= contentLists.size())
					break;
				User user = contentLists.get(i);
				RelativeLayout rlayout = new RelativeLayout(context);
				rlayout.setLayoutParams(new LayoutParams(height,LayoutParams.WRAP_CONTENT));
				MyImageView imageView;
				TextView textView;
				RelativeLayout.LayoutParams  imageParams, textParams;
				imageView = new MyImageView(context);
				textView= new TextView(context);
				// The avatar is shrunk by dwidth and given a matching top and right margin, so
				// neighbouring cells are separated by that gap while the name below keeps the full
				// cell width.
				imageParams = new RelativeLayout.LayoutParams(height-dwidth, height-dwidth);
				textParams= new RelativeLayout.LayoutParams(height,del);
				textView.setTextColor(context.getResources().getColor(R.color.text_description));
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine(true);
				textView.setTextSize(12);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageParams.setMargins(0, dwidth, dwidth, 0);
				textParams.setMargins(0, 0, dwidth, 0);
				imageView.setLayoutParams(imageParams);
				imageView.setId(1);
				imageView.setTag(i);
				 // Places the name under the view whose id is 1, the avatar in this cell.
				 textParams.addRule(RelativeLayout.BELOW, 1);
				textView.setLayoutParams(textParams);
				textView.setText(user.getRemarkName());
				// Falls back to the bundled default head when the picture object, its URL or the
				// URL text is missing; only a non-empty URL goes to the image loader.
				if (user.getMainPicture()==null||user.getMainPicture().getUrl_280_280() == null
						|| user.getMainPicture().getUrl_280_280().equals("")) 
				imageView.setImageResource(R.drawable.head_default);
				else
				ImageLoader.getInstance().displayImage(user.getMainPicture().getUrl_280_280(), imageView);
					
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				
						showDialog((Integer) imageView.getTag());
					}
				});
				rlayout.addView(imageView);
				rlayout.addView(textView);

				layout.addView(rlayout);

			
			}
			vLayout.addView(layout);
			// Stops after the first row has been added to the container.
			if (signle) {
				break;
			}
		}
	}

	private int setMulitGridNum(int count, int widthDp) {
		return getWidth(count, widthDp);
	}

	private int getWidth(int num, int widthDp) {
		return (dataManager.getDeviceWidth(mContext) / 2 - widthDp) / num;
	}

	private int getWidth(Context context, int size) {
		return context.getResources().getDimensionPixelSize(size);

	}

	private void showDialog(int position) {
		// Note the order, which is the reverse of the photo grid: grid index first, then user
		// index, for example "0,3".
		listener.execution(pos + "," + position);
	}

	public void updateData() {
		// Without an adapter, it rebuilds from the stored list; calling it before setParam fails
		// because there is no list yet.
		if (contentAdapter != null)
			contentAdapter.notifyDataSetChanged();
		else
			initView(mContext);
	}

	
	@Override
	public void execution(String value) {
		dataManager.downLoadPicture((Activity) mContext, value);
	}
}
