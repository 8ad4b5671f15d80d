/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written for this project. There is no
 * device or location server here: after start() and requestLocation() the client reports the
 * position of StandInPosition (the "fenvalin.location" setting) to its registered listeners, on
 * the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean debug;
	/** A report already waiting on the main thread; a second request before it runs adds none. */
	private boolean reportPending;

	private final Runnable report = new Runnable() {

		@Override
		public void run() {
			reportPending = false;
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation();
			location.setLocType(BDLocation.TypeNetWorkLocation);
			location.setLatitude(StandInPosition.LATITUDE);
			location.setLongitude(StandInPosition.LONGITUDE);
			location.setRadius(40f);
			if (option.isNeedAddress()) {
				location.setAddress(StandInPosition.COUNTRY, StandInPosition.PROVINCE,
						StandInPosition.CITY, StandInPosition.DISTRICT, StandInPosition.STREET,
						StandInPosition.ADDRESS);
			}
			if (debug) {
				Log.d(TAG, "report " + location.getLatitude() + "," + location.getLongitude());
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		postReport();
	}

	/** Returns 0 when a report is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		postReport();
		return 0;
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(report);
		reportPending = false;
	}

	private void postReport() {
		if (!reportPending) {
			reportPending = true;
			mainHandler.post(report);
		}
	}
}
