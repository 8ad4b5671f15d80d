package com.fenvalin.bean;

/**
 * A buyer shown on a fruit: the user id and the head image.
 */
public class FruitGroupUserImg {

	private String userId;
	private String headimg;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}
