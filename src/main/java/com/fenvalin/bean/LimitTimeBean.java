package com.fenvalin.bean;

/**
 * The server's date and time for the limit-sale countdown, read by fastjson from
 * {"status":"success","data":{"date":"yyyy-MM-dd","time":"HH:mm:ss"}}. On "failure" only status and
 * error are set.
 */
public class LimitTimeBean {

	private String status;
	private String error;
	private DataBean data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private String date;
		private String time;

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
	}
}
