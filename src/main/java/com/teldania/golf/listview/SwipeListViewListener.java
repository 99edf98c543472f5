/*
 * Callbacks a swipeable list sends to its host: opening, closing and moving a row, with its
 * position and side. It also reports clicks on the front, back and long views, dismissals, list
 * changes, and asks for a per-row swipe mode.
 */
package com.teldania.golf.listview;

public interface SwipeListViewListener {

    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    void onDismiss(int[] reverseSortedPositions);
    
    void onClickLongView(int position);
    
    /***
     * 改变Item拖拽模式
     * @return 返回一个模式
     */
    public int onChangeSwipeMode(int position);

}
