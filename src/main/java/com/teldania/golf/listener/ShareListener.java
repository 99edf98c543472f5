package com.teldania.golf.listener;

/**
 * shareUrl receives url, title and content. cancel takes no arguments.
 */
public interface ShareListener {
	void shareUrl(String url, String title, String content);
	void cancel();
}
