/*
 * Six actions receive the row's ViewHolder and index j; toPageDetail is the only one that gets
 * just the index.
 */
package com.teldania.golf.listener;

import com.teldania.golf.adapter.parent.ViewHolder;

public interface CommentListener {
	void Zan(ViewHolder holder, int j);
	void Share(ViewHolder holder, int j);
	void Collect(ViewHolder holder, int j);
	void Delete(ViewHolder holder, int j);
	void Comment(ViewHolder holder, int j);
	void toWeb(ViewHolder holder, int j);
	void toPageDetail(int j);
}
