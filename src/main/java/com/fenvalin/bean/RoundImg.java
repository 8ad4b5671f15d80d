package com.fenvalin.bean;

/**
 * A round category icon on the group page: its category id (JSON "CategoryId"), image and name.
 */
public class RoundImg {

	private String categoryId;
	private String recommendImg;
	private String name;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getRecommendImg() {
		return recommendImg;
	}

	public void setRecommendImg(String recommendImg) {
		this.recommendImg = recommendImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
