package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An ImageView for head pictures: the picture is drawn inside the largest circle that fits the
 * view. It is a SimpleDraweeView too, as layouts shared by older and newer screens (circle_header,
 * xlistview_golfer_detail, adapter_team_add) are read as either.
 */
public class MyImageView extends SimpleDraweeView {

	private final Path clipPath = new Path();

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
