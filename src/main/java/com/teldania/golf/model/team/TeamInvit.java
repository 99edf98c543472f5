/*
 * Serializable invitation entry that pairs a participant User with a join state, an upload
 * permission flag, content and a remark, all held as strings. Callers compare joinType and
 * uploadAchievementStatus against the string codes noted on those fields, not against integers.
 */
package com.teldania.golf.model.team;

import com.teldania.golf.model.User;

import java.io.Serializable;

public class TeamInvit implements Serializable {
	private static final long serialVersionUID = -2695647635811369626L;
	private String id;
	private String joinType;//0 未确认, 1 未参团已邀请,2 已确认 3 已拒绝
	private String uploadAchievementStatus; // "1" 可以上传, 否则不可以上传
	private String content;
    private String  eventRemark;
    private User  participant;

    /**
     * Creates an empty participant, so getParticipant returns a non-null User until a setter
     * passes null.
     */
    public TeamInvit() {
        super();
        participant = new User();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public User getParticipant() {
        return participant;
    }

    public void setParticipant(User participant) {
        this.participant = participant;
    }

    public String getUploadAchievementStatus() {
        return uploadAchievementStatus;
    }

    public void setUploadAchievementStatus(String uploadAchievementStatus) {
        this.uploadAchievementStatus = uploadAchievementStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

	public String getEventRemark() {
		return eventRemark;
	}

	public void setEventRemark(String eventRemark) {
		this.eventRemark = eventRemark;
	}
}
