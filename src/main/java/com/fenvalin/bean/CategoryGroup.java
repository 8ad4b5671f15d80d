/*
 * Holds one block of the category group page, filled through its setters. Every field is stored
 * exactly as passed, with no checks, and the getters hand back the stored lists themselves, so a
 * caller that adds to or removes from them changes this block.
 */
package com.fenvalin.bean;

import java.util.List;

/**
 * One category block of the group page: its texts and images, the banners shown in it and the
 * goods listed under it.
 */
public class CategoryGroup {

	/**
	 * Stays 0 when setSort is never called.
	 */
	private int sort;
	private String name;
	private String bgimg;
	private String img;
	private String limg;
	private String rimg;
	private String categoryImg;
	private String background;
	private String id;
	/**
	 * Null until setBanners runs; the list passed in is kept, not copied.
	 */
	private List<ImageData> banners;
	/**
	 * Null until setCategoryFruits runs; shared with the caller the same way as banners.
	 */
	private List<Fruit> categoryFruits;

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setLimg(String limg) {
		this.limg = limg;
	}

	public void setRimg(String rimg) {
		this.rimg = rimg;
	}

	public String getCategoryImg() {
		return categoryImg;
	}

	public void setCategoryImg(String categoryImg) {
		this.categoryImg = categoryImg;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ImageData> getBanners() {
		return banners;
	}

	public void setBanners(List<ImageData> banners) {
		this.banners = banners;
	}

	public List<Fruit> getCategoryFruits() {
		return categoryFruits;
	}

	public void setCategoryFruits(List<Fruit> categoryFruits) {
		this.categoryFruits = categoryFruits;
	}
}
