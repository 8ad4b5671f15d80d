/*
 * Plain data holder for one item: codes, names, prices, images, favour and category fields. Each
 * field is reached through a getter and setter with no checks or derived values. It implements
 * neither Serializable nor Parcelable.
 */
package com.fenvalin.bean;

public class AddBean {
	/**
	 * Holds another AddBean of the same type, so instances can nest; nothing limits the depth or
	 * stops an instance from holding itself.
	 */
	private AddBean add;
	private int num;
	private String itemcd;
	private String name;
	private String shortname;
	private String model;
	/**
	 * Kept as text, while price and vipprice below are ints, so combining them needs a parse
	 * first.
	 */
	private String singlePrice;
	/**
	 * An int, so a fractional amount cannot be held here.
	 */
	private int price;
	private String unit;
	private String basename;
	private String baseshortname;
	private String imgList;
	private String imgCart;
	private String imgDetail;
	private String favorType;
	private String favorEat;
	/**
	 * category1 is an int but category2 is a String, so the two compare only after a conversion.
	 */
	private int category1;
	private String category2;
	private String imgClassification;
	private String imgRrecommend;
	private String stock_img;
	private int vipprice;
	/**
	 * Returns the nested instance as stored, so changes made through it show up in this object's
	 * add.
	 */
	public AddBean getAdd() {
		return add;
	}
	/**
	 * Stores the reference given; null removes the nesting.
	 */
	public void setAdd(AddBean add) {
		this.add = add;
	}
	public String getStock_img() {
		return stock_img;
	}
	public void setStock_img(String stock_img) {
		this.stock_img = stock_img;
	}
	public int getVipprice() {
		return vipprice;
	}
	public void setVipprice(int vipprice) {
		this.vipprice = vipprice;
	}
	public String getItemcd() {
		return itemcd;
	}
	public void setItemcd(String itemcd) {
		this.itemcd = itemcd;
	}
	public String getShortname() {
		return shortname;
	}
	public void setShortname(String shortname) {
		this.shortname = shortname;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getSinglePrice() {
		return singlePrice;
	}
	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getBaseshortname() {
		return baseshortname;
	}
	public void setBaseshortname(String baseshortname) {
		this.baseshortname = baseshortname;
	}
	public String getBasename() {
		return basename;
	}
	public void setBasename(String basename) {
		this.basename = basename;
	}
	public String getImgList() {
		return imgList;
	}
	public void setImgList(String imgList) {
		this.imgList = imgList;
	}
	public String getImgCart() {
		return imgCart;
	}
	public void setImgCart(String imgCart) {
		this.imgCart = imgCart;
	}
	public String getImgDetail() {
		return imgDetail;
	}
	public void setImgDetail(String imgDetail) {
		this.imgDetail = imgDetail;
	}
	public String getFavorType() {
		return favorType;
	}
	public void setFavorType(String favorType) {
		this.favorType = favorType;
	}
	public String getFavorEat() {
		return favorEat;
	}
	public void setFavorEat(String favorEat) {
		this.favorEat = favorEat;
	}
	public int getCategory1() {
		return category1;
	}
	public void setCategory1(int category1) {
		this.category1 = category1;
	}
	public String getCategory2() {
		return category2;
	}
	public void setCategory2(String category2) {
		this.category2 = category2;
	}
	public String getImgRrecommend() {
		return imgRrecommend;
	}
	public void setImgRrecommend(String imgRrecommend) {
		this.imgRrecommend = imgRrecommend;
	}
	public String getImgClassification() {
		return imgClassification;
	}
	public void setImgClassification(String imgClassification) {
		this.imgClassification = imgClassification;
	}
	/**
	 * Stays 0 until setNum is called.
	 */
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	
}
