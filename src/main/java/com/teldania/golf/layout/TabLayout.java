/*
 * Inflates the course score card layout, the same one CourseDetailLayout uses, and adds it as a
 * child; no views inside it are looked up or filled.
 */
package com.teldania.golf.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldania.golf.R;

public class TabLayout extends LinearLayout {

    private Context mContext;
    private RelativeLayout moreView;


    public TabLayout(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void initView() {
        initView(mContext);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflated with no parent, so that addView on the next line can attach it.
        moreView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_course_score, null);
        addView(moreView);

    }


}
