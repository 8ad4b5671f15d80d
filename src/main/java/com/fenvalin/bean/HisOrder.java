/*
 * Represents one past order as a Serializable holder of buyer contact data, timing, pricing,
 * status and delivery options, plus a map of the ordered Fruit items. Every scalar value,
 * including price, created and shipdate, is a String stored exactly as set, so any parsing or
 * formatting belongs to the caller. The accessors only read and assign fields; nothing here
 * validates, copies or derives values.
 */
package com.fenvalin.bean;

import java.io.Serializable;
import java.util.Map;

/**
* @ClassName: HisOrder 
* @Description: 历史订单
 
 */
public class HisOrder implements Serializable{

 /**
  * Fixed at 1L so that instances written earlier still deserialize after compatible changes;
  * changing it makes those streams fail with InvalidClassException.
  */
 private static final long serialVersionUID = 1L;
 private String id;
 private String randid;
 private String groupcd;//订单号
 private String username;//买家姓名
 private String tel;//买家电话
 private String address;//买家地址
 /**
  * Keyed by Fruit with one String value per item. Both the getter and setter pass this same map
  * reference, so changes made through it alter the order. Serializing a HisOrder succeeds only if
  * the map and its Fruit keys are themselves serializable.
  */
 private Map<Fruit,String> fruits;
 private String created;//创建时间
 private String shipdate;//配送时间
 /**
  * Kept separately from yunfei and favorMoney; this class never sums or subtracts them, so the
  * stored total is whatever the setter was given.
  */
 private String price;//订单总价格
 private String status;//订单状态
 private String city;//地区
 private String paytype;
 private String opertime;	
 private String yunfei;
 private String checkcode; //验证码
 private String preuserid;
 private String orpre;
 private String wuliutype;
 
 private String peisongtype;
 private String favorMoney;
 private String type;
 
 

public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getRandid() {
	return randid;
}
public void setRandid(String randid) {
	this.randid = randid;
}
public String getGroupcd() {
	return groupcd;
}
public void setGroupcd(String groupcd) {
	this.groupcd = groupcd;
}
public String getUsername() {
	return username;
}
public void setUsername(String username) {
	this.username = username;
}
public String getTel() {
	return tel;
}
public void setTel(String tel) {
	this.tel = tel;
}
public String getAddress() {
	return address;
}
public void setAddress(String address) {
	this.address = address;
}

public String getCreated() {
	return created;
}
public void setCreated(String created) {
	this.created = created;
}
public String getShipdate() {
	return shipdate;
}
public void setShipdate(String shipdate) {
	this.shipdate = shipdate;
}
public String getPrice() {
	return price;
}
public void setPrice(String price) {
	this.price = price;
}
public String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public String getCity() {
	return city;
}
public void setCity(String city) {
	this.city = city;
}
public String getPaytype() {
	return paytype;
}
public void setPaytype(String paytype) {
	this.paytype = paytype;
}
public String getOpertime() {
	return opertime;
}
public void setOpertime(String opertime) {
	this.opertime = opertime;
}
public String getYunfei() {
	return yunfei;
}
public void setYunfei(String yunfei) {
	this.yunfei = yunfei;
}
public String getCheckcode() {
	return checkcode;
}
public void setCheckcode(String checkcode) {
	this.checkcode = checkcode;
}
public String getPreuserid() {
	return preuserid;
}
public void setPreuserid(String preuserid) {
	this.preuserid = preuserid;
}
public String getOrpre() {
	return orpre;
}
public void setOrpre(String orpre) {
	this.orpre = orpre;
}
public String getWuliutype() {
	return wuliutype;
}
public void setWuliutype(String wuliutype) {
	this.wuliutype = wuliutype;
}
public String getPeisongtype() {
	return peisongtype;
}
public void setPeisongtype(String peisongtype) {
	this.peisongtype = peisongtype;
}
public String getFavorMoney() {
	return favorMoney;
}
public void setFavorMoney(String favorMoney) {
	this.favorMoney = favorMoney;
}
public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}
public Map<Fruit,String> getFruits() {
	return fruits;
}
public void setFruits(Map<Fruit,String> fruits) {
	this.fruits = fruits;
}


}
