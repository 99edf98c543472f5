/*
 * Models one notification between two users, with content, a reference id, a signal type, a
 * delivery status and a conversation id. Equality and hashing use only the sender's id and the
 * signal type, so a second notification of the same kind from the same sender counts as a
 * duplicate in sets and maps. Gson maps the enums by constant name, so renaming a constant changes
 * which JSON value it matches.
 */
package com.cybenia.teldania.common.model;

public class Notification extends BaseModel {

	private int id;
	private User src;
	private User dest;
	private String content;
	private int refId;

	/**
	 * Names the kinds of notification signal, grouped on the lines below by area: events, friends,
	 * feeds, chat, contacts, teams, and push or public-account items.
	 */
	public enum Type {

		EVENT_INVITATION, EVENT_INVITATION_ADD, EVENT_UPLOAD_ACHIEVEMENT, EVENT_INVITATION_ACCEPT, EVENT_INVITATION_IGNORED, EVENT_QUIT, FRIEND_INVITATION, FRIEND_INVITATION_ACCEPT, FRIEND_INVITATION_IGNORE,FRIEND_REMOVE,NEW_FRIEND_FEED,NEW_FRIEND_FEED_COMMENT,NEW_FRIEND_FEED_LIKE,CHAT_MESSAGE,
		CONTACT_NEW_MEMBER,	UPLOADED_CONTACTS,
		
		TEAM_INVITATION, TEAM_INVITATION_ACCEPT, TEAM_INVITATION_IGNORED, 
		TEAM_INVITATION_ADD,TEAM_INVITATION_REMOVE,
		TEAM_CHARGE_CREATE,TEAM_CHARGE_RECHARGE,TEAM_CHARGE_MODIFY_STATUS,
		TEAM_QUIT,TEAM_FRIEND_FEED,
		TEAM_EVENT_INVITATION,TEAM_EVENT_INVITATION_ADD,TEAM_EVENT_INVITATION_ACCEPT,		
		TEAM_APPLY_JOIN,TEAM_APPLY_ACCEPT,TEAM_APPLY_IGNORED,
		
		PUSH_NOTIFICATION,NEW_PUBLICACCOUNT_FEED,
		HANDICAPCREATE,
		PUBLICACCOUNT_NEWS,
		GOLFBAGCHANGE,NEW_PUBLICACCOUNT_WEIBO,ACHIEVEMENT;
	}
	
	/**
	 * The constants are declared in this order, and their ordinals follow that order.
	 */
	public enum Status{
		CREATED, SEND, DELIVERED, HANDLED;
	}
	
	/**
	 * Unlike the other fields this one is public, so code can set it directly without going
	 * through setServerSignal.
	 */
	public Type serverSignal;
	private Status status;
	private String conversationID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Type getServerSignal() {
		return serverSignal;
	}

	public void setServerSignal(Type serverSignal) {
		this.serverSignal = serverSignal;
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
	public String getConversationID() {
		return conversationID;
	}
	public void setConversationID(String conversationID) {
		this.conversationID = conversationID;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getRefId() {
		return refId;
	}
	public void setRefId(int refId) {
		this.refId = refId;
	}
	@Override
	public boolean equals(Object o) {
		// A missing sender or signal on either side makes the two notifications unequal.
		if (getSrc() == null ||((Notification)o).getSrc()==null||getServerSignal()==null||((Notification)o).getServerSignal()==null)
			return false;
		// Content, status, id and refId are ignored, so two FRIEND_INVITATION notifications from
		// sender id 7 are equal.
		return (getSrc().getId() == ((Notification)o).getSrc().getId() && serverSignal == ((Notification)o).getServerSignal());
	}

	@Override
	public int hashCode() {
		// For sender id 7 the result is 31 times the signal's hash plus "7".hashCode(), which is
		// 55. This matches equals, which compares the same two values.
		int h = serverSignal == null ? 0 : serverSignal.hashCode();
		if (getSrc() != null)
			h = 31 * h + String.valueOf(getSrc().getId()).hashCode();
		return h;
	}

}
