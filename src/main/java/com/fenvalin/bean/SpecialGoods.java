/*
 * Describes one special product's purchase rules: whether it can be bought, the message shown if
 * not, and fee, shipping-date, shared-date and display flags kept as strings. The only constructor
 * takes all seven values, and setters can change them later.
 */
package com.fenvalin.bean;

/**
 * 这是特殊商品的相关信息
 */
public class SpecialGoods {
	private boolean canBuy;// 是否可以购买带有该特殊商品

	private String content;// 展示给用户看的不能购买的原因

	// 是否可以不收配送费
	private String allNoFee;

	// 定义了拥有该特殊商品的配送日期
	private String ownShipdate;

	// 是否与其它该类型的商品的配送日期共享
	private String isUnified;

	// 默认情况下该商品是显示的,但是有些特殊商品不需要显示在界面中
	private String showflg;

	// 该名称用于显示
	private String name;

	/**
	 * Arguments come in a different order from the fields, with name third before allNoFee.
	 * Swapping any of these string arguments still compiles but stores values in the wrong fields.
	 */
	public SpecialGoods(boolean canBuy, String content, String name,
			String allNoFee, String ownShipdate, String isUnified,
			String showflg) {
		super();
		this.canBuy = canBuy;
		this.content = content;
		this.name = name;
		this.allNoFee = allNoFee;
		this.ownShipdate = ownShipdate;
		this.isUnified = isUnified;
		this.showflg = showflg;
	}

	public boolean isCanBuy() {
		return canBuy;
	}

	public void setCanBuy(boolean canBuy) {
		this.canBuy = canBuy;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAllNoFee() {
		return allNoFee;
	}

	public void setAllNoFee(String allNoFee) {
		this.allNoFee = allNoFee;
	}

	public String getOwnShipdate() {
		return ownShipdate;
	}

	public void setOwnShipdate(String ownShipdate) {
		this.ownShipdate = ownShipdate;
	}

	public String getIsUnified() {
		return isUnified;
	}

	public void setIsUnified(String isUnified) {
		this.isUnified = isUnified;
	}

	public String getShowflg() {
		return showflg;
	}

	public void setShowflg(String showflg) {
		this.showflg = showflg;
	}

}
