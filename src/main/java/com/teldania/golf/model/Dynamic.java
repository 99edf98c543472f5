/*
 * Plain holder for one feed entry: ids, comment and like counts, creation time and avatar fields,
 * all stored as int. Each field has a getter and a setter that copy the value directly, with no
 * checks, so negative or inconsistent counts are kept as given. It is neither Serializable nor
 * Parcelable, so it cannot go into an intent or bundle as it is. A new instance has every field at
 * 0.
 */
package com.teldania.golf.model;

public class Dynamic {
	private int feedId;
	private int uid;// 用户ID
	private int commentCount;// 评论条数
	/**
	 * Kept separately from commentCount; nothing here relates the two values.
	 */
	private int commentAllCount;// 评论总条数
	private int diggCount;// 赞条数
	private int feedContent;
	private int ctime;// 创建时间
	private int avatarBig;
	private int avatarMiddle;
	private int avatarSmall;

	public int getFeedId() {
		return feedId;
	}

	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCommentAllCount() {
		return commentAllCount;
	}

	public void setCommentAllCount(int commentAllCount) {
		this.commentAllCount = commentAllCount;
	}

	public int getDiggCount() {
		return diggCount;
	}

	public void setDiggCount(int diggCount) {
		this.diggCount = diggCount;
	}

	public int getFeedContent() {
		return feedContent;
	}

	public void setFeedContent(int feedContent) {
		this.feedContent = feedContent;
	}

	public int getCtime() {
		return ctime;
	}

	public void setCtime(int ctime) {
		this.ctime = ctime;
	}

	public int getAvatarBig() {
		return avatarBig;
	}

	public void setAvatarBig(int avatarBig) {
		this.avatarBig = avatarBig;
	}

	public int getAvatarMiddle() {
		return avatarMiddle;
	}

	public void setAvatarMiddle(int avatarMiddle) {
		this.avatarMiddle = avatarMiddle;
	}

	public int getAvatarSmall() {
		return avatarSmall;
	}

	public void setAvatarSmall(int avatarSmall) {
		this.avatarSmall = avatarSmall;
	}

}
