package com.fenvalin.bean;

import java.util.List;

/**
 * One activity banner of the group page. iclass holds the server's "class" key; times is set
 * only for class "5" banners (starttime, startdate, endtime, enddate).
 */
public class ActivityBanner {

	private String img;
	private String type;
	private String memo;
	private String iclass;
	private String name;
	private List<String> times;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getIclass() {
		return iclass;
	}

	public void setIclass(String iclass) {
		this.iclass = iclass;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getTimes() {
		return times;
	}

	public void setTimes(List<String> times) {
		this.times = times;
	}
}
