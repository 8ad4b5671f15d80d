/*
 * Carries one order record as flat string fields (ids, contact, address, ship date, prices,
 * status, payment and operator data) plus a map of Fruit objects. Every field has a plain getter
 * and setter with no checks, parsing or defaults. A field that was never set reads as null, and
 * amounts such as price or payMoney stay text. Nothing here keeps fields consistent with each
 * other; price and fruitPrice are stored independently, and nothing ties either to the fruit map.
 */
package com.fenvalin.bean;

import java.util.Map;

public class StarFriend {
	private String color;
	private String id;
	private String randid;
	private String groupcd;
	private String username;
	private String tel;
	private String address;
	private String shipdate;
	private String price;
	private String fruitPrice;
	private String status;
	private String city;
	private String paytype;
	private String opertime;
	private String yunfei;
	private String checkcode;

	private String preid;
	private String preuserid;
	private String orpre;
	private String wuliutype;
	private String peisongtype;
	private String orderPayId;
	private String orderFeeId;

	private String memo;
	private String operatorid;
	private String payMoney;
	private String payStatus;
	private String trade_no;
	private String sort;

	/**
	 * Keyed by string; nothing here reads the keys, so their meaning is set by whoever fills the
	 * map.
	 */
	private Map<String, Fruit> fruits;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * Returns null when no map was set, so callers must check before iterating.
	 */
	public Map<String, Fruit> getFruits() {
		return fruits;
	}

	/**
	 * Stores the given map itself, so later changes the caller makes to it show up through
	 * getFruits. getFruits hands out that same map for direct editing.
	 */
	public void setFruits(Map<String, Fruit> fruits) {
		this.fruits = fruits;
	}

	/**
	 * Setters are grouped ahead of the getters. Each simply replaces its field, and passing null
	 * clears it.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setRandid(String randid) {
		this.randid = randid;
	}

	public void setGroupcd(String groupcd) {
		this.groupcd = groupcd;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setShipdate(String shipdate) {
		this.shipdate = shipdate;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setFruitPrice(String fruitPrice) {
		this.fruitPrice = fruitPrice;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}

	public void setYunfei(String yunfei) {
		this.yunfei = yunfei;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	public void setPreid(String preid) {
		this.preid = preid;
	}

	public void setPreuserid(String preuserid) {
		this.preuserid = preuserid;
	}

	public void setOrpre(String orpre) {
		this.orpre = orpre;
	}

	public void setWuliutype(String wuliutype) {
		this.wuliutype = wuliutype;
	}

	public void setPeisongtype(String peisongtype) {
		this.peisongtype = peisongtype;
	}

	public void setOrderPayId(String orderPayId) {
		this.orderPayId = orderPayId;
	}

	public void setOrderFeeId(String orderFeeId) {
		this.orderFeeId = orderFeeId;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setOperatorid(String operatorid) {
		this.operatorid = operatorid;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	/**
	 * Getters return the stored strings unchanged, with no trimming or defaults.
	 */
	public String getId() {
		return id;
	}

	public String getRandid() {
		return randid;
	}

	public String getGroupcd() {
		return groupcd;
	}

	public String getUsername() {
		return username;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getShipdate() {
		return shipdate;
	}

	public String getPrice() {
		return price;
	}

	public String getFruitPrice() {
		return fruitPrice;
	}

	public String getStatus() {
		return status;
	}

	public String getCity() {
		return city;
	}

	public String getPaytype() {
		return paytype;
	}

	public String getOpertime() {
		return opertime;
	}

	public String getYunfei() {
		return yunfei;
	}

	public String getCheckcode() {
		return checkcode;
	}

	public String getPreid() {
		return preid;
	}

	public String getPreuserid() {
		return preuserid;
	}

	public String getOrpre() {
		return orpre;
	}

	public String getWuliutype() {
		return wuliutype;
	}

	public String getPeisongtype() {
		return peisongtype;
	}

	public String getOrderPayId() {
		return orderPayId;
	}

	public String getOrderFeeId() {
		return orderFeeId;
	}

	public String getMemo() {
		return memo;
	}

	public String getOperatorid() {
		return operatorid;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getTrade_no() {
		return trade_no;
	}

}
