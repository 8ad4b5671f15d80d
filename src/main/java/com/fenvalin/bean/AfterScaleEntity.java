package com.fenvalin.bean;

import java.io.Serializable;

/**
 * One ordered item as the after-sale screens show it. The market type says which request the
 * put screen sends: QH (提货, with a delivery address) or TK (with a bank account). It is
 * neither until one of the two setters is called, and the later call wins.
 */
public class AfterScaleEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String MARKET_TYPE_QH = "QH";
	private static final String MARKET_TYPE_TK = "TK";

	private String ordercd;
	private String itemcd;
	private String name;
	private String model;
	private String num;
	private String coin;
	private String imgurl;
	private String plan;
	private String status;
	private String marketType;

	public String getOrdercd() {
		return ordercd;
	}

	public void setOrdercd(String ordercd) {
		this.ordercd = ordercd;
	}

	public String getItemcd() {
		return itemcd;
	}

	public void setItemcd(String itemcd) {
		this.itemcd = itemcd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setQHMarketType() {
		this.marketType = MARKET_TYPE_QH;
	}

	public void setTKMarketType() {
		this.marketType = MARKET_TYPE_TK;
	}

	public boolean isQHMarketType() {
		return MARKET_TYPE_QH.equals(marketType);
	}

	public boolean isTKMarketType() {
		return MARKET_TYPE_TK.equals(marketType);
	}
}
