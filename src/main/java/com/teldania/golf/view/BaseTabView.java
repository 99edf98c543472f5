/*
 * Holds the item list, the pager and the tap listener that the pager views share, and keeps a row
 * of indicator dots in step with the pager. A subclass's initChildView stores the pager, sets its
 * adapter, registers this object for page changes and then calls initPoint. setParams must come
 * first, since initPoint reads lists.size(). After that, each page selection calls draw_Point,
 * which marks the dot at that index as focused and every other dot plain.
 */
package com.teldania.golf.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShowDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of pages made from a list of items, with a row of indicator dots that follows the
 * current page. Subclasses fill the pager in initChildView and call initPoint for the dots.
 */
public abstract class BaseTabView<T> implements ViewPager.OnPageChangeListener {

	protected Context context;
	protected DataManager dataManager;
	protected ViewPager viewPager;
	/**
	 * The same list object the caller passed to setParams; pages and dots are built from it.
	 */
	protected List<T> lists;
	protected ShowDialogListener showDialogListener;
	/**
	 * Pixel height returned by getFrameheight: setFragHeight converts a dimension resource id,
	 * while setBackgroundHeight stores pixels as given.
	 */
	protected int frameheight;
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

	public BaseTabView(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParams(List<T> lists) {
		this.lists = lists;
	}

	public List<T> getParams() {
		return lists;
	}

	/**
	 * 提供回调处理对象
	 */
	public void setListener(ShowDialogListener showDialogListener) {
		this.showDialogListener = showDialogListener;
	}

	/**
	 * Takes the frame height from a dimension resource.
	 */
	public void setFragHeight(int height) {
		this.frameheight = context.getResources().getDimensionPixelSize(height);
	}

	public void setBackgroundHeight(int height) {
		this.frameheight = height;
	}

	public int getFrameheight() {
		return frameheight;
	}

	public void setDisplayedChild(int index) {
		viewPager.setCurrentItem(index);
	}

	/**
	 * One dot per item in ll_point.
	 */
	protected void initPoint(LinearLayout ll_point) {
		// Replaced along with ll_point's old children, so a repeat call leaves exactly
		// lists.size() dots and draw_Point touches only the current ones.
		imageViews = new ArrayList<ImageView>();
		ll_point.removeAllViews();
		for (int i = 0; i < lists.size(); i++) {
			ImageView point = new ImageView(context);
			point.setImageResource(R.drawable.indicator);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp: 10 on each side puts 20 pixels between neighbouring
			// dots.
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			ll_point.addView(point, layoutParams);
			imageViews.add(point);
		}
	}

	/**
	 * 绘制Point
	 */
	public void draw_Point(int index) {
		for (int i = 0; i < imageViews.size(); i++) {
			// An index outside 0 to size-1 leaves every dot plain, e.g. -1 on three dots.
			imageViews.get(i).setImageResource(i == index ? R.drawable.indicator_focused : R.drawable.indicator);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		draw_Point(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
