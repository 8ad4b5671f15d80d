/*
 * Five private fields and no methods, so the fields are reachable only through reflection.
 */
package com.fenvalin.bean;

public class CategoryFruitBanner{
	private String id;//1
	private String name;//贵族精致水果
	private String clazz;//Noble
	private String img;
	private String memo;//null
}
