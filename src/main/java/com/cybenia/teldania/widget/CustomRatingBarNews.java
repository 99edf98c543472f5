/*
 * Rating bar of five star images whose filled count is held in current, with −1 meaning none.
 * initPosition redraws the stars up to a given index, and getCurrent turns that index into a score
 * from 1 to 5. Taps change the score only after setTextView has enabled clicking, and they then
 * also write the score into the given TextView.
 */
package com.cybenia.teldania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.teldania.common.R;

/**
 * 自定义星级评分
 *
 */
public class CustomRatingBarNews extends LinearLayout implements View.OnClickListener {

    private int current = -1;
    private TextView tv;
    /**
     * Also picks star_2 in initData, but initData runs from the constructors while this is still
     * false, so each star starts as star_1.
     */
    private boolean isClick;
    private Context context;

    public CustomRatingBarNews(Context context) {
        super(context);
        this.context = context;
        initData(context, null, 0);
    }

    public CustomRatingBarNews(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData(context, attrs, 0);
    }

    /**
     * 设置一个TextView
     */
    public void setTextView(TextView tv, boolean isClick){
        this.tv = tv;
        this.isClick = isClick;
    }

    private void initData(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RateBar, defStyleAttr, 0);

        // Both dimensions default to 0 when the attribute is unset; each star is rateSize square
        // with margin to its right.
        int rateSize = (int) ta.getDimension(R.styleable.RateBar_rateBarSize, 0);
        int margin = (int) ta.getDimension(R.styleable.RateBar_rateBarMargin, 0);
        ta.recycle();

        setOrientation(HORIZONTAL);

        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(context);

            if (isClick){
                imageView.setImageResource(R.drawable.star_2);
            } else {
                imageView.setImageResource(R.drawable.star_1);
            }

            imageView.setOnClickListener(this);
            // The id equals the star's index, which onClick uses as the new position.
            imageView.setId(i);

            LayoutParams layoutParams = new LayoutParams(rateSize, rateSize);
            layoutParams.setMargins(0, 0, margin, 0);
            imageView.setLayoutParams(layoutParams);

            addView(imageView);
        }
        // Every star starts empty, so getCurrent reports 0 until initPosition or a click changes this.
        current = -1;
    }

    /**
     * Fills stars 0 through position and empties the rest; position −1 empties all of them, and
     * position 2 fills three.
     */
    public void initPosition(int position) {

        for (int i = 0; i <= position; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageResource(R.drawable.star_2);
        }

        for (int i = position + 1; i < 5; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageResource(R.drawable.star_1);
        }

        current = position;
    }

    /**
     * Returns the star count as a float, for example 3.0 after a tap on the third star.
     */
    public float getCurrent() {
        return current + 1;
    }

    @Override
    public void onClick(View view) {
        if (isClick) {
            current = view.getId();
            initPosition(current);
            if (tv != null){
                // Float concatenation makes the text, for example, "3.0" followed by the suffix.
                tv.setText(getCurrent()+"分");
            }
        }
    }
}
