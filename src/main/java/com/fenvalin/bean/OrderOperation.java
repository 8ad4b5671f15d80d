/*
 * Holds the choices made when placing an order: dates, item code, selected dates, fee and presale
 * flags, and the section type. Only the section type is checked, in both its setter and getter,
 * against the two section strings.
 */
package com.fenvalin.bean;

import com.fenvalin.exception.XiandaBusinessException;

public class OrderOperation {
	private String postDate;// 下单时的日期
	private String itemcd;// 水果的编号
	/**
	 * 表示水果版块类型 com.fenvalin.fruit.buyway.freebuy 表示普通版块
	 * com.fenvalin.fruit.buyway.leaderbuy 表示帮好友下单版块
	 */
	private String buyWay;

	private String whichWay;// 标识从首页跳转过来该版块是从哪里跳过来的

	/**
	 * Stored and returned as the same array, so changes the caller makes to it show up here.
	 */
	private String[] selDate;// 选择日期

	private boolean allnofee;

	private boolean hasFee;

	private boolean isPresale;

	private String nDate;// 当前日期

	public String getnDate() {
		return nDate;
	}

	public void setnDate(String nDate) {
		this.nDate = nDate;
	}

	public boolean isAllnofee() {
		return allnofee;
	}

	public void setAllnofee(boolean allnofee) {
		this.allnofee = allnofee;
	}

	public String getItemcd() {
		return itemcd;
	}

	public void setItemcd(String itemcd) {
		this.itemcd = itemcd;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public boolean isHasFee() {
		return hasFee;
	}

	public void setHasFee(boolean hasFee) {
		this.hasFee = hasFee;
	}

	public boolean isPresale() {
		return isPresale;
	}

	public void setPresale(boolean isPresale) {
		this.isPresale = isPresale;
	}

	public String getWhichWay() {
		return whichWay;
	}

	public void setWhichWay(String whichWay) {
		this.whichWay = whichWay;
	}

	public String[] getSelDate() {
		return selDate;
	}

	public void setSelDate(String[] selDate) {
		this.selDate = selDate;
	}

	/**
	 * Throws when setBuyWay was never called, since the field is still null; after a successful
	 * set the check always passes.
	 */
	public String getBuyWay() throws XiandaBusinessException {
		if(!"com.fenvalin.fruit.buyway.freebuy".equals(buyWay) && !"com.fenvalin.fruit.buyway.leaderbuy".equals(buyWay)) {
			throw new XiandaBusinessException("this goods is not support");
		}
		return buyWay;
	}

	/**
	 * Rejects null and anything but the two section strings, keeping the earlier value, e.g.
	 * setting "abc" after the freebuy string leaves the freebuy string.
	 */
	public void setBuyWay(String buyWay) throws XiandaBusinessException {
		if(!"com.fenvalin.fruit.buyway.freebuy".equals(buyWay) && !"com.fenvalin.fruit.buyway.leaderbuy".equals(buyWay)) {
			throw new XiandaBusinessException("this goods is not support");
		}
		this.buyWay = buyWay;
	}
}
