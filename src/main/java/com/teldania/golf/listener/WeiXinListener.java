package com.teldania.golf.listener;

/**
 * Takes the same arguments as ShareListener.shareUrl: url, title and content.
 */
public interface WeiXinListener {
	void execution(String url, String title, String content);
}
