/*
 * Serializable record that joins identifiers, status text and an unhandled-message count with
 * linked objects: source and destination users, another user, a ChatMsgEntity and a Circle. Every
 * object field starts as an empty instance, so nested reads do not return null unless a setter
 * stores null. Only getServerSignal substitutes a default; the other getters return fields exactly
 * as set.
 */
package com.teldania.golf.model.score;

import com.teldania.golf.model.Circle;
import com.teldania.golf.model.User;
import com.teldania.golf.model.chat.ChatMsgEntity;

import java.io.Serializable;

public class WebClient implements Serializable {

	private static final long serialVersionUID = -4233078916693545830L;
	private int id;
	private String conversationID;
	private String pushType;
	private String status;
	/**
	 * The count is an int that defaults to 0; nothing here increments it or rejects negative
	 * values.
	 */
	private int unhandledMsgCount;
	/**
	 * dest and src are distinct User instances from the start, so editing one through its getter
	 * never affects the other.
	 */
	private User dest = new User();
	private User src = new User();
	private String serverSignal;
	private String content;
    private ChatMsgEntity userMessage = new ChatMsgEntity();
	private Circle sourceFeed = new Circle();
	private User user = new User();
	private String prettyUpdateTime;
	/**
	 * refId and slient are plain strings kept as set; this class does not parse them.
	 */
	private String refId;
	private String slient;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getConversationID() {
		return conversationID;
	}

	public void setConversationID(String conversationID) {
		this.conversationID = conversationID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public int getUnhandledMsgCount() {
		return unhandledMsgCount;
	}

	public void setUnhandledMsgCount(int unhandledMsgCount) {
		this.unhandledMsgCount = unhandledMsgCount;
	}

	public User getDest() {
		return dest;
	}

	public void setDest(User dest) {
		this.dest = dest;
	}

	public User getSrc() {
		return src;
	}

	public void setSrc(User src) {
		this.src = src;
	}

	public String getServerSignal() {
		// A null signal becomes "" and is stored, so callers can use string methods on the result
		// without a null check.
		if (serverSignal == null) {
			serverSignal = "";
		}
		return serverSignal;
	}

	public void setServerSignal(String serverSignal) {
		this.serverSignal = serverSignal;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public ChatMsgEntity getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(ChatMsgEntity userMessage) {
		this.userMessage = userMessage;
	}

	public Circle getSourceFeed() {
		return sourceFeed;
	}

	public void setSourceFeed(Circle sourceFeed) {
		this.sourceFeed = sourceFeed;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getPrettyUpdateTime() {
		return prettyUpdateTime;
	}

	public void setPrettyUpdateTime(String prettyUpdateTime) {
		this.prettyUpdateTime = prettyUpdateTime;
	}
	public String getPushType() {
		return pushType;
	}
	public void setPushType(String pushType) {
		this.pushType = pushType;
	}
	public String getRefId() {
		return refId;
	}
	public void setRefId(String refId) {
		this.refId = refId;
	}
	public String getSlient() {
		return slient;
	}
	public void setSlient(String slient) {
		this.slient = slient;
	}

}
