/*
 * Holds a list of BalanceRule entries and one image string; both stay null until their setters are
 * called.
 */
package com.fenvalin.bean;

import java.util.List;

public class Balance {
	private List<BalanceRule> balanceRules;
	private String ruleImg;
	

	public String getRuleImg() {
		return ruleImg;
	}

	public void setRuleImg(String ruleImg) {
		this.ruleImg = ruleImg;
	}

	public List<BalanceRule> getBalanceRules() {
		return balanceRules;
	}

	public void setBalanceRules(List<BalanceRule> balanceRules) {
		this.balanceRules = balanceRules;
	}

	
}
