/*
 * Serializable holder for two server-supplied strings, isReg and prettyUpdateTime, exposed through
 * plain getters and setters with no parsing or checks; both stay null until set.
 */
package com.teldania.golf.model.team;

import java.io.Serializable;

public class LoginTimes implements Serializable {
	private static final long serialVersionUID = -2695647635811369626L;

    private String isReg;
    private String prettyUpdateTime;


    public String getIsReg() {
        return isReg;
    }

    public void setIsReg(String isReg) {
        this.isReg = isReg;
    }

    public String getPrettyUpdateTime() {
        return prettyUpdateTime;
    }

    public void setPrettyUpdateTime(String prettyUpdateTime) {
        this.prettyUpdateTime = prettyUpdateTime;
    }
}
