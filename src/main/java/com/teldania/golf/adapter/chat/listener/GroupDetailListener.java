package com.teldania.golf.adapter.chat.listener;

//群聊天的选项事件处理 包括添加 删除 跳转

public interface GroupDetailListener {

	// 跳转到成员页面
	public void toPage(String groupId, int position);

	// 添加新的成员
	public void add(String groupId, int position);

	// 删除成员
	public void remove(String groupId, int position);
}
