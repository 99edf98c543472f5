/*
 * String keys for two fixed contact-list entries and the voice-call message attribute.
 */
package com.teldania.golf.base;

/**
 * 常量类
 * 
 * 
 */
public class Constant {
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";

	// 环信相关常量
	/**
	 * 变成语音通话的属性
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

}
