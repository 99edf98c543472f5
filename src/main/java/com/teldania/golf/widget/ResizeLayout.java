package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes and every layout pass to a listener, so a screen
 * can tell when the soft keyboard shrinks or restores it.
 */
public class ResizeLayout extends RelativeLayout {

	public interface OnResizeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);

		void resetLayout(boolean changed, int l, int t, int r, int b);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mListener != null) {
			mListener.resetLayout(changed, l, t, r, b);
		}
	}
}
