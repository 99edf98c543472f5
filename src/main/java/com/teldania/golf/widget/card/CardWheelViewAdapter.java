package com.teldania.golf.widget.card;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel. getItem may get a recycled convertView to reuse, and parent is
 * passed so WRAP_CONTENT layout params can be resolved. getEmptyItem may return null. Registered
 * observers hear about data changes.
 */
public interface CardWheelViewAdapter {
	/**
	 * 获取Item个数
	 * 
	 * @return item的个数
	 */
	public int getItemsCount();

	/**
	 * 获取Item View
	 * 
	 * @param index
	 *            item的位置
	 * @param convertView
	 *            重用的view
	 * @param parent
	 *            parent view.对于Layout的WRAP_CONTENT参数需要它
	 * @return item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取空item View
	 * 
	 * @param convertView
	 *            重用的convert view
	 * @param parent
	 *            parent view.对于Layout的WRAP_CONTENT参数需要它
	 * @return empty item view或者null
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
