/*
 * Clips the image view's drawing to a rounded rectangle the size of the view. The path is rebuilt
 * on every draw, so a change of size needs no extra handling. The radius is fixed in pixels once,
 * at construction, from the display density.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners (radius 6 dp).
 */
public class RoundAngleImageView extends ImageView {

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundAngleImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 6 dp converted to pixels, e.g. 18 px at density 3.0.
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving before the clip and restoring after super.onDraw keeps the clip from affecting
		// anything drawn on this canvas afterwards.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
