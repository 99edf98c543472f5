/*
 * Draws a 3-pixel border in the setting_line colour along all four edges of a TextView. The border
 * is painted after the text in onDraw, so the lines sit on top. Colour and stroke are fixed once
 * in init, which every constructor calls.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teldania.golf.R;

public class CardTextView extends TextView {

	private Paint paint;

	private int color = 0;
	private Context context;

	public CardTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public CardTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CardTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {

		paint = new Paint();
		color = context.getResources().getColor(R.color.setting_line);
		paint.setColor(color);
		paint.setStrokeWidth(3f);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The edges come from getWidth and getHeight on each draw, so the border follows any size
		// change.
		canvas.drawLine(0, 0, getWidth(), 0, paint);
		canvas.drawLine(0, 0, 0, getHeight(), paint);
		canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);

	}
}
