/*
 * Serializable price rule tied to an item code and a nested Fruit, in the shape of the sample
 * above.
 */
package com.fenvalin.bean;

import java.io.Serializable;

public class BalanceRule implements Serializable{
	/*"balanceRules":[
	                {"realPrice":"8", "showPrice":"原价8元", "itemcd":"OAE0000184", "fruit":{}},
	                {"realPrice":"120", "showPrice":"原价120元", "itemcd":"OAE0000183", "fruit":{}}
	                ]*/
	private static final long serialVersionUID = 1L;
	/**
	 * Prices are strings as in the sample: realPrice is a bare number and showPrice is display
	 * text.
	 */
	private String realPrice;
	private String showPrice;
	private String itemcd;
	/**
	 * Java serialization of this class succeeds only if the Fruit held here is serializable too.
	 */
	private Fruit fruit;
	
	public String getRealPrice() {
		return realPrice;
	}
	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}
	public String getShowPrice() {
		return showPrice;
	}
	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}
	public String getItemcd() {
		return itemcd;
	}
	public void setItemcd(String itemcd) {
		this.itemcd = itemcd;
	}
	public Fruit getFruit() {
		return fruit;
	}
	public void setFruit(Fruit fruit) {
		this.fruit = fruit;
	}
}
