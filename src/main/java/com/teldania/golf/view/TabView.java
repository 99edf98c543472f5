/*
 * Builds a swipeable image gallery in a ViewFlipper, one page per Picture, with a row of indicator
 * dots, and turns gestures into page changes or a callback. initChildView must run before gestures
 * arrive, because it fills the page list that getPageIndex searches and, through initPoint, the
 * dot list that draw_Point updates. A page shows its large cached image when that file exists;
 * otherwise it starts loading the large image through LogImageLoader and shows the small cached
 * file meanwhile if there is one. Taps and short flings report the current page index as a string
 * to the ShowDialogListener, and long flings change pages with slide animations, wrapping at the
 * ends.
 */
package com.teldania.golf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.LogImageLoader;
import com.teldania.golf.listener.BitmapListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Picture;
import com.teldania.golf.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

public class TabView implements GestureDetector.OnGestureListener {

	private ViewFlipper flipper;
	private GestureDetector detector;
	private Context context;
	private DataManager dataManager;
	/**
	 * Pictures in page order: index i here matches flipper child i, views entry i and dot i.
	 */
	private ArrayList<Picture> bitmapLists;

	private ShowDialogListener showDialogListener;

	private LogImageLoader imageLoader;

	private int frameheight;
	private int bitmapHeight;

	/**
	 * Carries page image params between steps of initChildView; when a bitmap fails to decode,
	 * setBitmap hands back whatever value this held before.
	 */
	private RelativeLayout.LayoutParams layoutParams = null;

	private ArrayList<ImageView> imageViews;

	private ArrayList<View> views;

	public static TabView createView(Context context, DataManager dataManager,
			ArrayList<Picture> bitmapLists) {

		return new TabView(context, dataManager, bitmapLists);
	}

	public TabView(Context context, DataManager dataManager,
			ArrayList<Picture> bitmapLists) {
		this.context = context;
		this.dataManager = dataManager;
		this.bitmapLists = bitmapLists;
		// The callbacks below run only for touches passed to this detector, which getDetector
		// exposes.
		this.detector = new GestureDetector(this);

		this.imageLoader = LogImageLoader.createImageLoader(context,
				dataManager, R.drawable.ren);
		// Each new TabView starts with its loader's cache emptied.
		imageLoader.clearCache();
	}

	public void setFilpper(ViewFlipper flipper) {
		this.flipper = flipper;
	}

	public void setDisplayedChild(int index) {
		flipper.setDisplayedChild(index);
	}

	public void setFragHeight(int height) {
		// Takes a dimension resource id and stores its pixel size, while setBackgroundHeight
		// stores a raw pixel value in the same field.
		this.frameheight = context.getResources().getDimensionPixelSize(height);
	}

	public void setBackgroundHeight(int height) {
		this.frameheight = height;
	}

	/**
	 * 提供回调处理对象
	 * 
	 * @param showDialogListener
	 */
	public void setListener(ShowDialogListener showDialogListener) {
		this.showDialogListener = showDialogListener;
	}

	/**
	 * 按指定宽度等比缩放图片
	 * 
	 * @param bitmap
	 * @return Bitmap
	 */
	Bitmap getBitmap(Bitmap bitmap, int width) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();

		// Both axes use the same factor so the aspect ratio holds: a 400x300 bitmap at width 800
		// gives a scale of 2 and a result of 800x600.
		float scale = ((float) width) / w;

		matrix.postScale(scale, scale);

		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	private void initPoint(LinearLayout ll_point) {

		imageViews = new ArrayList<ImageView>();

		LinearLayout.LayoutParams layoutParams;

		// 每添加一个页面就添加一个点
		ll_point.removeAllViews();

		// One dot per picture in page order, so an index into imageViews equals a page index.
		for (int i = 0; i < bitmapLists.size(); i++) {
			// 初始化小圆点
			ImageView point = new ImageView(context);
			point.setBackgroundResource(R.drawable.indicator);

			// 初始化布局参数，宽高包裹内容
			layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

			// 设置小圆点左右之间的间隔
			layoutParams.leftMargin = 10;
			// Margins are in raw pixels, not dp.
			layoutParams.rightMargin = 10;

			ll_point.addView(point, layoutParams); // 往容器里面添加小圆点
			imageViews.add(point);

		}

	}

