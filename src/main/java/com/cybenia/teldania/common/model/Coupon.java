/*
 * Plain data holder for one coupon: an id, a number, start and end dates kept as strings, a
 * status, a type and a discount, each reached through getter and setter pairs except the discount,
 * which is only read here.
 */
package com.cybenia.teldania.common.model;

public class Coupon extends BaseModel {
    private long id;
    private String number;
    /**
     * Both dates stay plain text, so no parsing or check that sinceDate comes before validDate
     * happens in this class.
     */
    private String sinceDate;
    private String validDate;
    private CouponStatus status;
    private CouponType type;
    /**
     * A primitive double, so it reads 0 until some code assigns it.
     */
    private double discount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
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
     * The discount shown with 折, e.g. 8.5 for 85% of the price; 0 when the coupon carries none.
     */
    public double getDiscount() {
        return discount;
    }

    /**
     * Three fixed status values for the status field; this class enforces no order of change
     * between them.
     */
    public enum CouponStatus {
        NORMAL, OUT_OF_DATE, USED
    }
}
