/*
 * Single-method callback that receives an int position for paging.
 */
package com.teldania.golf.listener;

public interface CourseDetailListener {

	public void toPage(int position);

}
