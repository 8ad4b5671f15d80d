package com.fenvalin.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An open city: its name (e.g. "北京市"), its code (e.g. "BJ") and a memo. Parcelable, as it
 * travels in intents.
 */
public class City implements Parcelable {

	private String name;
	private String citycd;
	private String memo;

	public City() {
	}

	public City(String name, String citycd) {
		this.name = name;
		this.citycd = citycd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCitycd() {
		return citycd;
	}

	public void setCitycd(String citycd) {
		this.citycd = citycd;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is name, citycd, memo and must match the read order in CREATOR.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(citycd);
		dest.writeString(memo);
	}

	public static final Creator<City> CREATOR = new Creator<City>() {

		public City createFromParcel(Parcel source) {
			City city = new City();
			city.setName(source.readString());
			city.setCitycd(source.readString());
			city.setMemo(source.readString());
			return city;
		}

		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
