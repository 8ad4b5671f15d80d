/*
 * Carries one points record as plain strings (id, reason, detail, change, resulting value and
 * creation time), each with a setter and getter and no checks.
 */
package com.fenvalin.bean;

/**
 * 支持积分的各种情况,失去积分,获得积分
 */
public class Point {
	private String id;
	
	private String reason;// 原因
	
	private String detail;
	
	/**
	 * Stored as text. Nothing here parses it or ties it to after, so keeping the two consistent is
	 * up to the caller.
	 */
	private String change;// 变化
	
	private String after;// 以后
	
	private String created;

	public void setId(String id) {
		this.id = id;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public void setAfter(String after) {
		this.after = after;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getId() {
		return id;
	}

	public String getReason() {
		return reason;
	}

	public String getDetail() {
		return detail;
	}

	public String getChange() {
		return change;
	}

	public String getAfter() {
		return after;
	}

	public String getCreated() {
		return created;
	}
	
	
}
