/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), written for this project.
 * There is no map server: a reverse geocode answers, on the main thread, with the city, district
 * and address of the stand-in position (com.baidu.location.StandInPosition).
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInPosition;

public class GeoCoder {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.city = StandInPosition.CITY;
		detail.district = StandInPosition.DISTRICT;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(StandInPosition.ADDRESS, detail);
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
