/*
 * Groups one delivery date's order data: a delivery mode, three string maps, and two maps from
 * Fruit to Integer for leader and free-buy items. getUnique builds a key string from the date and
 * from the item codes and buy ways in both fruit maps, and it also stores that key.
 */
package com.fenvalin.bean;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class OrderDetail implements Serializable{

	
	private static final long serialVersionUID = 1L;
	private String date;
	private String peisong;
	private Map<String,String>moved;
	private Map<String,String>orderid;
	private Map<String,String>favored;
	private Map<Fruit, Integer>leaderFruit;
	private Map<Fruit, Integer>freebuyFruit;
	private String unique;
	
	public Map<Fruit, Integer> getLeaderFruit() {
		return leaderFruit;
	}
	public void setLeaderFruit(Map<Fruit, Integer> leaderFruit) {
		this.leaderFruit = leaderFruit;
	}
	public Map<Fruit, Integer> getFreebuyFruit() {
		return freebuyFruit;
	}
	public void setFreebuyFruit(Map<Fruit, Integer> freebuyFruit) {
		this.freebuyFruit = freebuyFruit;
	}
	public Map<String,String> getOrderid() {
		return orderid;
	}
	public void setOrderid(Map<String,String> orderid) {
		this.orderid = orderid;
	}
	public Map<String,String> getFavored() {
		return favored;
	}
	public void setFavored(Map<String,String> favored) {
		this.favored = favored;
	}
	public String getPeisong() {
		return peisong;
	}
	public void setPeisong(String peisong) {
		this.peisong = peisong;
	}
	public Map<String,String> getMoved() {
		return moved;
	}
	public void setMoved(Map<String,String> moved) {
		this.moved = moved;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	
	/**
	 * date must be set, since the StringBuffer constructor throws NullPointerException on null.
	 * Leader keys come first, then free-buy keys, each in its map's keySet order. For example,
	 * date D with one leader fruit of itemcd 101 and buyWay 1 gives D@101#1. The result overwrites
	 * the unique field on every call.
	 */
	public String getUnique(){
		StringBuffer buffer=new StringBuffer(getDate());
		 if(leaderFruit!=null&&leaderFruit.size()>0){
			Iterator<Fruit>it=leaderFruit.keySet().iterator();
			while(it.hasNext()){
				Fruit mFruit=it.next();
				buffer.append("@").append(mFruit.getItemcd()).append("#").append(mFruit.getBuyWay());
			}
		}
		
		if(freebuyFruit!=null&&freebuyFruit.size()>0){
			Iterator<Fruit>it=freebuyFruit.keySet().iterator();
			while(it.hasNext()){
				Fruit mFruit=it.next();
				buffer.append("@").append(mFruit.getItemcd()).append("#").append(mFruit.getBuyWay());
			}
		}
		unique=buffer.toString();
		return unique;
	}
	
	
}
