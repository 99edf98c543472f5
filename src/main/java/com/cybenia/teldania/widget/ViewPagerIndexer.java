/*
 * Draws one dot per page of the pager's adapter, as a row centred across the view. setViewPager
 * stores the pager and adds a page-change listener that redraws on each selected page. onDraw
 * reads the page count and current item afresh on every draw, so the dots show the adapter's state
 * as of the last redraw.
 */
package com.cybenia.teldania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page of a ViewPager, with the dot of the current page filled dark.
 * The pager's adapter must be set before {@link #setViewPager(ViewPager)}.
 */
public class ViewPagerIndexer extends View {

    private static final int COLOR_NORMAL = 0xFFCCCCCC;

    private static final int COLOR_CURRENT = 0xFF666666;

    private ViewPager viewPager;
    private Paint paint;
    private float radius;
    private float spacing;

    public ViewPagerIndexer(Context context) {
        this(context, null);
    }

    public ViewPagerIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp, scaled to pixels: at density 2 the radius is 6 px and dot centres are
        // 24 px apart.
        radius = 3 * density;
        spacing = 12 * density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the diameter, the vertical padding and one spacing. At density 2
        // with no padding this is 12 + 24 = 36 px, and resolveSize then fits it to the parent's
        // spec.
        int height = resolveSize((int) (radius * 2 + getPaddingTop() + getPaddingBottom() + spacing), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a pager or an adapter there is nothing to count, so no dots are drawn.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        int current = viewPager.getCurrentItem();
        // This is the first centre, chosen so the row is centred. With width 200, 3 pages and
        // spacing 24: (200 - 48) / 2 = 76, giving centres at 76, 100 and 124. With 0 pages the
        // loop draws nothing.
        float x = (getWidth() - (count - 1) * spacing) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? COLOR_CURRENT : COLOR_NORMAL);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }
}
