/*
 * Holds one player and defines when two entries are the same person, which is what contains,
 * remove and hash sets go by; the identity comes from the user when there is one and from the
 * phone number otherwise.
 */
package com.cybenia.teldania.common.model;

/**
 * A player of a round or booking: a user, or a person known only by name and phone number.
 * Two players are equal when they have the same user, or, without users, the same phone number.
 */
public class Player extends BaseModel {
    private int id;
    private User user;
    private String realName;
    private String remarkName;
    private String username;
    private String phoneNumber;
    private String phoneCode;
    private boolean smsInvite;
    private boolean isForced;
    private String joinType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public boolean isSmsInvite() {
        return smsInvite;
    }

    public void setSmsInvite(boolean smsInvite) {
        this.smsInvite = smsInvite;
    }

    public boolean isForced() {
        return isForced;
    }

    public void setIsForced(boolean isForced) {
        this.isForced = isForced;
    }

    /**
     * How the player came in, e.g. "MANUALLY_ADD".
     */
    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Player)) {
            return false;
        }
        Player p = (Player) o;
        // As soon as either side has a user, both need one with the same id and phone numbers are
        // ignored, e.g. user 5 and a user-less player with the same number are unequal.
        if (user != null || p.user != null) {
            return user != null && p.user != null && user.getId() == p.user.getId();
        }
        // Without users the phone number decides; two user-less players without numbers are equal
        // only to themselves.
        return phoneNumber != null && phoneNumber.equals(p.phoneNumber);
    }

    @Override
    public int hashCode() {
        // Follows equals: equal players share a user id or a phone number and so a hash, and 0 is
        // left for players with neither. Changing user or phoneNumber changes the hash, so set
        // them before a player goes into a hash set or map.
        return user != null ? user.getId() : (phoneNumber != null ? phoneNumber.hashCode() : 0);
    }
}
