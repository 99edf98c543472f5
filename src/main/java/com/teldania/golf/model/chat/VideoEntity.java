package com.teldania.golf.model.chat;

/**
 * The fields are public and unchecked, and this class is not Serializable.
 */
public class VideoEntity {
	public int ID; // 数据ID
	public String title; // 主题
	public String filePath; // 视频文件路径
	public int duration; // 时长
	public int size; // 大小

}
