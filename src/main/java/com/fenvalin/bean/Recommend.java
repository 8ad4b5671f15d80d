package com.fenvalin.bean;

public class Recommend {
	private Fruit fruit;
	private ImageData banner;
	
	//determine the type of recommend: 0:default type only flower set;1:just flower;2:just banner
	private String type;
	
	public Fruit getFruit() {
		return fruit;
	}

	public void setFruit(Fruit fruits) {
		this.fruit = fruits;
	}

	public ImageData getBanner() {
		return banner;
	}

	public void setBanner(ImageData banners) {
		this.banner = banners;
	}

	public String getType() {
		return type;
	}
	
	/**
	 * Any string is stored; nothing here checks it against the listed type codes.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
}
