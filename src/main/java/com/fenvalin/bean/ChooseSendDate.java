/*
 * Serializable pair of a group code and a city, matching the sample JSON shape; both stay null
 * until set.
 */
package com.fenvalin.bean;

import java.io.Serializable;

public class ChooseSendDate implements Serializable{
	/*
	 * {"groupcd":"101","city":"上海"}
	 */

	private String groupcd;
	private String city;
	
	
	public String getGroupcd() {
		return groupcd;
	}
	public void setGroupcd(String groupcd) {
		this.groupcd = groupcd;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	
	
}
