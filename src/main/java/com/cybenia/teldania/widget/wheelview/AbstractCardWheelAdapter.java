package com.cybenia.teldania.widget.wheelview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Observer handling shared by the wheel adapters. Rows outside the items are left empty.
 */
public abstract class AbstractCardWheelAdapter implements CardWheelViewAdapter {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Tells the registered observers that the items have changed.
     */
    protected void notifyDataChangedEvent() {
        dataSetObservable.notifyChanged();
    }
}
