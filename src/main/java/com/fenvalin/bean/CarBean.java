package com.fenvalin.bean;

import java.util.List;

/**
 * Reply of the cart refresh, filled by fastjson: {"status":"success","data":[Fruit,...]}. On
 * failure the parser puts the server's message into error.
 */
public class CarBean {

	private String status;
	private String error;
	private List<Fruit> data;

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

	public List<Fruit> getData() {
		return data;
	}

	public void setData(List<Fruit> data) {
		this.data = data;
	}
}
