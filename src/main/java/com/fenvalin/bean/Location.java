package com.fenvalin.bean;

import com.fenvalin.Utils.RegUtils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A located position: coordinates and address parts, all text. Stored by LocationDaoImpl and sent
 * in broadcasts as a Parcelable extra.
 */
public class Location implements Parcelable {

	private String lat;
	private String lng;
	private String radius;
	private String address;
	private String country;
	private String province;
	private String city;
	private String district;
	private String street;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * True when the coordinates are missing: lat and lng are the NOT NULL columns of
	 * XD_SYS_Location, so such a location is neither stored nor deleted.
	 */
	public boolean checkNull() {
		return RegUtils.CheckStringToNull(lat) || RegUtils.CheckStringToNull(lng);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match the read order in CREATOR.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(radius);
		dest.writeString(address);
		dest.writeString(country);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(district);
		dest.writeString(street);
	}

	public static final Creator<Location> CREATOR = new Creator<Location>() {

		public Location createFromParcel(Parcel source) {
			Location location = new Location();
			location.setLat(source.readString());
			location.setLng(source.readString());
			location.setRadius(source.readString());
			location.setAddress(source.readString());
			location.setCountry(source.readString());
			location.setProvince(source.readString());
			location.setCity(source.readString());
			location.setDistrict(source.readString());
			location.setStreet(source.readString());
			return location;
		}

		public Location[] newArray(int size) {
			return new Location[size];
		}
	};
}
