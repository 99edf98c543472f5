/*
 * Holds one order as plain serializable properties with getters and setters. The order type is a
 * typed enum, but the status stays free text, so any status value is kept as it is and callers
 * compare it by name.
 */
package com.teldania.golf.me.model;

import java.io.Serializable;

/**
 * One row of "my orders". The status is the name of an OrderStatus constant.
 */
public class MeOrder implements Serializable {

    /**
     * What the order books; the server sends the constant's name.
     */
    public enum OrderType {
        COURSEBOOK,//球场预订
        HOTEL//酒店预订
    }

    private long entityId;
    private OrderType orderType;
    /**
     * Kept as text; a caller that needs the OrderStatus constant looks it up by this name.
     */
    private String status;
    private double amount;
    private double price;
    private String orderDesc;
    /**
     * Time as text, in whatever form it was set; nothing here parses it.
     */
    private String createTime;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
