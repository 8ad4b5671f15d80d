package com.fenvalin.bean;

/**
 * An order ready to pay: its code, pay way, random id and price. The tag holds the pay way's
 * parameters (WXPay or MobileQQPay), or nothing.
 */
public class OrderEntity {
	private String id;
	private String ordercd;
	private String payWay;
	private String randId;
	private String price;
	private Object tag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrdercd() {
		return ordercd;
	}

	public void setOrdercd(String ordercd) {
		this.ordercd = ordercd;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getRandId() {
		return randId;
	}

	public void setRandId(String randId) {
		this.randId = randId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
