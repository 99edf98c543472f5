/*
 * Plain serializable holder with getters and setters only; it computes nothing itself, the numbers
 * default to zero and the user to null until their setters run.
 */
package com.teldania.golf.me.model;

import com.cybenia.teldania.common.model.User;

import java.io.Serializable;

/**
 * The "mine" page: the user with the wallet balance and the counts of orders and coupons.
 */
public class Me implements Serializable {

    private User user;
    /**
     * A double, so the balance can carry fractional amounts.
     */
    private double balance;
    private int orderCount;
    private int couponCount;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
}
