/*
 * Holds two account flags, the invited state and whether Weixin is bound, with plain accessors.
 */
package com.cybenia.teldania.common.model;

import java.io.Serializable;

public class Setting implements Serializable{

	/**
	 * Gson fills this from the JSON key "isInvited" because it keeps the field name.
	 */
	private boolean isInvited ;

	public boolean isInvited() {
		return isInvited;
	}

	public void setIsInvited(boolean isInvited) {
		this.isInvited = isInvited;
	}
	private boolean isBindingWeixin;

	public boolean isBindingWeixin() {
		return isBindingWeixin;
	}

	public void setIsBindingWeixin(boolean isBindingWeixin) {
		this.isBindingWeixin = isBindingWeixin;
	}
}
