/*
 * Holds the signed-in user's profile as plain text fields, set and read through getters and
 * setters. Nothing is checked or converted on the way in, so null and empty values pass through
 * unchanged.
 */
package com.fenvalin.bean;

/**
 * The signed-in user, all text. id is the numeric user id, null when nobody is signed in;
 * loginflag is "phone" or "weixin"; isMerge is "true" when accounts can be merged.
 */
public class User {

	/**
	 * Kept as text though numeric; compare ids with equals, not ==, since two reads may give
	 * different String objects.
	 */
	private String id;
	private String loginname;
	private String username;
	private String weixincd;
	private String wxunionid;
	private String phone;
	private String password;
	private String address;
	/**
	 * money, evrmtfund, score and hongbao are text, not numbers: callers parse them before any
	 * arithmetic, and a null or non-numeric value fails at that parse, not here.
	 */
	private String money;
	private String evrmtfund;
	private String score;
	private String hongbao;
	private String imgUrl;
	/**
	 * Compare with calls of the form "phone".equals(loginflag), so that a null flag simply matches
	 * neither value.
	 */
	private String loginflag;
	/**
	 * Text, not a boolean: "true".equals(isMerge) is the test, and it also reads null as false.
	 */
	private String isMerge;
	private String mergeHit;
	private String grade;
	private String wrongmsg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWeixincd() {
		return weixincd;
	}

	public void setWeixincd(String weixincd) {
		this.weixincd = weixincd;
	}

	public String getWxunionid() {
		return wxunionid;
	}

	public void setWxunionid(String wxunionid) {
		this.wxunionid = wxunionid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getEvrmtfund() {
		return evrmtfund;
	}

	public void setEvrmtfund(String evrmtfund) {
		this.evrmtfund = evrmtfund;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getHongbao() {
		return hongbao;
	}

	public void setHongbao(String hongbao) {
		this.hongbao = hongbao;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLoginflag() {
		return loginflag;
	}

	public void setLoginflag(String loginflag) {
		this.loginflag = loginflag;
	}

	public String getIsMerge() {
		return isMerge;
	}

	public void setIsMerge(String isMerge) {
		this.isMerge = isMerge;
	}

	public String getMergeHit() {
		return mergeHit;
	}

	public void setMergeHit(String mergeHit) {
		this.mergeHit = mergeHit;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getWrongmsg() {
		return wrongmsg;
	}
}
