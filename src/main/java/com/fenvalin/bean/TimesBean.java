package com.fenvalin.bean;

import java.io.Serializable;

/**
 * The user's limit-sale chances, read by fastjson from
 * {"status":"success","data":{"times":..,"type":..,"hint":..}}. On "failure" only status and error
 * are set. Serializable: it travels as the "times" extra.
 */
public class TimesBean implements Serializable {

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

	/**
	 * An inner (non-static) class: GoodsDetailActivity builds one with new TimesBean().new
	 * DataBean().
	 */
	public class DataBean implements Serializable {
		private String times;
		private String type;
		private String hint;

		public String getTimes() {
			return times;
		}

		public void setTimes(String times) {
			this.times = times;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getHint() {
			return hint;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}
	}
}
