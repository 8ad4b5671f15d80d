package com.fenvalin.bean;

/**
 * The default picture of the category screen: image url, how long it shows (delay) and its memo.
 */
public class RecommendImg {

	private String img;
	private long delay;
	private String memo;

	public void setImg(String img) {
		this.img = img;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
