/*
 * Shows a five-star rating row that works like the weighted rating bar but with small fixed-size
 * stars. initPosition lights stars up to a zero-based position and stores it. When enabled through
 * setTextView, a tap uses the star's view id as the new position and writes the score into the
 * given TextView. getCurrent adds one to the stored position to give the score.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;

// 自定义评分星级
public class CustomRatingBarNews extends LinearLayout implements
		View.OnClickListener {

	private int current = -1; // 当前点亮的位置
	private Context context;
	private TextView tv; // 点亮星星时在其后显示的文字
	private boolean isClick; // 是否可以点击点亮

	public CustomRatingBarNews(Context context) {
		super(context);
		this.context = context;
		initData();
	}

	public CustomRatingBarNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}

	public void setTextView(TextView tv, boolean isClick) {
		this.tv = tv;
		this.isClick = isClick;
	}

	private void initData() {
		setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < 5; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.star_sel);
			imageView.setOnClickListener(this);
			// The id is the star's zero-based position; onClick reads it to decide how many stars
			// to light.
			imageView.setId(i);
			// LayoutParams takes pixels, so each star is 14×14 pixels with no weight, and the
			// stars keep that size instead of sharing the width.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14,14);
			imageView.setLayoutParams(layoutParams);
			addView(imageView);
		}
		// All stars start lit, so the position is set to the last star and getCurrent returns 5.
		current = 4;
	}

	/**
	 * 初始化点亮位置
	 * 
	 * @param position
	 */
	public void initPosition(int position) {
		int i = 0;
		// Lights stars 0..position and dims the rest; position 0 gives one lit star and four
		// dimmed.
		for (; i <= position; i++) {
			ImageView imageView = (ImageView) getChildAt(i);
			imageView.setImageResource(R.drawable.star_sel);
		}
		for (i = position + 1; i < 5; i++) {
			ImageView imageView = (ImageView) getChildAt(i);
			imageView.setImageResource(R.drawable.star_nol);
		}
		current = position;
	}

	public float getCurrent() {
		// Zero-based position plus one; e.g. position 4 returns 5.0.
		return current + 1;
	}

	@Override
	public void onClick(View v) {
		if (isClick) {
			current = v.getId();
			initPosition(current);
			if (tv != null) {
				// Shows the float score with the suffix, e.g. "5.0分".
				tv.setText(getCurrent() + "分");
			}
		}
	}
}
