package com.fenvalin.bean;

import java.util.List;

/**
 * The recommend block of a group's goods: its recommends (goods or banners), name and images.
 */
public class RecommendGroup {

	private List<Recommend> recommends;
	private String name;
	private String imgL;
	private String bgImg;

	public List<Recommend> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<Recommend> recommends) {
		this.recommends = recommends;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImgL(String imgL) {
		this.imgL = imgL;
	}

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}
}
