/*
 * Subclass of XiandaActivity whose favorType accessors read and write the inherited field
 * directly.
 */
package com.fenvalin.bean;

public class BJPresent extends XiandaActivity {
	@Override
	public String getFavorType() {
		return favorType;
	}

	@Override
	public void setFavorType(String favorType) {
		this.favorType = favorType;
	}
}
