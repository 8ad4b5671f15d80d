/*
 * Holds one delivery address choice: method, map position, address, coordinates, recipient,
 * freight and a red-packet flag. cloneShipDetail merges another instance into this one, either
 * overwriting every field or copying only the fields the other side has filled. toString renders
 * the current state as JSON.
 */
package com.fenvalin.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class ShipDetail implements Serializable{

	private static final long serialVersionUID = 1L;
	private String method;// 配送方式(0表示会场配送，1表示到户配送)

	private String index;// 记录地图列表中选择的位置

	private String city;

	private String addr;// 用于地图搜索的地址选择

	private String addrIndex;// 用于上传服务器数据的地址

	private String lat;// 到户配送的纬度

	private String lng;// 到户配送的经度

	private String range;// 到户配送的配送范围

	private String zoneName;// 到户配送的小区名称

	private String username;// 到户配送的收货人

	private String phone;// 到户配送的电话

	private String tag;// 收货人的称呼

	private XiandaFreight freight;

	/**
	 * 判断当前的地址如果是北京市，且为脚下配送，那么就需要获取的红包
	 */
	private boolean isBjRand5=false;
	
	/**
	 * Uses a fresh Gson with default settings, so null fields are left out of the JSON and the
	 * static serialVersionUID is not included.
	 */
	public String toString() {
		return new Gson().toJson(this);
	}
	
	/**
	 * t must not be null. With isAll true every field is overwritten, nulls included. Otherwise a
	 * string field is taken only when t's value is non-null and non-empty, so t.method "" with
	 * this.method "1" keeps "1".
	 */
	public void cloneShipDetail(ShipDetail t,boolean isAll){
		if(isAll){
			this.method = t.getMethod();
			this.index = t.getIndex();
			this.city = t.getCity();
			this.addr = t.getAddr();
			this.addrIndex = t.getAddrIndex();
			this.lat = t.getLat();
			this.lng = t.getLng();
			this.range = t.getRange();
			this.zoneName = t.getZoneName();
			this.username = t.getUsername();
			this.phone = t.getPhone();
			this.tag = t.getTag();
			this.isBjRand5 = t.isBjRand5();
			// Copies the reference, so both instances then share one XiandaFreight object.
			this.freight = t.getFreight();
		}else{
			if(t.getMethod()!=null&&!t.getMethod().isEmpty())
				this.method = t.getMethod();
			if(t.getIndex()!=null&&!t.getIndex().isEmpty())
				this.index = t.getIndex();
			if(t.getAddr()!=null&&!t.getAddr().isEmpty())
				this.addr = t.getAddr();	
			if(t.getRange()!=null&&!t.getRange().isEmpty())
				this.range = t.getRange();
			if(t.getZoneName()!=null&&!t.getZoneName().isEmpty())
				this.zoneName = t.getZoneName();
			if(t.getUsername()!=null&&!t.getUsername().isEmpty())
				this.username = t.getUsername();
			if(t.getPhone()!=null&&!t.getPhone().isEmpty())
				this.phone = t.getPhone();
			if(t.getTag()!=null&&!t.getTag().isEmpty())
				this.tag = t.getTag();
			if(t.getAddrIndex()!=null&&!t.getAddrIndex().isEmpty())
				this.addrIndex = t.getAddrIndex();
			if(t.getCity()!=null&&!t.getCity().isEmpty())
				this.city = t.getCity();
			if(t.getLat()!=null&&!t.getLat().isEmpty())
				this.lat = t.getLat();
			if(t.getLng()!=null&&!t.getLng().isEmpty())
				this.lng = t.getLng();
			// Unlike the strings, the flag is always taken, so a false in t clears a true here.
			this.isBjRand5 = t.isBjRand5();
			// A null freight in t keeps the current one; a non-null one is shared by reference as
			// in the full copy.
			if(t.getFreight()!=null){
				this.freight = t.getFreight();
			}
		}
	}

	public String getMethod() {
		return method;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public XiandaFreight getFreight() {
		return freight;
	}

	public void setFreight(XiandaFreight freight) {
		this.freight = freight;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAddrIndex() {
		return addrIndex;
	}

	public void setAddrIndex(String addrIndex) {
		this.addrIndex = addrIndex;
	}

	public boolean isBjRand5() {
		return isBjRand5;
	}

	public void setBjRand5(boolean isBjRand5) {
		this.isBjRand5 = isBjRand5;
	}
}
