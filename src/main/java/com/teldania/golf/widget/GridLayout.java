/*
 * Flow layout. onMeasure and onLayout walk the visible children with the same wrapping rule, so
 * the measured size matches where the children are placed. A child moves to a new line when the
 * current line already holds something and the child would run past the width inside the padding.
 * Each line is as tall as its tallest child.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when the next child does not fit, as
 * the names under a feed's likes.
 */
public class GridLayout extends ViewGroup {

	public GridLayout(Context context) {
		super(context);
	}

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With no width limit everything stays on one line, and the widest line becomes the wanted
		// width.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, lineHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			// The x > 0 test keeps a child wider than the row from leaving an empty line; it goes
			// alone on its own line. E.g. maxWidth 100 and widths 60, 50, 30: line one holds 60,
			// 110 > 100 wraps, and line two holds 50+30=80.
			if (bounded && x > 0 && x + cw > maxWidth) {
				height += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			x += cw;
			width = Math.max(width, x);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		height += lineHeight;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > 0 && x + cw > maxWidth) {
				y += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + cw,
					getPaddingTop() + y + ch);
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
