package com.teldania.golf.model.transfer;

import java.io.Serializable;

public class Transfer implements Serializable{
    private static final long serialVersionUID = -2695647635811369626L;
    private int id;
    private String isSettingPayPassword;
    private String balance; //高尔夫币
    private BallInfo golfBallInfo;

    public Transfer() {
        super();
        golfBallInfo = new BallInfo();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsSettingPayPassword() {
        return isSettingPayPassword;
    }

    public void setIsSettingPayPassword(String isSettingPayPassword) {
        this.isSettingPayPassword = isSettingPayPassword;
    }

    /**
     * A null or empty balance becomes "0" and is stored back, so later reads and serialization
     * also see "0".
     */
    public String getBalance() {
        if(balance == null|| balance.equals(""))
            balance = "0";
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public BallInfo getGolfBallInfo() {
        return golfBallInfo;
    }

    public void setGolfBallInfo(BallInfo golfBallInfo) {
        this.golfBallInfo = golfBallInfo;
    }
}
