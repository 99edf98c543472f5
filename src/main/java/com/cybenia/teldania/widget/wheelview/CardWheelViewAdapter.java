package com.cybenia.teldania.widget.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface CardWheelViewAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index         the item index
     * @param convertView   the old view to reuse if possible
     * @param parent        the parent that this view will eventually be attached to
     *
     * @return the wheel item View or null
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets a empty item view
     *
     * @param convertView   the old view to reuse if possible
     * @param parent        the parent that this view will eventually be attached to
     *
     * @return the empty item View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Registers an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an observer from receiving notifications about changes in the data set.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
