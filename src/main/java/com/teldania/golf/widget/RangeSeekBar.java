/*
 * Keeps each thumb as a fraction of the bar, with normalizedMin ≤ normalizedMax, and converts only
 * at the edges. toNormalized maps values or touch x into 0..1, and toValue and toX map back out.
 * Touch events pick a thumb on ACTION_DOWN, move it through move on each event and report through
 * the listener, and the setters clamp into the same order. The bar is drawn between thumbRadius
 * and width − thumbRadius, so a thumb at either end still fits.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.teldania.golf.R;

/**
 * A bar with two thumbs that pick a range between absoluteMinValue and absoluteMaxValue. Dragging
 * the thumb nearest the touch moves it (the lower thumb never passes the upper one); the listener
 * hears the new range with the touch action: ACTION_MOVE while dragging (when notifyWhileDragging is
 * set) and ACTION_UP when the finger lifts.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue, int status);
	}

	/**
	 * Which thumb the current touch drags; NONE outside a gesture.
	 */
	private static final int NONE = 0, MIN = 1, MAX = 2;

	private final T absoluteMinValue, absoluteMaxValue;
	private final double absoluteMin, absoluteMax;
	/** The thumbs as fractions of the bar, 0 to 1. */
	private double normalizedMin = 0d, normalizedMax = 1d;
	private boolean notifyWhileDragging;
	private OnRangeSeekBarChangeListener<T> listener;
	private int pressedThumb = NONE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private final float lineHeight;
	private final int rangeColor;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		this.absoluteMin = absoluteMinValue.doubleValue();
		this.absoluteMax = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		lineHeight = 4 * density;
		rangeColor = context.getResources().getColor(R.color.foot_range);
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setNotifyWhileDragging(boolean notifyWhileDragging) {
		this.notifyWhileDragging = notifyWhileDragging;
	}

	public T getSelectedMinValue() {
		return toValue(normalizedMin);
	}

	public T getSelectedMaxValue() {
		return toValue(normalizedMax);
	}

	public void setSelectedMinValue(T value) {
		// Clamped to the current max, so to raise both ends set the max first. E.g. on 0..100 with
		// max at 50, setting min to 80 gives 50.
		normalizedMin = Math.min(toNormalized(value), normalizedMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.max(toNormalized(value), normalizedMin);
		invalidate();
	}

	private double toNormalized(T value) {
		// An empty range maps every value to 0 and avoids a division by zero.
		if (absoluteMax == absoluteMin) {
			return 0d;
		}
		// E.g. range 10..50, value 30: (30−10)/40 = 0.5; values outside the range clamp to 0 or 1.
		return Math.max(0d, Math.min(1d, (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin)));
	}

	/** A fraction of the bar as a value of the bar's own number type (whole types are rounded). */
	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
		if (absoluteMinValue instanceof Integer) {
			// Rounds rather than truncates, e.g. v 2.6 gives 3, not 2.
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		} else if (absoluteMinValue instanceof Short) {
			return (T) Short.valueOf((short) Math.round(v));
		} else if (absoluteMinValue instanceof Byte) {
			return (T) Byte.valueOf((byte) Math.round(v));
		}
		return (T) Double.valueOf(v);
	}

	private float toX(double normalized) {
		// Leaves thumbRadius at each end: with width 300 and radius 12, 0.5 maps to 12 + 0.5 × 276
		// = 150.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalized(float x) {
		float width = getWidth() - 2 * thumbRadius;
		// Inverse of toX. Before layout the usable width is 0 or less, and every touch reads as 0.
		return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unbounded width falls back to 20 radii; the height is one thumb plus padding unless
		// it is set exactly.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (thumbRadius * 20) : MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(thumbRadius, cy - lineHeight / 2, getWidth() - thumbRadius, cy + lineHeight / 2, paint);
		paint.setColor(rangeColor);
		canvas.drawRect(toX(normalizedMin), cy - lineHeight / 2, toX(normalizedMax), cy + lineHeight / 2, paint);
		for (double n : new double[] { normalizedMin, normalizedMax }) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(toX(n), cy, thumbRadius, paint);
			paint.setColor(rangeColor);
			canvas.drawCircle(toX(n), cy, thumbRadius / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			// Picks the nearest thumb by x, and a tie goes to MIN; move switches to MAX when both
			// thumbs sit together and the finger goes to their right.
			pressedThumb = Math.abs(x - toX(normalizedMin)) <= Math.abs(x - toX(normalizedMax)) ? MIN : MAX;
			// Both thumbs at the right end: only the lower one can move away from there.
			if (normalizedMin == normalizedMax && normalizedMax == 1d) {
				pressedThumb = MIN;
			}
			setPressed(true);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away mid-gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A tap moves the chosen thumb to the finger at once, not only on a drag.
			move(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != NONE) {
				move(event.getX());
				if (notifyWhileDragging && listener != null) {
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), MotionEvent.ACTION_MOVE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pressedThumb != NONE) {
				move(event.getX());
				// Makes the final move before reporting, so the listener sees the spot where the
				// finger lifted.
				pressedThumb = NONE;
				setPressed(false);
				if (listener != null) {
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), MotionEvent.ACTION_UP);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture keeps the thumbs where they are and reports nothing.
			pressedThumb = NONE;
			setPressed(false);
			break;
		default:
			break;
		}
		// Returns true for every event while enabled, so the view claims the whole gesture.
		return true;
	}

	private void move(float x) {
		double n = toNormalized(x);
		// Thumbs together: a drag to the right takes the upper one.
		if (normalizedMin == normalizedMax && n > normalizedMax) {
			pressedThumb = MAX;
		}
		if (pressedThumb == MIN) {
			// Clamping each thumb against the other keeps normalizedMin ≤ normalizedMax; dragging
			// min past max leaves the two thumbs together.
			normalizedMin = Math.min(n, normalizedMax);
		} else if (pressedThumb == MAX) {
			normalizedMax = Math.max(n, normalizedMin);
		}
		invalidate();
	}
}
