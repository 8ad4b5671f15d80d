/*
 * XiandaActivity subclass holding a spend threshold, a gift amount and a timer flag. It also has
 * favorType accessors that act directly on the inherited field.
 */
package com.fenvalin.bean;

public class FCPresent extends XiandaActivity {
	private static final long serialVersionUID = 1L;
	/**
	 * Both amounts are doubles, so values such as 0.1 are stored approximately.
	 */
	private double fullMoney;//满足的送小费的钱数
	private double minMoney;//送的小费
	private boolean isTimer;//启动时间
	public double getFullMoney() {
		return fullMoney;
	}
	public void setFullMoney(double fullMoney) {
		this.fullMoney = fullMoney;
	}
	public double getMinMoney() {
		return minMoney;
	}
	public void setMinMoney(double minMoney) {
		this.minMoney = minMoney;
	}
	public boolean isTimer() {
		return isTimer;
	}
	
	public void setTimer(boolean isTimer) {
		this.isTimer = isTimer;
	}
	@Override
	public String getFavorType() {
		return favorType;
	}

	@Override
	public void setFavorType(String favorType) {
		this.favorType = favorType;
	}
	
	
	
}
