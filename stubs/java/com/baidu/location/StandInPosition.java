/*
 * Stand-in for the Baidu location SDK, written for this project (the real SDK needs a device and
 * Baidu's servers). Not part of the real SDK: the one position that the location client, the POI
 * search and the geocoder of this stand-in answer with. It comes from the Java system property
 * "fenvalin.location" as "lat,lng"; without it, a point in Beijing is used. The place names are
 * those of the default point.
 */
package com.baidu.location;

public final class StandInPosition {

	public static final double LATITUDE;
	public static final double LONGITUDE;
	public static final String COUNTRY = "中国";
	public static final String PROVINCE = "北京市";
	public static final String CITY = "北京市";
	public static final String DISTRICT = "东城区";
	public static final String STREET = "东长安街";
	public static final String ADDRESS = "北京市东城区东长安街";

	static {
		double lat = 39.9087;
		double lng = 116.3975;
		String setting = System.getProperty("fenvalin.location");
		if (setting != null && setting.contains(",")) {
			String[] parts = setting.split(",");
			lat = Double.parseDouble(parts[0].trim());
			lng = Double.parseDouble(parts[1].trim());
		}
		LATITUDE = lat;
		LONGITUDE = lng;
	}

	private StandInPosition() {
	}
}
