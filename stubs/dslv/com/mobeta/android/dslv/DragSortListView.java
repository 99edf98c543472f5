// Stand-in for the DragSortListView library: a ListView whose rows can be moved. Hold a row for
// a long press, move it and let go over another row: the drop listener is told (from, to).
// Dragging it sideways past half the width instead tells the remove listener. No floating row
// is drawn.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private int dragFrom = INVALID_POSITION;
    private boolean dragging;
    private float downX;
    private long downTime;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
            downX = ev.getX();
            downTime = ev.getEventTime();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev)) {
            return true;
        }
        if (dragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                finishDrag(ev);
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                dragFrom = INVALID_POSITION;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A drag always starts by long press here; the real library lets its controller choose a drag
     * handle, touch down or long press.
     */
    private boolean startDrag(MotionEvent ev) {
        if (!dragging && dragFrom != INVALID_POSITION
                && ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
            dragging = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return dragging;
    }

    private void finishDrag(MotionEvent ev) {
        int from = dragFrom - getHeaderViewsCount();
        // Any release more than half the width sideways counts as removal, with no fling check;
        // the real library removes rows through its own remove modes.
        if (Math.abs(ev.getX() - downX) > getWidth() / 2f) {
            if (removeListener != null) {
                removeListener.remove(from);
            }
            return;
        }
        int to = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (to == INVALID_POSITION) {
            to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        to -= getHeaderViewsCount();
        int last = getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1;
        to = Math.max(0, Math.min(to, last));
        if (to != from && dropListener != null) {
            dropListener.drop(from, to);
        }
    }
}
