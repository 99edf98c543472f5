package com.cybenia.teldania.common.model;

/**
 * The kind of a coupon: its display name, its code and its value in yuan (0 when the coupon gives
 * a discount instead).
 */
public class CouponType extends BaseModel {

    public enum CouponTypeCode {
        HOTEL, COURSEBOOKING, TOURNAMENT, VIP, TOUR
    }

    private String name;
    private CouponTypeCode code;
    private int value;

    public String getName() {
        return name;
    }

    public CouponTypeCode getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }
}
