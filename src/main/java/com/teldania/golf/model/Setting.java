package com.teldania.golf.model;

import java.io.Serializable;

/**
 * The user's settings. fastjson fills the flags as the text "true" or "false".
 */
public class Setting implements Serializable {
	private String isInvited;
	private String isBindingWeixin;

	public String getIsInvited() {
		return isInvited;
	}

	public void setIsInvited(String isInvited) {
		this.isInvited = isInvited;
	}

	public String getIsBindingWeixin() {
		return isBindingWeixin;
	}

	public void setIsBindingWeixin(String isBindingWeixin) {
		this.isBindingWeixin = isBindingWeixin;
	}
}
