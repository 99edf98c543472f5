/*
 * Single callback that hands one String content to the implementer.
 */
package com.teldania.golf.listener;

public interface AdapterEditListener {
	void setOnClickListener(String content);
}
