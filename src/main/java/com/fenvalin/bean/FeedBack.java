package com.fenvalin.bean;

/**
 * One feedback entry: its sort number (digits), image and text.
 */
public class FeedBack {

	private String sort;
	private String img;
	private String content;

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
