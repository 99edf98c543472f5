package com.teldania.golf.model.score;

import java.io.Serializable;

/**
 * The reply to a push signal: the conversation and signal it answers and its new status
 * ("HANDLED"). It is sent as JSON over the websocket.
 */
public class Client implements Serializable {
	private String conversationID;
	private String serverSignal;
	private String status;

	public String getConversationID() {
		return conversationID;
	}

	public void setConversationID(String conversationID) {
		this.conversationID = conversationID;
	}

	public String getServerSignal() {
		return serverSignal;
	}

	public void setServerSignal(String serverSignal) {
		this.serverSignal = serverSignal;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
