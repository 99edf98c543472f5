/*
 * Empty implementation of every SwipeListViewListener callback, so a listener for XListView can
 * override only the events it handles. The only callback with a result is onChangeSwipeMode, which
 * returns SWIPE_MODE_DEFAULT's value. Every other callback has no result and does nothing.
 */
package com.cybenia.teldania.widget.xlistview;

/**
 * A SwipeListViewListener that does nothing; subclasses override the callbacks they need.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

    /**
     * -1 keeps the list's own swipe mode.
     */
    @Override
    public int onChangeSwipeMode(int position) {
        return -1;
    }

    @Override
    public void onClickBackView(int position) {
    }

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onClickLongView(int position) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onMove(int position, float x) {
    }

    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
    }
}
