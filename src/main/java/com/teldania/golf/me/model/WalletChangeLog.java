/*
 * Plain serializable record of one wallet entry, with getters and setters only.
 */
package com.teldania.golf.me.model;

import java.io.Serializable;

/**
 * One change of the wallet balance; a negative cost is money spent.
 */
public class WalletChangeLog implements Serializable {

    private String memo;
    private String createTime;
    /**
     * The sign carries the direction: -50.0 is 50 spent, and a sum over entries keeps the sign.
     */
    private double changeCost;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getChangeCost() {
        return changeCost;
    }

    public void setChangeCost(double changeCost) {
        this.changeCost = changeCost;
    }
}
