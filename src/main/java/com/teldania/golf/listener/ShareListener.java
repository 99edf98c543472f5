package com.teldania.golf.listener;

/**
 * shareUrl receives the share link, the share text and the image url. cancel takes no arguments.
 */
public interface ShareListener {
	void shareUrl(String shareLink, String content, String imageUrl);
	void cancel();
}
