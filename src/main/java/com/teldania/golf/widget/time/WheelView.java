/*
 * Lets callers use a local WheelAdapter on the library wheel. setAdapter keeps the adapter and
 * installs a text adapter that forwards item text and count to it. addChangingListener converts
 * library callbacks so that listeners receive this subclass. onDraw draws the wheel first, then
 * places the label right of the middle row's text.
 */
package com.teldania.golf.widget.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cybenia.teldania.widget.wheelview.AbstractCardWheelTextAdapter;

/**
 * Text wheel over a {@link WheelAdapter}, with an optional label drawn beside the middle row.
 * Scrolling and change reporting come from the wheel in com.cybenia.teldania.widget.wheelview.
 */
public class WheelView extends com.cybenia.teldania.widget.wheelview.WheelView {

	/**
	 * Row text size in pixels; 0 keeps the default size. Read each time a row is drawn.
	 */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private String label;
	private Paint labelPaint;

	public WheelView(Context context) {
		super(context);
		initLabelPaint();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLabelPaint();
	}

	private void initLabelPaint() {
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(0xFF101010);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The text adapter reads the adapter field through WheelView.this, so it uses whichever
		// adapter was set last.
		setViewAdapter(new AbstractCardWheelTextAdapter(getContext()) {
			@Override
			public CharSequence getItemText(int index) {
				return WheelView.this.adapter.getItem(index);
			}

			@Override
			public int getItemsCount() {
				return WheelView.this.adapter.getItemsCount();
			}

			@Override
			protected void configureTextView(TextView view) {
				super.configureTextView(view);
				// TEXT_SIZE is applied in pixels, not sp.
				if (TEXT_SIZE > 0) {
					view.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
				}
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new com.cybenia.teldania.widget.wheelview.OnWheelChangedListener() {
			@Override
			public void onChanged(com.cybenia.teldania.widget.wheelview.WheelView wheel, int oldValue, int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (label == null || adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// the label follows the text of the middle row
		float textSize = TEXT_SIZE > 0 ? TEXT_SIZE : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics());
		// The label is 70% of the row text size, which falls back to 20 sp when TEXT_SIZE is 0.
		labelPaint.setTextSize(textSize * 0.7f);
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		String current = adapter.getItem(getCurrentItem());
		float textWidth = current == null ? 0 : textPaint.measureText(current);
		// The label starts past the right edge of the centred row text, plus a gap of 20% of the
		// text size. A 300 px wide view with 100 px of text at size 60 gives x = 200 + 12 = 212.
		float x = (getWidth() + textWidth) / 2 + textSize * 0.2f;
		// Subtracting half of ascent plus descent centres the label's glyphs on the view's
		// vertical middle.
		float y = getHeight() / 2 - (labelPaint.descent() + labelPaint.ascent()) / 2;
		canvas.drawText(label, x, y, labelPaint);
	}
}
