package com.fenvalin.bean;

/**
 * A group offered for a single order: its code, name, memo and zone name.
 */
public class DefaultOrderGroup {

	private String groupcd;
	private String groupname;
	private String memo;
	private String zonename;

	public String getGroupcd() {
		return groupcd;
	}

	public void setGroupcd(String groupcd) {
		this.groupcd = groupcd;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getZonename() {
		return zonename;
	}
}
