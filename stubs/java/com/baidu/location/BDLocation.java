/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written for this project: one
 * location fix, as LocationClient reports it.
 */
package com.baidu.location;

/**
 * Holds just a fix's type code, point, radius and address parts; unlike the Baidu SDK class, it is
 * not Parcelable and has no time, altitude or speed.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private int locType;
	private double latitude;
	private double longitude;
	private float radius;
	private String country;
	private String province;
	private String city;
	private String district;
	private String street;
	private String addrStr;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}

	void setAddress(String country, String province, String city, String district, String street,
			String addrStr) {
		this.country = country;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.addrStr = addrStr;
	}
}
