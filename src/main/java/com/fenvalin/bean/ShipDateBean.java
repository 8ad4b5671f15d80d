package com.fenvalin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The delivery dates to choose from, read by fastjson from
 * {"status":"success","data":[{"data":"date","isData":"true"|"false","week":..}]}. Serializable: it
 * goes to SwitchPsWayActivity as the "shipdata" extra.
 */
public class ShipDateBean implements Serializable {

	private String status;
	private List<DataBean> data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		/**
		 * The date text.
		 */
		private String data;
		/**
		 * "true" on a delivery day.
		 */
		private String isData;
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

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}
	}
}
