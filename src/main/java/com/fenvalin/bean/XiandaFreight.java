package com.fenvalin.bean;

import java.io.Serializable;

/**
 * A delivery range with its fee and the order amount (limit) above which delivery is free.
 * Serializable: it comes back from ShipMethodRangeDialog screens as an extra.
 */
public class XiandaFreight implements Serializable {

	private String rangeName;
	private int fee;
	private int limit;
	private String isBjRand5;

	public String getRangeName() {
		return rangeName;
	}

	public void setRangeName(String rangeName) {
		this.rangeName = rangeName;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setIsBjRand5(String isBjRand5) {
		this.isBjRand5 = isBjRand5;
	}
}
