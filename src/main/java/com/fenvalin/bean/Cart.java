/*
 * Serializable cart line wrapping a Fruit with its weight, stock, quantity text, promotion data
 * and flags. getUniqueSign derives a key from the fruit, and toString prints every field as JSON
 * through Gson.
 */
package com.fenvalin.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class Cart implements Serializable{
	/*-------------------------------------------------------------------------------
	 * javabean: Cart.java
	 * description: 购物车类
	 *
	 */
	private Fruit mFt;//商城的普通水果对象
	/**
	 * Starts at -1 rather than 0 until setCount is called.
	 */
	private double count=-1;//水果在购物车里面的重量
	private boolean isCanBuy=true;//水果是否可以购买
	private int instockNum;//库存数量
	/**
	 * Quantity kept as the entered text, separate from the numeric count above.
	 */
	private String num;//购买该商品时所输入的数量
	private String content;//内容
	/**
	 * Written only by getUniqueSign, because its setter is private.
	 */
	private String uniqueSign;//唯一标志
	private boolean hasPresent = false;//优惠赠送的
	private String favorType;
	private XiandaActivity persent;
	private String ownShipdate;
	private String allNoFee;
	private String isUnified;
	private String showflg;
	
	
	
	public String getShowflg() {
		return showflg;
	}
	public void setShowflg(String showflg) {
		this.showflg = showflg;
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
	public Fruit getmFt() {
		return mFt;
	}
	public void setmFt(Fruit mFt) {
		this.mFt = mFt;
	}
	
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	/**
	 * Joins the fruit's item code and buy way with "#" and caches the result; for example, code
	 * "A1" with buy way "2" gives "A1#2". With no fruit it returns "" and leaves the cached value
	 * as it was.
	 */
	public String getUniqueSign() {
		String sign;
		if(mFt == null)
			sign = "";
		else {
			sign = mFt.getItemcd()+"#"+mFt.getBuyWay();
			uniqueSign = sign;
		}
		return sign;
	}
	private void setUniqueSign(String uniqueSign) {
		this.uniqueSign = uniqueSign;
	}
	
	public double getCount() {
		return count;
	}
	public void setCount(double count) {
		this.count = count;
	}
	public int getInstockNum() {
		return instockNum;
	}
	public void setInstockNum(int instockNum) {
		this.instockNum = instockNum;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public boolean isCanBuy() {
		return isCanBuy;
	}

	public void setCanBuy(boolean isCanBuy) {
		this.isCanBuy = isCanBuy;
	}

	public String getFavorType() {
		return favorType;
	}

	public void setFavorType(String favorType) {
		this.favorType = favorType;
	}

	public boolean isHasPresent() {
		return hasPresent;
	}

	public void setHasPresent(boolean hasPresent) {
		this.hasPresent = hasPresent;
	}

	public XiandaActivity getPersent() {
		return persent;
	}

	public void setPersent(XiandaActivity persent) {
		this.persent = persent;
	}
	
	@Override
	public String toString() {
		
		// Gson reads fields, not getters, so uniqueSign appears as last cached, and the nested mFt
		// and persent are written in full.
		return new Gson().toJson(this);
	}
}
