/*
 * Serializable order summary with ids, fee and totals, contact and shipping details, and a list of
 * HisOrder entries, in the shape of the sample above. Each field has a plain getter and setter
 * pair with no checks.
 */
package com.fenvalin.bean;

import java.io.Serializable;
import java.util.List;

public class CollectHisOrder implements Serializable{
	/*
	 * {"checkCode":null,
	 * "orderFeeId":null,//订单号码
	 * "fee":"0",//运费
	 * "money":120.8,//实际支付金额
	 * "favorMoney":"40.2" //总金额
	 * "rand":null, 
	 * "shipTime":"送货时间",
	 * "contact":"联系人", 
	 * "tel":"联系电话", 
	 * "shipAddress":"收货地址", 
	 * "orders":[历史订单], total":null,"id":null,hit}
	 */

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String orderFeeId;
	/**
	 * Text, like "0" in the sample.
	 */
	private String fee;
	/**
	 * Text, and may be null as in the sample.
	 */
	private String total;
	private String rand;
	/**
	 * Java serialization succeeds only if each HisOrder in this list is serializable too.
	 */
	private List<HisOrder> orders;
	private String checkCode;
	private String shipTime;
	private String contact;
	private String tel;
	private String shipAddress;
	/**
	 * The only numeric amount, matching the sample where money is a number and the others are
	 * strings. As a double, a value such as 120.8 is stored approximately.
	 */
	private double money;
	/**
	 * Kept as text as in the sample, so comparing it with money needs a parse first.
	 */
	private String favorMoney;
	private String hit;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrderFeeId() {
		return orderFeeId;
	}
	public void setOrderFeeId(String orderFeeId) {
		this.orderFeeId = orderFeeId;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getRand() {
		return rand;
	}
	public void setRand(String rand) {
		this.rand = rand;
	}
	public List<HisOrder> getOrders() {
		return orders;
	}
	public void setOrders(List<HisOrder> orders) {
		this.orders = orders;
	}
	public String getCheckCode() {
		return checkCode;
	}
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
	public String getShipTime() {
		return shipTime;
	}
	public void setShipTime(String shipTime) {
		this.shipTime = shipTime;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getShipAddress() {
		return shipAddress;
	}
	public void setShipAddress(String shipAddress) {
		this.shipAddress = shipAddress;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public String getFavorMoney() {
		return favorMoney;
	}
	public void setFavorMoney(String favorMoney) {
		this.favorMoney = favorMoney;
	}
	public String getHit() {
		return hit;
	}
	public void setHit(String hit) {
		this.hit = hit;
	}
	
	
}
