/*
 * XiandaActivity subclass describing a gift offer, per its field notes: a required buy count, a
 * gift count, a gift item code, an array of gift fruits and a timer flag.
 */
package com.fenvalin.bean;

public class FBPresent extends XiandaActivity {
	private static final long serialVersionUID = 1L;
	private boolean isTimer;//启动时间
	private int num;//满足的买的个数
	private int add;//送的个数
	private String itemcd;//送的商品cd
	private Fruit[] pts;//送的商品
	
	public Fruit[] getPts() {
		return pts;
	}
	
	/**
	 * Stores the caller's array reference, so later changes to that array show here.
	 */
	public void setPts(Fruit[] pts) {
		this.pts = pts;
	}

	public boolean isTimer() {
		return isTimer;
	}
	
	public void setTimer(boolean isTimer) {
		this.isTimer = isTimer;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getAdd() {
		return add;
	}
	public void setAdd(int add) {
		this.add = add;
	}
	public String getItemcd() {
		return itemcd;
	}
	public void setItemcd(String itemcd) {
		this.itemcd = itemcd;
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
