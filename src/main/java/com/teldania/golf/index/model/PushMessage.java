/*
 * Holds one news message as a plain bean: every setter stores its value with no check, so object
 * fields may be null and the numeric fields read zero until set. Being Serializable, a whole
 * message can be passed in an Intent extra or a Bundle.
 */
package com.teldania.golf.index.model;

import com.teldania.golf.model.Link;
import com.cybenia.teldania.common.model.Picture;

import java.io.Serializable;
import java.util.List;

/**
 * One message of the official news list. The type says what entityId names (a feed, a team, a
 * charge or an event); the status is "UNREAD" or "READ".
 */
public class PushMessage implements Serializable {

    /**
     * The kinds of news; the server sends the constant's name.
     */
    public enum Type {
        /**
         * Enum values serialize by name, so reordering constants is harmless, but renaming one
         * breaks matching against the server's names and any stored serialized message.
         */
        PUBLICFEED,//圈消息
        TEAM_CHARGE_RECHARGE,//收费充值
        TEAM_CHARGE_CREATE,//收费创建
        TEAM_CHARGE_MODIFY_STATUS,//收费状态
        TEAM_QUIT,//退出球队
        TEAM_FRIEND_FEED,
        TEAM_EVENT_INVITATION_ACCEPT,
        TEAM_INVITATION_ACCEPT,
        TEAM_INVITATION_ADD,//新增球队成员
        TEAM_EVENT_INVITATION_ADD,//邀请队员参加活动
        EVENT_INVITATION_ACCEPT,
        EVENT_INVITATION_ADD,
        EVENT_UPLOAD_ACHIEVEMENT//活动成绩公布
    }

    /**
     * id names the message itself; entityId can only be read together with newsType, since what it
     * names changes with the type.
     */
    private int id;
    private int entityId;
    private Type newsType;
    private String newsTitle;
    /**
     * A plain string, so a status outside the two documented values is stored without error.
     */
    private String newsStatus;
    private String description;
    private Picture titlePicture;
    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list show
     * here.
     */
    private List<Picture> pictures;
    private Link sharedLink;
    /**
     * Stored as text; nothing here parses it, so ordering or formatting by time is left to the
     * caller.
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public Type getNewsType() {
        return newsType;
    }

    public void setNewsType(Type newsType) {
        this.newsType = newsType;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsStatus() {
        return newsStatus;
    }

    public void setNewsStatus(String newsStatus) {
        this.newsStatus = newsStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Picture getTitlePicture() {
        return titlePicture;
    }

    public void setTitlePicture(Picture titlePicture) {
        this.titlePicture = titlePicture;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public Link getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(Link sharedLink) {
        this.sharedLink = sharedLink;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
