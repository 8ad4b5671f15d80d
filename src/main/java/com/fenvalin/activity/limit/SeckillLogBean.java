/*
 * Data holder for a limit-sale log reply, filled through setters and read through getters. Each
 * log entry is a nested DataBean of four strings.
 */
package com.fenvalin.activity.limit;

import java.util.List;

/**
 * The user's limit-sale log, read by fastjson from
 * {"status":"success","data":[{"date":..,"time":..,"message":..,"times":..}]}. On "failure" only
 * status and error are set.
 */
public class SeckillLogBean {

	private String status;
	private String error;
	private List<DataBean> data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * Static, so it can be created without an outer SeckillLogBean, which bean readers such as
	 * fastjson need.
	 */
	public static class DataBean {
		private String date;
		private String time;
		private String message;
		private String times;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getTimes() {
			return times;
		}

		public void setTimes(String times) {
			this.times = times;
		}
	}
}
