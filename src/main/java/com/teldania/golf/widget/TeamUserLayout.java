/*
 * Shows one user's remark name and avatar from the layout_team_user layout. setParam stores the
 * user and rebuilds the view each time.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;

public class TeamUserLayout extends LinearLayout {

	private Context mContext;
	private RelativeLayout moreView;
	private DataManager dataManager;
	private User user;

	public TeamUserLayout(Context context) {
		super(context);
		mContext = context;
	}

	public TeamUserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setParam(DataManager dataManager, User user) {
		this.dataManager = dataManager;
		this.user = user;
		initView(mContext);
	}

	private void initView(Context context) {
		mContext = context;
		// Removing earlier children makes each setParam replace the previous user rather than add
		// a second row.
		removeAllViews();
		moreView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_team_user, null);
		addView(moreView);
		MyImageView imageView = (MyImageView) moreView.findViewById(R.id.imageView);
		TextView textView = (TextView) moreView.findViewById(R.id.textView);
		textView.setText(user.getRemarkName());
		String url = null;
		Picture picture = user.getMainPicture();
		// A null picture or a null or empty URL falls back to head_default; otherwise ImageLoader
		// loads the URL with its default options.
		if (picture != null) {
			url = picture.getUrl_280_280();
		}
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, imageView);
		} else {
			imageView.setImageResource(R.drawable.head_default);
		}
	}
}
