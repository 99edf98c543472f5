package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A TextView that shows an amount by counting up to it ("0.00" format) once its scroll view finds
 * it on screen. setLocHeight tells it its y position in the window.
 */
public class MagicTextView extends TextView {

	private static final int STEPS = 20;
	private static final int STEP_TIME = 25;

	private double mValue;
	private int locHeight;
	private final DecimalFormat df = new DecimalFormat("0.00");

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The amount to count up to.
	 */
	public void setValue(double value) {
		mValue = value;
	}

	public void setLocHeight(int locHeight) {
		this.locHeight = locHeight;
	}

	public int getLocHeight() {
		return locHeight;
	}

	/**
	 * Counts from 0 up to the value in 20 steps and ends on the exact value.
	 */
	public void start() {
		for (int i = 1; i <= STEPS; i++) {
			final double shown = i == STEPS ? mValue : mValue * i / STEPS;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setText(df.format(shown));
				}
			}, i * STEP_TIME);
		}
	}
}