	public void initChildView(ViewFlipper flipper, LinearLayout ll_point) {

		this.flipper = flipper;
		views = new ArrayList<View>();

		// Old pages are removed, and views is reset above, so a repeated call neither stacks
		// duplicates nor shifts indices.
		flipper.removeAllViews();

		ImageView imageView;
		RelativeLayout.LayoutParams pageParams;

		pageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < bitmapLists.size(); i++) {

			RelativeLayout imageLayout = new RelativeLayout(context);
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// Cache files are named by the decimal hashCode of each URL inside DataManager's image
			// directory; the 280x280 image and the raw image have separate files.
			String filename = String.valueOf(bitmapLists.get(i).getUrl_280_280()
					.hashCode());
			String bigFileName = String.valueOf(bitmapLists.get(i).getRawPicAccessUrl()
					.hashCode());

			File file = new File(dataManager.getmImageDir(), filename);
			File bigFile = new File(dataManager.getmImageDir(), bigFileName);

			if (bigFile.exists()) {
				// A cached large image is decoded against the device width, and setBitmap sizes
				// the view from it.
				layoutParams = getBitmap(bigFile, layoutParams, imageView);
			} else {
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageLoader.DisplayImage(bitmapLists.get(i).getRawPicAccessUrl(),
						imageView, dataManager.getDeviceWidth(context));

				// The callback resizes whichever ImageView the loader hands back, using that
				// view's own RelativeLayout params, so it applies to the page the bitmap belongs
				// to.
				imageLoader.setListener(new BitmapListener() {

					@Override
					public void execution(Bitmap bitmap, ImageView imageView) {
						imageView.setLayoutParams(setBitmap(bitmap,
								(RelativeLayout.LayoutParams) imageView.getLayoutParams(), imageView));
					}

				});
			}

			// The small cached image is shown only while the large one is not on disk, replacing
			// the WRAP_CONTENT params set above.
			if (file.exists() && !bigFile.exists()) {
				layoutParams = getBitmap(file, layoutParams, imageView);
			}

			imageLayout.addView(imageView, layoutParams);

			flipper.addView(imageLayout, pageParams);

			// flipper 的子视图是 imageLayout，按它查找页码
			views.add(imageLayout);
		}

		initPoint(ll_point);

	}

	private RelativeLayout.LayoutParams getBitmap(File file,
			RelativeLayout.LayoutParams layoutParams, ImageView imageView) {
		Bitmap bitmap = BitmapUtil.decodeFile(file,
				dataManager.getDeviceWidth(context));
		return setBitmap(bitmap, layoutParams, imageView);
	}

	private RelativeLayout.LayoutParams setBitmap(Bitmap bitmap,
			RelativeLayout.LayoutParams layoutParams, ImageView imageView) {

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);

			// The layout box is three times the bitmap's pixel size, so a 200x150 bitmap gets a
			// 600x450 box centered in its page; a null bitmap leaves the image unset and returns
			// the given params.
			int dimen = 3;
			layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth() * dimen,
					bitmap.getHeight() * dimen);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		}

		return layoutParams;
	}

	/**
	 * 绘制Point
	 * 
	 * @param index
	 */

	public void draw_Point(int index) {

		// Every dot is reset before one is focused; index must be below the dot count.
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setImageResource(R.drawable.indicator);
		}

		imageViews.get(index).setImageResource(R.drawable.indicator_focused);
	}

	// ==========================================================================

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.e("jj", "onSingleTapUp...");
		// The flipper's current child is mapped back to its position; a view not in the list
		// yields 0.
		int index = getPageIndex(flipper.getCurrentView());
		if (showDialogListener != null) {
			showDialogListener.setPositiveAction(index + "");
		}

		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.e("jj", "onDown...");
		// The detector returns this value from its handling of the down event.
		return true;
	}

	private int getPageIndex(View view) {
		for (int i = 0; i < views.size(); i++) {
			if (view == views.get(i))
				return i;
		}
		return 0;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.e("jj", "onFling...");
		int index = getPageIndex(flipper.getCurrentView());
		// A fling can arrive without its start event; such a fling is consumed with no action.
		if (e1 == null || e2 == null)
			return true;
		// Leftward travel of more than 100 pixels shows the next page; from the last page the
		// flipper wraps to the first, so dot 0 is focused.
		if (e1.getX() - e2.getX() > 100) // 向左滑动
		{
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			flipper.showNext();

			if (index == flipper.getChildCount() - 1) {
				draw_Point(0);
			} else {
				index += 1;
				draw_Point(index);
			}

		} else if (e1.getX() - e2.getX() < -100) // 向右滑动
		{
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
			flipper.showPrevious();

			// From the first page showPrevious wraps to the last child, so the last dot is
			// focused.
			if (index == 0) {
				draw_Point(flipper.getChildCount() - 1);

			} else {
				index -= 1;
				draw_Point(index);

			}

		}

		else if (e1.getX() - e2.getX() > 5 || e1.getX() - e2.getX() < -5) // 短距离滑动
		{
			// Travel of more than 5 and up to 100 pixels either way counts as a tap: a 40 pixel
			// drag reports the current index just as onSingleTapUp does, while 5 or less does
			// nothing.
			if (showDialogListener != null) {
				showDialogListener.setPositiveAction(index + "");
			}
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.e("jj", "onLongPress...");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.e("jj", "onShowPress...");
	}

	public GestureDetector getDetector() {
		return detector;
	}

	public int getFrameheight() {
		return frameheight;
	}

}
