/*
 * Renders team members as avatar-and-name cells, unwrapping each TeamMembers entry to its User.
 * The list is chunked into rows of `size`, but cell width always comes from the full device width
 * split into 6. setParam stores the list and rebuilds immediately. setIsSignle limits the build to
 * the first row and must be called beforehand. Names are kept to one line and cut with an
 * ellipsis, and missing picture URLs fall back to the default head image.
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
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamMembers;

import java.util.ArrayList;

public class TeamGridLayout extends LinearLayout implements
		ExecutionListener {
	private LinearLayout moreView;
	private DataManager dataManager;
	private Context mContext;
	private int widthDb;
	private int size;
	private ArrayList<TeamMembers> contentLists;
	private boolean signle;
	private ExecutionListener listener;

	public TeamGridLayout(Context context) {
		super(context);
		mContext = context;
	}

	public TeamGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	public void setParam(DataManager dataManager,
			ArrayList<TeamMembers> contentLists, int widthDb, int size) {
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
		// Fixed divisor of 6 whatever `size` is: a 1080 px device with widthDb 60 gives (1080 -
		// 60) / 6 = 170 px per cell.
		int height = setMulitGridNum(6, widthDb);
		int del=mContext.getResources().getDimensionPixelSize(R.dimen.height_20);
		int dwidth=mContext.getResources().getDimensionPixelSize(R.dimen.height_5);
		int count = 0;
		// Ceiling row count; 13 members with size 6 gives 3 rows, the last holding one cell.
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
				// Each entry must carry a member, because the name and picture are read from it
				// directly.
				User user = contentLists.get(i).getMember();
				RelativeLayout rlayout = new RelativeLayout(context);
				rlayout.setLayoutParams(new LayoutParams(height,
						LayoutParams.WRAP_CONTENT));
				MyImageView imageView;
				TextView textView;
				RelativeLayout.LayoutParams imageParams, textParams;
				imageView = new MyImageView(context);
				textView = new TextView(context);
				imageParams = new RelativeLayout.LayoutParams(height - dwidth,
						height - dwidth);
				textParams = new RelativeLayout.LayoutParams(height, del);
				textView.setTextColor(context.getResources().getColor(
						R.color.text_description));
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine(true);
				// Unlike the quiz grid, long names end in an ellipsis instead of being clipped at
				// the cell edge.
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setTextSize(12);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageParams.setMargins(0, dwidth, dwidth, 0);
				textParams.setMargins(0, 0, dwidth, 0);
				imageView.setLayoutParams(imageParams);
				imageView.setId(1);
				imageView.setTag(i);
				// The name sits under the avatar; the avatar has id 1 within this cell's
				// RelativeLayout.
				textParams.addRule(RelativeLayout.BELOW, 1);
				textView.setLayoutParams(textParams);
				textView.setText(user.getRemarkName());
				if (user.getMainPicture() == null
						|| user.getMainPicture().getUrl_280_280() == null
						|| user.getMainPicture().getUrl_280_280().equals(""))
					imageView.setImageResource(R.drawable.head_default);
				else
					ImageLoader.getInstance().displayImage(
							user.getMainPicture().getUrl_280_280(), imageView);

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
			// With signle set, only the first `size` members are shown.
			if (signle) {
				break;
			}
		}
	}

	private int setMulitGridNum(int count, int widthDp) {
		return getWidth(count, widthDp);
	}

	private int getWidth(int num, int widthDp) {
		// Width calculation used for every cell; widthDb is the horizontal space kept out of the
		// grid.
		return (dataManager.getDeviceWidth(mContext) - widthDp) / num;
	}

	private void showDialog(int position) {
	}

	@Override
	public void execution(String value) {
		dataManager.downLoadPicture((Activity) mContext, value);
	}
}
