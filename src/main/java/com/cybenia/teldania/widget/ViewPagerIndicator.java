package com.cybenia.teldania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of tab titles with a bar under the selected one. Once given a ViewPager, the bar follows
 * the pager's scrolling, a tapped title turns the pager to its page, and the pager's events are
 * passed on to the {@link PageChangeListener}. Each tab takes 1/visibleTabCount of the width.
 */
public class ViewPagerIndicator extends LinearLayout {

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int COLOR_TEXT_NORMAL = 0xFF777777;

    private static final int COLOR_TEXT_HIGHLIGHT = 0xFF3AAF5A;

    /** Tabs sharing the width; 0 means as many as there are titles. */
    private int visibleTabCount;
    private List<String> titles;
    /** Shows the selected tab's title when set. */
    private TextView titleView;
    private ViewPager viewPager;
    private PageChangeListener onPageChangeListener;
    /** Selected tab plus the fraction the pager has scrolled towards the next one. */
    private float linePosition;
    private Paint linePaint;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(COLOR_TEXT_HIGHLIGHT);
    }

    public void setVisibleTabCount(int count) {
        this.visibleTabCount = count;
    }

    /**
     * Builds one tab per title. titleView, when not null, is given the title of each tab that
     * gets selected.
     */
    public void setTabItemTitles(List<String> titles, TextView titleView) {
        this.titles = titles;
        this.titleView = titleView;
        removeAllViews();
        setWeightSum(visibleTabCount > 0 ? visibleTabCount : titles.size());
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(i == 0 ? COLOR_TEXT_HIGHLIGHT : COLOR_TEXT_NORMAL);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        linePosition = 0;
        invalidate();
    }

    /**
     * Follows the pager and turns it to the page at position.
     */
    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                linePosition = position + positionOffset;
                invalidate();
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        viewPager.setCurrentItem(position);
        select(position);
    }

    public void setOnPageChangeListener(PageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * A tapped tab turns the pager, or is selected directly when there is no pager.
     */
    protected void onTabClick(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        } else {
            select(position);
        }
    }

    protected void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_TEXT_HIGHLIGHT : COLOR_TEXT_NORMAL);
        }
        if (titleView != null && titles != null && position < titles.size()) {
            titleView.setText(titles.get(position));
        }
        linePosition = position;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (titles == null || titles.isEmpty()) {
            return;
        }
        float tabWidth = (float) getWidth() / (visibleTabCount > 0 ? visibleTabCount : titles.size());
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        float left = linePosition * tabWidth + tabWidth * 0.2f;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth * 0.6f, getHeight(), linePaint);
    }
}
