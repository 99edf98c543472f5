/*
 * A two-state view that draws one of two drawables stretched over its whole bounds. It handles its
 * own clicks, each of which flips the state, redraws and then notifies. Its size follows the on
 * picture's intrinsic size, and the off picture is stretched to the same bounds.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.teldania.golf.R;

/**
 * An on/off switch: a tap flips it, draws the switcher_on_1 or switcher_off_1 picture and tells
 * the listener the new state. setCheck changes the state without telling the listener.
 */
public class SlipButton extends View implements View.OnClickListener {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	private boolean isChecked;
	private OnChangedListener listener;
	private Drawable onDrawable;
	private Drawable offDrawable;

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		onDrawable = getResources().getDrawable(R.drawable.switcher_on_1);
		offDrawable = getResources().getDrawable(R.drawable.switcher_off_1);
		// The view is its own click listener, so setting another click listener on it elsewhere
		// would stop taps from toggling.
		setOnClickListener(this);
	}

	public void SetOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		// The state is flipped and invalidated before the callback, so a listener that reads the
		// state, or resets it through setCheck, works on the new value.
		isChecked = !isChecked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(isChecked);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the intrinsic size unless the parent demands an exact size or caps it
		// lower with AT_MOST.
		setMeasuredDimension(resolveSize(onDrawable.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(onDrawable.getIntrinsicHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = isChecked ? onDrawable : offDrawable;
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
	}
}
