/*
 * Declares callbacks for a swipe list that take unnamed int, float or boolean arguments. onDismiss
 * receives an int array, and only onChangeSwipeMode returns a value.
 */
package com.cybenia.teldania.widget.xlistview;

public abstract interface SwipeListViewListener
{
  public abstract int onChangeSwipeMode(int paramInt);

  public abstract void onClickBackView(int paramInt);

  public abstract void onClickFrontView(int paramInt);

  public abstract void onClickLongView(int paramInt);

  public abstract void onClosed(int paramInt, boolean paramBoolean);

  public abstract void onDismiss(int[] paramArrayOfInt);

  public abstract void onListChanged();

  public abstract void onMove(int paramInt, float paramFloat);

  public abstract void onOpened(int paramInt, boolean paramBoolean);

  public abstract void onStartClose(int paramInt, boolean paramBoolean);

  public abstract void onStartOpen(int paramInt1, int paramInt2, boolean paramBoolean);
}
