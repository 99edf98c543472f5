/*
 * Callback contract offering a refresh request plus a mark-by-id operation.
 */
package com.teldania.golf.listener;

public interface TeamListListener {

	void toRefresh();

	void markAsMasterOrDefault(int mark, String id);
}
