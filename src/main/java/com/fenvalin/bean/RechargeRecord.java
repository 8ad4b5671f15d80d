package com.fenvalin.bean;

/**
 * One recharge in the user's record: amount credited (balance), amount paid (money) and time.
 */
public class RechargeRecord {

	private String balance;
	private String money;
	private String createtime;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
