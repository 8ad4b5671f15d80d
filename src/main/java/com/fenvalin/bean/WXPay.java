/*
 * Carries the WeChat pay request fields as text. WXTask.startOrder copies every field except
 * appkey into a PayReq, and uses appid both to create the API and to register it. A null field
 * reaches the request as null.
 */
package com.fenvalin.bean;

/**
 * WeChat payment parameters from the order reply, carried in OrderEntity's tag.
 */
public class WXPay {
	private String appid;
	/**
	 * The reply key "package"; that word is reserved in Java.
	 */
	private String mPackage;
	private String partnerid;
	private String prepayid;
	private String appkey;
	private String noncestr;
	/**
	 * Copied as is into PayReq.timeStamp; it stays text, so no conversion happens on the client.
	 */
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getmPackage() {
		return mPackage;
	}

	public void setmPackage(String mPackage) {
		this.mPackage = mPackage;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
