package com.fenvalin.bean;

/**
 * One line of an order's delivery tracking.
 */
public class WuLiuDis {

	private String temp;

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}
}
