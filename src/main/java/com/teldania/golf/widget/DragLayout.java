/*
 * Lets the user drag a floating, enlarged snapshot of a view and reports where it was dropped.
 * addWindow copies the view's drawing into a bitmap and shows it as a non-touchable overlay window
 * centred on the last press point. It also hides the original view. onTouchEvent records the press
 * point on down and moves the overlay with the finger while a drag is active. On up it removes the
 * overlay and calls the MoveListener with the position string from setPosition, this layout, the
 * event, the isGrid flag and the image view. dragImageView's tag records whether the overlay is
 * attached, so removal is only attempted when it is.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldania.golf.listener.MoveListener;

public class DragLayout extends RelativeLayout {

	private WindowManager windowManager;
	private WindowManager.LayoutParams dragImageViewParams;
	private ImageView dragImageView;

	private boolean isViewOnDrag = false;
	/**
	 * Raw screen coordinates of the last touch; addWindow centres the overlay on them, and
	 * updateViewPosition measures movement from them.
	 */
	private int x, y;

	private static final float AMP_FACTOR = 1.2f; // 图片拉伸因子。
	/**
	 * Values stored in dragImageView's tag to mark whether the overlay is currently added to the
	 * window manager.
	 */
	private static final int DRAG_IMG_NOT_SHOW = 0;
	private static final int DRAG_IMG_SHOW = 1;

	/**
	 * Screen size in pixels, read once in initView and used as the clamping bounds in
	 * updateViewPosition.
	 */
	private int width;
	private int height;

	private MoveListener listener;
	private String position;

	private boolean isGrid;

	public DragLayout(Context context) {
		super(context);
		initView(context);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public void initView(Context context) {
		dragImageView = new ImageView(context);
		// The tag starts equal to DRAG_IMG_NOT_SHOW, so the first addWindow skips the remove step.
		dragImageView.setTag(0);
		dragImageViewParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;
	}

	public void setListener(MoveListener listener, boolean isGrid) {
		this.listener = listener;
		this.isGrid = isGrid;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * 创建一个WIndow
	 * 
	 * @param view
	 */
	public void addWindow(View view) {
		// Dropping the old cache first makes the snapshot reflect the view's current look.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		dragImageViewParams.gravity = Gravity.TOP | Gravity.LEFT;
		// 得到preview的宽和高用于放大缩小。
		dragImageViewParams.width = (int) (bitmap.getWidth() * AMP_FACTOR);
		// With the 1.2 factor a 100×60 snapshot gives a 120×72 overlay; the casts drop fractions.
		dragImageViewParams.height = (int) (bitmap.getHeight() * AMP_FACTOR);

		// Centres the overlay on the last touch point; e.g. x=300 and width 120 put its left edge
		// at 240.
		dragImageViewParams.x = x - dragImageViewParams.width / 2;
		dragImageViewParams.y = y - dragImageViewParams.height / 2;

		// Not focusable and not touchable, so touches keep reaching this layout and drive the
		// drag. Layout-in-screen makes x and y screen coordinates, matching getRawX/getRawY.
		dragImageViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragImageViewParams.format = PixelFormat.TRANSLUCENT;
		dragImageViewParams.windowAnimations = 0;
		// 如果已经有Window显示则要先移除前一个window。
		if ((Integer) dragImageView.getTag() == DRAG_IMG_SHOW) {
			windowManager.removeView(dragImageView);
			dragImageView.setTag(DRAG_IMG_NOT_SHOW);
		}
		// 生成一个新的window
		dragImageView.setImageBitmap(bitmap);
		windowManager.addView(dragImageView, dragImageViewParams); // 添加window
		dragImageView.setTag(DRAG_IMG_SHOW);
		isViewOnDrag = true;
		// The original view is hidden but keeps its place in the layout, so only the floating copy
		// is seen moving.
		view.setVisibility(View.INVISIBLE);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stores the press point; addWindow centres on it and the first move measures from it.
			x = (int) event.getRawX();
			y = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 挪动DragImageView,动画效果。
			if (isViewOnDrag) {
				// Refreshes x and y to this event's raw coordinates through updateViewPosition.
				updateViewPosition(this, event);
				// Keeps the overlay centred under the finger, using the image view's laid-out
				// size.
				dragImageViewParams.x = (int) (event.getRawX() - dragImageView
						.getWidth() / 2);
				dragImageViewParams.y = (int) (event.getRawY() - dragImageView
						.getHeight() / 2);
				windowManager.updateViewLayout(dragImageView,
						dragImageViewParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isViewOnDrag) {
				// The drop point is stored before the listener is called.
				x = (int) event.getRawX();
				y = (int) event.getRawY();
				if (isViewOnDrag) {
					if ((Integer) dragImageView.getTag() == DRAG_IMG_SHOW) {
						windowManager.removeView(dragImageView);
						dragImageView.setTag(DRAG_IMG_NOT_SHOW);
					}
					isViewOnDrag = false;
					// Needs setListener to have been called before a drag ends; position is
					// whatever setPosition last stored.
					listener.move(position, this, event, isGrid, dragImageView);
				}
			}
			break;
		}
		// The superclass decides whether the event is consumed; if it returns false for
		// ACTION_DOWN, the later move and up events are not delivered here.
		return super.onTouchEvent(event);
	}

	/**
	 * 更新镇View所处位置
	 * 
	 * @param v
	 */
	private void updateViewPosition(View v, MotionEvent e) {
		// Movement since the previous touch; e.g. going from x=200 to rawX 230 gives dx 30.
		int dx = (int) (e.getRawX() - x);
		int dy = (int) (e.getRawY() - y);
		int leftFixed = v.getLeft() + dx;
		int topFixed = v.getTop() + dy;
		int rightFixed = v.getRight() + dx;
		int bottomFixed = v.getBottom() + dy;
		// The horizontal clamps keep the bounds on screen while preserving the view's width.
		if (leftFixed < 0) {
			leftFixed = 0;
			rightFixed = leftFixed + v.getWidth();
		}
		if (rightFixed > width) {
			rightFixed = width;
			leftFixed = rightFixed - v.getWidth();
		}
		if (topFixed < 0) {
			topFixed = 0;
			bottomFixed = topFixed + v.getHeight();
		}
		// Keeps the bottom a quarter of the view's height above the screen edge; e.g. a 1920-pixel
		// screen and a 400-pixel view cap the bottom at 1820.
		if (bottomFixed > height - v.getHeight() / 4) {
			bottomFixed = height - v.getHeight() / 4;
			topFixed = bottomFixed - v.getHeight();
		}
		// Storing the current point makes each next delta incremental rather than measured from
		// the press.
		x = (int) e.getRawX();
		y = (int) e.getRawY();
	}

}
