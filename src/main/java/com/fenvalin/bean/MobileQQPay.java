/*
 * Plain holder for the Mobile QQ wallet pay fields, all text and all null until set; it parses and
 * checks nothing itself.
 */
package com.fenvalin.bean;

/**
 * Mobile QQ wallet payment parameters from the order reply, carried in OrderEntity's tag.
 */
public class MobileQQPay {
	private String appid;
	private String tokenid;
	/**
	 * Filled from the reply key "bargainorId".
	 */
	private String bargainnorId;
	private String pubAcc;
	private String nonce;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTokenid() {
		return tokenid;
	}

	public void setTokenid(String tokenid) {
		this.tokenid = tokenid;
	}

	/**
	 * These accessors follow the field's spelling, which differs from the reply key. A copy by
	 * name would miss the value, so it has to be set explicitly.
	 */
	public String getBargainnorId() {
		return bargainnorId;
	}

	public void setBargainnorId(String bargainnorId) {
		this.bargainnorId = bargainnorId;
	}

	public String getPubAcc() {
		return pubAcc;
	}

	public void setPubAcc(String pubAcc) {
		this.pubAcc = pubAcc;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
