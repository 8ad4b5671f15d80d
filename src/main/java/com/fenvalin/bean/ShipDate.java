/*
 * Groups delivery-date data: an array of hint strings, a list of per-day entries and one separate
 * entry, each behind a plain getter and setter.
 */
package com.fenvalin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 配送日期的信息
 */
public class ShipDate implements Serializable{

	private String hint[];
	
	private List<ShipDateinfor> shipDateinforList;

	public String[] getHint() {
		return hint;
	}

	public void setHint(String[] hint) {
		this.hint = hint;
	}

	public List<ShipDateinfor> getShipDateinforList() {
		return shipDateinforList;
	}

	public void setShipDateinforList(List<ShipDateinfor> shipDateinforList) {
		this.shipDateinforList = shipDateinforList;
	}
	
	/**
	 * Set independently of shipDateinforList; nothing here keeps it among that list's entries.
	 */
	private ShipDateinfor shiDateinfor;

	public ShipDateinfor getShiDateinfor() {
		return shiDateinfor;
	}

	public void setShiDateinfor(ShipDateinfor shiDateinfor) {
		this.shiDateinfor = shiDateinfor;
	}

	/**
	 * Being a non-static inner class, each instance keeps a reference to an enclosing ShipDate and
	 * must be created through one, as shipDate.new ShipDateinfor(). Serializing an entry also
	 * serializes that ShipDate.
	 */
	public class ShipDateinfor implements Serializable {
		private String data;

		private String isData;
		//表是最近的四天每天疯狂特卖的信息，如果是"0"，表示没有，如果是“1”，表示有
		private String hint;
		//该天的星期
		private String week;

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public String getIsData() {
			return isData;
		}

		public void setIsData(String isData) {
			this.isData = isData;
		}

		public String getHint() {
			return hint;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}
	}
}
