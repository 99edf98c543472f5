package com.teldania.golf.model.team;

import java.io.Serializable;

/**
 * The scoring rule of a team event; ruleType "OTHER" carries its own title and description.
 */
public class RuleType implements Serializable {
	private String ruleType;
	private String ruleTitle;
	private String ruleDesc;

	public String getRuleType() {
		return ruleType;
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	public String getRuleTitle() {
		return ruleTitle;
	}

	public void setRuleTitle(String ruleTitle) {
		this.ruleTitle = ruleTitle;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}
}
