/*
 * Holds one bag change as a plain bean with no logic. The type, cost and createTime stay exactly
 * the text they were given, and no method checks or converts them.
 */
package com.teldania.golf.model.transfer;

import com.teldania.golf.model.User;

import java.io.Serializable;

/**
 * One change of the golf-ball bag: its type, the cost as text, the other user and a detail page.
 */
public class TransferLog implements Serializable {
    private String changeType;
    private String cost;
    private String createTime;
    /**
     * The value is stored as given; nothing here checks that it is a valid address.
     */
    private String detailUrl;
    /**
     * This field is null until set, so callers must check it before they read the other user's
     * details.
     */
    private User relevanceUserDetail;

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public User getRelevanceUserDetail() {
        return relevanceUserDetail;
    }

    public void setRelevanceUserDetail(User relevanceUserDetail) {
        this.relevanceUserDetail = relevanceUserDetail;
    }
}
