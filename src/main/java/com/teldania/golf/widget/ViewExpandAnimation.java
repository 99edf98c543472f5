package com.teldania.golf.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a hidden view by growing its height from 0, or closes a shown one by shrinking it to 0 and
 * then hiding it (GONE).
 */
public class ViewExpandAnimation extends Animation {

	private final View mView;
	private final boolean expand;
	private int fullHeight;
	private boolean ended;

	/**
	 * An animation of the given length in ms that flips the view between shown and hidden; start
	 * it with view.startAnimation.
	 */
	public static ViewExpandAnimation createAnimation(View view, int duration) {
		ViewExpandAnimation animation = new ViewExpandAnimation(view);
		animation.setDuration(duration);
		return animation;
	}

	private ViewExpandAnimation(View view) {
		mView = view;
		expand = view.getVisibility() != View.VISIBLE;
		View parent = (View) view.getParent();
		int width = parent != null ? parent.getWidth() : 0;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY
				: View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		fullHeight = view.getMeasuredHeight();
		if (expand) {
			// A GONE view does not animate, so it is shown at height 0 first.
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True unless the animation is running, i.e. the view may be animated again.
	 */
	public boolean isAnimation() {
		return !hasStarted() || hasEnded();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			float share = expand ? interpolatedTime : 1.0f - interpolatedTime;
			mView.getLayoutParams().height = (int) (fullHeight * share);
		} else if (!ended) {
			ended = true;
			mView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			if (!expand) {
				mView.setVisibility(View.GONE);
			}
		}
		mView.requestLayout();
	}
}
