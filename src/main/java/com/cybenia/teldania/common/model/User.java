/*
 * Holds a user's profile, read and partly edited by the screens: fields such as name, gender,
 * pictures and occupation have setters, while mobile, realName, userLevel, vipEndTime and partner
 * can only be read. Lists of users sort through compareTo by the sidebar letter.
 */
package com.cybenia.teldania.common.model;

import com.cybenia.teldania.partner.model.Partner;

/**
 * A user as the RestService layer sends it; the field names are the JSON keys. It is also kept
 * whole, Java-serialized, under KEY_LOGINER. The natural order is by index, the sidebar letter.
 */
public class User extends BaseModel implements Comparable<User> {

    public enum Gender {
        MALE, FEMALE
    }

    private int id;
    private String username;
    private String remarkName;
    private String realName;
    private String mobile;
    private String index;
    /**
     * Null when unknown; Quicker.setAvatar then falls back to the neutral default avatar.
     */
    private Gender gender;
    /**
     * 0 when the data has no age, as for any unset int.
     */
    private int age;
    private String birthDate;
    private String personalizedSign;
    private String inviteCode;
    private String userLevel;
    /**
     * Null when the user has no picture; callers check it before asking for a url, as
     * VipJoinActivity does.
     */
    private Picture mainPicture;
    private Picture feedBgPicture;
    private Occupation occupation;
    private boolean publicAccount;
    /**
     * setVip is how VipJoinActivity refreshes the stored loginer after a paid join, without
     * replacing the whole user.
     */
    private boolean isVip;
    private String vipEndTime;
    private Partner partner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Date and time text, e.g. "1990-05-01 00:00:00".
     */
    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getPersonalizedSign() {
        return personalizedSign;
    }

    public void setPersonalizedSign(String personalizedSign) {
        this.personalizedSign = personalizedSign;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public Picture getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(Picture mainPicture) {
        this.mainPicture = mainPicture;
    }

    public Picture getFeedBgPicture() {
        return feedBgPicture;
    }

    public void setFeedBgPicture(Picture feedBgPicture) {
        this.feedBgPicture = feedBgPicture;
    }

    public Occupation getOccupation() {
        return occupation;
    }

    public void setOccupation(Occupation occupation) {
        this.occupation = occupation;
    }

    public boolean isPublicAccount() {
        return publicAccount;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    /**
     * Date and time text, e.g. "2017-12-31 23:59:59".
     */
    public String getVipEndTime() {
        return vipEndTime;
    }

    /**
     * The partner (VIP seller) the user belongs to, or null.
     */
    public Partner getPartner() {
        return partner;
    }

    /**
     * Needs an index on both users, since a null one throws. Plain String order is case-sensitive
     * and puts "#" before the letters, e.g. "#" (0x23) before "A" (0x41), while
     * LetterSidebar.getPosition places "#" last, so a list sorted here can differ from the strip.
     */
    @Override
    public int compareTo(User another) {
        return index.compareTo(another.index);
    }
}
