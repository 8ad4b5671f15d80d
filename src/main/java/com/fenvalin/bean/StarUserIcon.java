package com.fenvalin.bean;

import java.io.Serializable;

/**
 * A buyer shown on the group page. Serializable: Group, which holds a list of them, goes into
 * Intents.
 */
public class StarUserIcon implements Serializable {

	private String id;
	private String userid;
	private String username;
	private String headimg;

	public void setId(String id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}
