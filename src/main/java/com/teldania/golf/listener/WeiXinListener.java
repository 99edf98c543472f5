package com.teldania.golf.listener;

/**
 * Receives the WeChat login's access token, open id and union id.
 */
public interface WeiXinListener {
	void execution(String accessToken, String openId, String unionId);
}
