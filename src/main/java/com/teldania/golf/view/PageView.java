/*
 * Shows Picture items as full-size images in a pager. initChildView installs an inline adapter
 * that makes one ImageView per page, loads each picture's raw URL into it and removes it when the
 * pager discards the page. It then registers for page changes and builds the dots.
 */
package com.teldania.golf.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Picture;
import com.teldania.golf.util.ImageUrl;

import java.util.ArrayList;

/**
 * Full-screen pager of pictures at their full size, with indicator dots. Tapping a picture sends
 * its position to the listener as a decimal string.
 */
public class PageView extends BaseTabView<Picture> {

	public static PageView createView(Context context, DataManager dataManager, ArrayList<Picture> lists) {
		PageView view = new PageView(context, dataManager);
		view.setParams(lists);
		return view;
	}

	public PageView(Context context, DataManager dataManager) {
		super(context, dataManager);
	}

	public void initChildView(ViewPager viewPager, LinearLayout ll_point) {
		this.viewPager = viewPager;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return lists.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are keyed by their ImageView itself, which instantiateItem returns and
				// destroyItem removes.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(context);
				// FIT_CENTER keeps the whole picture visible, letterboxed if needed, where the
				// banner's CENTER_CROP fills and cuts.
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageUrl.displayImage(lists.get(position).getRawPicAccessUrl(), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (showDialogListener != null) {
							// The position is captured when the page is made, but the listener is
							// looked up at tap time, so it can be set later.
							showDialogListener.setPositiveAction(position + "");
						}
					}
				});
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(this);
		initPoint(ll_point);
	}
}
