/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written for this project: holds the
 * options that BaiduLocationUtils sets.
 */
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Only two modes here; the Baidu SDK also has Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private int scanSpan;
	private String coorType = "gcj02";
	private boolean isNeedAddress;
	private boolean needDeviceDirect;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public boolean isNeedAddress() {
		return isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
