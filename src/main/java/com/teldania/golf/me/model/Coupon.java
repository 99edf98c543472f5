package com.teldania.golf.me.model;

import com.cybenia.teldania.common.model.BaseModel;

/**
 * Coupon record as plain fields; dates are held as strings, and nothing here parses or compares
 * them.
 */
public class Coupon extends BaseModel {
    private int id;
    private String number;
    private String sinceDate;
    private String validDate;
    private CouponStatus status;
    private CouponType type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSinceDate() {
        return sinceDate;
    }

    public void setSinceDate(String sinceDate) {
        this.sinceDate = sinceDate;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public CouponStatus getStatus() {
        return status;
    }

    public void setStatus(CouponStatus status) {
        this.status = status;
    }

    public CouponType getType() {
        return type;
    }

    public void setType(CouponType type) {
        this.type = type;
    }

    /**
     * Status is stored as set; nothing here derives OUT_OF_DATE from validDate or USED from any
     * other field.
     */
    public enum CouponStatus {
        NORMAL, OUT_OF_DATE, USED
    }
}
