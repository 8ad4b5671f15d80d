/*
 * Holds one product record as plain mutable properties: identifiers, names, prices, image
 * references, category tags, stock and quantity data, and delivery flags. Nearly all of these are
 * kept as strings, so callers parse prices and counts themselves. Each getter and setter only
 * reads or assigns its field, with no validation and no defaults beyond Java's own (null for
 * strings, false for booleans). The bean is Serializable without a declared serialVersionUID, so
 * the JVM derives one from the class shape, and any added or removed member changes it. A second
 * FruitBean can be attached through add, letting one record carry another.
 */
package com.fenvalin.bean;

import java.io.Serializable;

/**
 * @ClassName: FruitBean 
 * @Description: bean 
 *
 */
public class FruitBean implements Serializable {

	/**
	 * Every string field stays null until its setter runs, so readers must handle null for any
	 * property.
	 */
	private String	itemcd;	//端id
/*  --------------完整名称-------------*/	
	private String shortname;	//完整名称
/*  --------------商品名称-------------*/	
	private String	name;		//品种名称
/*  --------------商品特征-------------*/	
	private String	model;		//特征描述
/*  --------------单品价格-------------*/	
	private String singlePrice;	//单品价
/*  --------------商品价格-------------*/	
	private String	price;		//商品价格
/*  --------------商品单位-------------*/	
	private String	unit;		//商品单位
/*  --------------商品基本品名-------------*/	
	private String	baseshortname;		//商品基本品名
/*  --------------基本品名------------*/
	private String	basename;			//基本品名
/*  --------------列表展示图片-------------*/	
	private String	imgList;
/*  --------------浏览图片-------------*/	
	private String	imgCart;		
/*  --------------详情展示图片-------------*/	
	private String	imgDetail;
/*  --------------口味-------------*/		
	private String	favorType;			//口味香型
/*  --------------盛装-------------*/	
	private String	favorEat;			//盛装食用
/*  --------------分类-------------*/	
	private String	category1;			//分类1（扩展分组）
/*  --------------分类-------------*/	
	private String	category2;			//分类2（商品介绍）
/*  --------------首页推荐大页面展示图片-------------*/	
	private String	imgRrecommend;	
/*  --------------首页分类小页面展示图片-------------*/	
	private String	imgClassification;	
/*  --------------商品数量-------------*/	
	private String	num;			//购买数量
/*  --------------商品适量组标示-------------*/	
	private String	isone;		
/*  --------------库存总数量-------------*/	
	private String	instocknum;
/*  --------------Fruit商品是否有库存标示-------------*/	
	private String	stock_img;
/*  --------------会员价-------------*/	
	private String	vipprice;
	/**
	 * Defaults to false until setSeckill(true) is called.
	 */
	private boolean isSeckill;	//是否是秒杀
	/**
	 * Backed by two accessor pairs, isUnified/setUnified and isIsUnified/setIsUnified. Both pairs
	 * read and write this same field, so either pair sees the other's changes.
	 */
	private boolean isUnified;  //统一配送
	private String showFlg;  //显示标志
		
	public String getShowFlg() {
		return showFlg;
	}
	public void setShowFlg(String showFlg) {
		this.showFlg = showFlg;
	}
	public boolean isUnified() {
		return isUnified;
	}
	public void setUnified(boolean isUnified) {
		this.isUnified = isUnified;
	}
	public boolean isSeckill() {
		return isSeckill;
	}
	public void setSeckill(boolean isSeckill) {
		this.isSeckill = isSeckill;
	}
	public String getStock_img() {
		return stock_img;
	}
	public void setStock_img(String stock_img) {
		this.stock_img = stock_img;
	}
	public String getVipprice() {
		return  vipprice;
	}
	public void setVipprice(String vipprice) {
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

	/**
	 * singlePrice and price are separate strings set independently; neither getter derives one
	 * from the other.
	 */
	public String getSinglePrice() {
		return singlePrice;
	}
	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getUnit() {
		return unit;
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
	public void setUnit(String unit) {
		this.unit = unit;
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
	public String getCategory1() {
		return category1;
	}
	public void setCategory1(String category1) {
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
	 * num, instocknum and isone are strings, not numbers: a value such as "3" must be parsed by
	 * the caller, and nothing here ties num to instocknum.
	 */
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getIsone() {
		return isone;
	}
	public void setIsone(String isone) {
		this.isone = isone;
	}
	public String getInstocknum() {
		return instocknum;
	}
	public void setInstocknum(String instocknum) {
		this.instocknum = instocknum;
	}
	/**
	 * Same field as isUnified(), so setIsUnified(true) makes isUnified() return true as well.
	 */
	public boolean isIsUnified() {
		return isUnified;
	}
	public void setIsUnified(boolean isUnified) {
		this.isUnified = isUnified;
	}
	
	/**
	 * noFee and allNoFee are independent flags defaulting to false; nothing in this class sets one
	 * from the other.
	 */
	private boolean noFee; // not shipFee
	private boolean allNoFee;

	public boolean isNoFee() {
		return noFee;
	}
	public void setNoFee(boolean noFee) {
		this.noFee = noFee;
	}
	public boolean isAllNoFee() {
		return allNoFee;
	}
	public void setAllNoFee(boolean allNoFee) {
		this.allNoFee = allNoFee;
	}
	
	private String ownShipdate;//自身配送日期
	public String getOwnShipdate() {
		return ownShipdate;
	}
	public void setOwnShipdate(String ownShipdate) {
		this.ownShipdate = ownShipdate;
	}
	/**
	 * Another FruitBean attached to this one, null unless setAdd runs. As a non-transient field it
	 * is serialized along with this bean, so a chain of attached beans is written out in full.
	 */
	private  FruitBean add;
	public FruitBean getAdd() {
		return add;
	}
	public void setAdd(FruitBean add) {
		this.add = add;
	}
	
}
