/*
 * A horizontally scrolling strip of holeCount score cells separated by thin line views. Each time
 * the view is attached, it rebuilds the cells inside the container of the inflated scroll view.
 * refreshValueStyle then copies the parallel arrays (values, others, tip flags, colors) into the
 * cells by cell position. The array setters only store references, so refreshValueStyle must be
 * called after them for the cells to change. Cell width comes from the cellWidth attribute, or the
 * measured height when that is zero, and clicks report the cell's index to the listener.
 */
package com.cybenia.teldania.score.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybenia.teldania.score.R;

// 得分卡
public class CardValueLayout extends LinearLayout {
    /**
     * Read only in onAttachedToWindow, so a change here shows after the next attach.
     */
    protected int holeCount = 18;
    // cell的值
    protected int[] values;
    // cell的其它配分
    protected int[] others;
    // cell的背景颜色
    protected int[] colors;
    // Tip的状态
    protected boolean[] tipEnableds;
    // scrollView
    protected CardValueHScrollView horizontalScrollView;
    // cell的父容器
    protected ViewGroup container;
    // cell宽度
    protected Float cellWidth;
    // cell之间线条宽度
    protected Float cellLineWidth;
    // 事件
    protected OnCellClickListener onCellClickListener;

    public CardValueLayout(Context context) {
        this(context, null);
    }

    public CardValueLayout(Context context, AttributeSet atts) {
        super(context, atts);

        // The inflated root must hold a CardValueHScrollView as its first child, and that view's
        // first child is the container.
        View view = View.inflate(context, R.layout.score_widget_cardlayout,
                this);
        ViewGroup viewGroup = (ViewGroup) view;
        horizontalScrollView = (CardValueHScrollView) viewGroup.getChildAt(0);
        container = (ViewGroup) horizontalScrollView.getChildAt(0);

        TypedArray ta = context.obtainStyledAttributes(atts,
                R.styleable.CardValueLayout);
        // A default of 0 means square cells, since the posted runnable replaces it with the
        // measured height.
        cellWidth = ta.getDimension(R.styleable.CardValueLayout_cellWidth, 0);
        ta.recycle();
        // This is half a density-independent pixel; at density 3.0 it is 1.5, and it is truncated
        // to 1 pixel when used as an int width.
        cellLineWidth = 0.5f * context.getResources().getDisplayMetrics().density;

        // The post runs after layout, when getMeasuredHeight is known, and resizes every child:
        // cells to cellWidth by height, and lines to cellLineWidth by height.
        this.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                cellLineWidth = 0.5f * dm.density;
                // The fallback is stored in the field, so later attaches and scrollTo use the
                // height-based width.
                cellWidth = cellWidth.floatValue() == 0 ? getMeasuredHeight()
                        : cellWidth;
                for (int i = 0; i < container.getChildCount(); i++) {
                    View v = container.getChildAt(i);
                    if (v instanceof CardValueCell)
                        v.setLayoutParams(new LinearLayout.LayoutParams(cellWidth.intValue(), getMeasuredHeight()));
                    else
                        v.setLayoutParams(new LinearLayout.LayoutParams(cellLineWidth.intValue(), getMeasuredHeight()));
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first stops a re-attach from appending a second set of cells.
        container.removeAllViews();

        // 创建CellView
        for (int i = 0; i < holeCount; i++) {
            final CardValueCell cell = new CardValueCell(getContext());
            // The captured index, not the child position, is what the listener receives.
            cell.setIndex(i);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCellClickListener != null)
                        onCellClickListener.onCellClick(cell.getIndex());
                }
            });
            container.addView(cell);
            // On first attach nothing is measured yet, so the size is left to the posted runnable;
            // on later attaches the height is known and the size is set here.
            if (getMeasuredHeight() > 0)
                cell.setLayoutParams(new LinearLayout.LayoutParams(cellWidth.intValue(), getMeasuredHeight()));

            // Lines go only between cells: 18 cells give 17 lines, so 35 children.
            if (i != holeCount - 1) {
                View viewLine = new View(getContext());
                viewLine.setBackgroundColor(getResources().getColor(R.color.theme_silver_grey));
                container.addView(viewLine);
                if (getMeasuredHeight() > 0)
                    viewLine.setLayoutParams(new LinearLayout.LayoutParams(cellLineWidth.intValue(), getMeasuredHeight()));
            }
        }

        refreshValueStyle();
    }

    public void refreshValueStyle() {
        // This counts only cells, skipping line views, so container child 2 maps to cell 1.
        int cellIndex = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof CardValueCell) {
                CardValueCell cell = (CardValueCell) v;
                // A null array, or one shorter than the cell count, leaves the affected cells
                // unchanged.
                if (values != null && cellIndex <= values.length - 1)
                    cell.setValue(values[cellIndex]);
                if (others != null && cellIndex <= others.length - 1)
                    cell.setOther(others[cellIndex]);
                if (tipEnableds != null && cellIndex <= tipEnableds.length - 1)
                    cell.setTipEnabled(tipEnableds[cellIndex]);
                if (colors != null && cellIndex <= colors.length - 1) {
                    // Text is black only on a white background and white on every other colour.
                    if (colors[cellIndex] == Color.WHITE)
                        cell.setTextViewColor(Color.BLACK);
                    else
                        cell.setTextViewColor(Color.WHITE);
                    cell.setBackgroundColor(colors[cellIndex]);
                }
                cellIndex++;
            }
        }
    }

    public void scrollTo(int pos) {
        Float x = (cellWidth + cellLineWidth) * pos;
        this.getHorizontalScrollView().smoothScrollTo(x.intValue(), 0);
    }

    public int getHoleCount() {
        return holeCount;
    }

    public void setHoleCount(int holeCount) {
        this.holeCount = holeCount;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public int[] getOthers() {
        return others;
    }

    public void setOthers(int[] others) {
        this.others = others;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public boolean[] getTipEnableds() {
        return tipEnableds;
    }

    public void setTipEnableds(boolean[] tipEnableds) {
        this.tipEnableds = tipEnableds;
    }

    public CardValueHScrollView getHorizontalScrollView() {
        return horizontalScrollView;
    }

    public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
        this.onCellClickListener = onCellClickListener;
    }

    /**
     * Event
     */
    public interface OnCellClickListener {
        /**
         * Receives the zero-based cell index, which counts cells only and never the separator
         * views.
         */
        public void onCellClick(int cellIndex);
    }
}
