package com.fenvalin.bean;

import com.google.gson.Gson;

/**
 * One line of the order content sent on submit: item code and quantity.
 */
public class ItemBean {
	private String itemcd;
	private String num;

	public ItemBean(String itemcd, String num) {
		this.itemcd = itemcd;
		this.num = num;
	}

	/**
	 * JSON object text such as {"itemcd":"1001","num":"2"}: OrderSubActivity reads it back with
	 * new JSONObject(toString()).
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
