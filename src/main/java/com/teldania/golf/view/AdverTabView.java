package com.teldania.golf.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.adver.Advertisement;
import com.teldania.golf.util.ImageUrl;

/**
 * Banner pager of advertisements, one picture per page. The items are the Advertisements of
 * either the home screen (model.adver) or the old index screen (model.score). Tapping a picture
 * sends its position to the listener as a decimal string.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class AdverTabView extends BaseTabView {

	public AdverTabView(Context context, DataManager dataManager) {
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
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageUrl.displayImage(getPicturePath(lists.get(position)), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (showDialogListener != null) {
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

	/**
	 * Sets the banner height in pixels on the pager itself.
	 */
	public void setAdverFragHeight(int height) {
		this.frameheight = height;
		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		layoutParams.height = height;
		viewPager.setLayoutParams(layoutParams);
	}

	private String getPicturePath(Object item) {
		if (item instanceof Advertisement) {
			return ((Advertisement) item).getMainPicturePath();
		}
		return ((com.teldania.golf.model.score.Advertisement) item).getMainPicturePath();
	}
}
