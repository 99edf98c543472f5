/*
 * A TextView that also draws a small putt count near its lower-right corner and, when flagged, a
 * filled circle at top centre. init reads the margins, radius, text size and colours from
 * resources once per instance, and the setters change those values. onDraw uses them after the
 * normal text is drawn.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teldania.golf.R;

public class MyTextView extends TextView {

	private Paint paint;
	private String puts;
	private int marginWidth;
	private int marginHeight;
	private int color = 0;
	private Context context;
	private boolean isShow;
	private Paint circlePaint;
	private int radius;

	public MyTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	} 

	private void init() {
		marginWidth = context.getResources().getDimensionPixelSize(R.dimen.card_put_margin_width_2);
		marginHeight = context.getResources().getDimensionPixelSize(R.dimen.card_put_margin_height);
		radius = context.getResources().getDimensionPixelSize(R.dimen.card_dash_radius);
		paint = new Paint();
		circlePaint = new Paint();
		this.color = context.getResources().getColor(R.color.foot_black);
		paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_size_11));
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setColor(color);
		circlePaint.setColor(context.getResources().getColor(R.color.foot_range));
	}

	public void setShowRed(boolean isshow) {
		this.isShow = isshow;
	}

	public void setPuts(String puts) {
		this.puts = puts;
		// Putt text of two or more characters uses card_put_margin_width and shorter text uses
		// card_put_margin_width_2, so the label's offset from the right edge fits its length.
		if (puts != null && puts.length() > 1) {
			marginWidth = context.getResources().getDimensionPixelSize(R.dimen.card_put_margin_width);
		} else {
			marginWidth = context.getResources().getDimensionPixelSize(R.dimen.card_put_margin_width_2);
		}
	}

	public void setPutWhiteColor(boolean isWhite) {
		// Putt text is drawn white on coloured score cells and in foot_black otherwise.
		if (!isWhite) {
			this.color = context.getResources().getColor(R.color.foot_black);
		} else {
			this.color = Color.WHITE;
		}
		paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (puts != null) {
			// The text starts marginWidth from the right edge with its baseline marginHeight above
			// the bottom; null skips it, and an empty string draws nothing visible.
			canvas.drawText(puts, getWidth() - marginWidth, getHeight() - marginHeight, paint);
		}
		if (isShow) {
			// The circle's centre is at half the width and marginHeight from the top.
			canvas.drawCircle(getWidth() / 2, marginHeight, radius, circlePaint);
		}
	}

}
