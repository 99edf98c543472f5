/*
 * Receives broadcasts whose action is "org.feng.message_ACTION", takes the WebClient stored as the
 * "message" extra, and passes it to the ReceiveListener set through setListener. getInstance
 * returns a new receiver on every call and does not set the static instance field. A JSONException
 * raised by the listener is printed and swallowed.
 */
package com.teldania.golf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ReceiveListener;
import com.teldania.golf.model.score.WebClient;

import org.json.JSONException;

/**
 * 介绍:服务器返回消息接口
 */
public class MessageBackReciver extends BroadcastReceiver implements Const {
	public static MessageBackReciver instance;
	private Context ctx;
	private ReceiveListener listener;
	private DataManager dataManager;
	
	public static MessageBackReciver getInstance(Context ctx, DataManager dataManager) {
		return new MessageBackReciver(ctx, dataManager);
	}

	public MessageBackReciver(Context ctx, DataManager dataManager) {
		this.ctx = ctx;
		this.dataManager = dataManager;
	}

	/**
	 * 设置回调监听
	 * @param listener
	 */
	public void setListener(ReceiveListener listener) {
		this.listener = listener;
	}

	/**
	 * 重写onReceive方法
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals("org.feng.message_ACTION")) {
			WebClient web = (WebClient) intent.getExtras().get("message");
			try {
				setData(web);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 数据处理
	 * @param web
	 * @throws JSONException
	 */
	private void setData(WebClient web) throws JSONException {
		sendHandler(web);
	}

	private void sendHandler(WebClient web) throws JSONException {
		// With no listener set, the received message is dropped.
		if (null != listener)
			listener.receive(web);
	}
}
