/*
 * Paging request by page and size, a View action, exitIndex and httpPost.
 */
package com.teldania.golf.listener;

import android.view.View;

public interface AdapterListener {
	void loadData(int currentPage,int pageSize);
	void execution(View v);
	void exitIndex();
	void httpPost(String k);
}
