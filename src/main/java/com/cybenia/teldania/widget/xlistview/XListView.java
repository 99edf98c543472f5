/*
 * Keeps one list, openedPositions, that the long-press handler adds to and closeOpenedItems
 * empties, so a row is reported open once until it is closed again. Long presses are handled only
 * after setSwipeListViewListener installs its handler. The handler reads the swipe mode and the
 * long-press flag at each press, so their setters may be called before or after it. The offset and
 * animation setters only store values that nothing here reads.
 */
package com.cybenia.teldania.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RefreshListView whose rows report to a SwipeListViewListener: a tap is onClickFrontView, a long
 * press opens the row (onStartOpen/onOpened) when open-on-long-press is set and is onClickLongView
 * otherwise, and closeOpenedItems closes every opened row again. Rows have no back view to slide
 * to, so the swipe settings are kept but nothing is animated. Positions include the header row.
 */
public class XListView extends RefreshListView {

    /**
     * Besides SWIPE_MODE_NONE, which turns long-press opening off, only SWIPE_MODE_RIGHT changes
     * anything here: it makes the direction flag true.
     */
    public static final int SWIPE_MODE_DEFAULT = -1;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    public static final int SWIPE_ACTION_REVEAL = 0;

    /**
     * With these defaults a long press opens the row and reports it with right set to false.
     */
    private int swipeMode = SWIPE_MODE_BOTH;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    private int offsetLeft;
    private int offset;
    private long animationTime;
    private boolean swipeOpenOnLongPress = true;

    private SwipeListViewListener swipeListViewListener;
    private final List<Integer> openedPositions = new ArrayList<Integer>();

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffSet(int offset) {
        this.offset = offset;
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.swipeListViewListener = listener;
        // Each call replaces any long-click listener set earlier on the list, while
        // openedPositions keeps its entries.
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the press unconsumed once the listener has been set back
                // to null.
                if (swipeListViewListener == null) {
                    return false;
                }
                if (swipeOpenOnLongPress && swipeMode != SWIPE_MODE_NONE) {
                    // A second long press on an open row does nothing but still consumes the
                    // press. For example, pressing row 3 twice gives a single onStartOpen and
                    // onOpened pair.
                    if (!openedPositions.contains(position)) {
                        boolean right = swipeMode == SWIPE_MODE_RIGHT;
                        // swipeActionLeft is passed as the action whichever direction is reported.
                        swipeListViewListener.onStartOpen(position, swipeActionLeft, right);
                        openedPositions.add(position);
                        swipeListViewListener.onOpened(position, right);
                    }
                } else {
                    swipeListViewListener.onClickLongView(position);
                }
                return true;
            }
        });
    }

    /**
     * The tap is reported before super runs the list's own item-click handling, and super's result
     * is returned unchanged.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (swipeListViewListener != null) {
            swipeListViewListener.onClickFrontView(position);
        }
        return super.performItemClick(view, position, id);
    }

    /**
     * Closes every row opened by a long press, telling the listener about each.
     */
    public void closeOpenedItems() {
        // The loop iterates over a copy because it removes from openedPositions. Iterating the
        // list itself would throw ConcurrentModificationException.
        for (Integer position : new ArrayList<Integer>(openedPositions)) {
            // The direction comes from the current mode, so a row opened under SWIPE_MODE_RIGHT
            // reports false if the mode changed before closing.
            boolean right = swipeMode == SWIPE_MODE_RIGHT;
            if (swipeListViewListener != null) {
                swipeListViewListener.onStartClose(position, right);
            }
            // position is an Integer, so remove(Object) drops that value; an int would instead
            // remove by index.
            openedPositions.remove(position);
            if (swipeListViewListener != null) {
                swipeListViewListener.onClosed(position, right);
            }
        }
    }
}
