package com.cybenia.teldania.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing the item views of a {@link CardWheelViewAdapter}, with the current item
 * in the middle row. Dragging or flinging scrolls through the items, the wheel then settles on
 * the nearest one, and every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    /** Duration of the settling scroll, in milliseconds. */
    private static final int JUSTIFY_DURATION = 300;

    private CardWheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * How far the items are drawn below their rest position, in pixels. A positive offset brings
     * the previous item towards the middle row.
     */
    private int scrollingOffset = 0;
    private int itemHeight = 0;
    /** Rows shown at once; the middle one is the current item. */
    private int visibleItems = 5;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private boolean justifying;

    /** Item views kept per row, handed back to the adapter as convertView. */
    private View[] rowViews = new View[visibleItems + 2];

    private Paint linePaint;

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        linePaint = new Paint();
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the adapter. The current item is kept, or moved to the last item when the new adapter
     * has fewer items; no change is reported for that.
     */
    public void setViewAdapter(CardWheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        rowViews = new View[visibleItems + 2];
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Sets how many rows show at once; an odd count keeps the current item in the middle.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        rowViews = new View[visibleItems + 2];
        requestLayout();
        invalidate();
    }

    public CardWheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to the item, clamped to the adapter's range, and reports the change to the
     * changing listeners when the item differs from the current one.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Height of one row: the view height split over the visible rows once laid out, otherwise
     * the natural height of the first item view.
     */
    protected int getItemHeight() {
        if (getHeight() > 0) {
            return Math.max(getHeight() / visibleItems, 1);
        }
        if (itemHeight > 0) {
            return itemHeight;
        }
        return naturalItemHeight();
    }

    private int naturalItemHeight() {
        int height = 0;
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, null);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
        }
        if (height <= 0) {
            height = (int) (40 * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = naturalItemHeight() * visibleItems;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        itemHeight = Math.max(height / visibleItems, 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int rowHeight = getItemHeight();
        int width = getWidth();
        int centerTop = (getHeight() - rowHeight) / 2;
        int half = visibleItems / 2 + 1;

        for (int row = 0; row < rowViews.length; row++) {
            int index = currentItem - half + row;
            if (index < 0 || index >= count) {
                continue;
            }
            View view = viewAdapter.getItem(index, rowViews[row], null);
            rowViews[row] = view;
            if (view == null) {
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, rowHeight);
            int top = centerTop + (index - currentItem) * rowHeight + scrollingOffset;
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }

        // the middle row is framed by two lines
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + rowHeight, width, centerTop + rowHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            removeCallbacks(scrollRunnable);
            justifying = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            justifying = false;
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            postOnAnimation(scrollRunnable);
            return true;
        }
    };

    /**
     * Moves the items by delta pixels, passing over whole rows to the previous (delta > 0) or
     * next items. The wheel does not move past its first or last item.
     */
    private void doScroll(int delta) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            scrollingOffset = 0;
            return;
        }
        int rowHeight = getItemHeight();
        scrollingOffset += delta;
        int rows = scrollingOffset / rowHeight;
        int position = currentItem - rows;
        if (position < 0) {
            rows = currentItem;
            position = 0;
        } else if (position >= count) {
            rows = currentItem - count + 1;
            position = count - 1;
        }
        int offset = scrollingOffset - rows * rowHeight;
        if ((position == 0 && offset > 0) || (position == count - 1 && offset < 0)) {
            offset = 0;
        }
        if (position != currentItem) {
            setCurrentItem(position);
        }
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * Settles on the row nearest the middle.
     */
    private void justify() {
        int rowHeight = getItemHeight();
        int distance = -scrollingOffset;
        if (scrollingOffset > rowHeight / 2) {
            distance = rowHeight - scrollingOffset;
        } else if (scrollingOffset < -rowHeight / 2) {
            distance = -rowHeight - scrollingOffset;
        }
        if (distance == 0) {
            return;
        }
        lastScrollY = 0;
        justifying = true;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        postOnAnimation(scrollRunnable);
    }

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                int before = currentItem * getItemHeight() - scrollingOffset;
                doScroll(delta);
                // a fling that hits the first or last item stops there
                if (!justifying && before == currentItem * getItemHeight() - scrollingOffset) {
                    scroller.forceFinished(true);
                    more = false;
                }
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justifying) {
                justify();
            } else {
                justifying = false;
            }
        }
    };
}
