package com.fenvalin.bean;

/**
 * The delivery areas the server offers for an address; addr stays null unless the reply was a
 * success.
 */
public class AddrList {

	private String[] addr;

	public String[] getAddr() {
		return addr;
	}

	public void setAddr(String[] addr) {
		this.addr = addr;
	}
}
