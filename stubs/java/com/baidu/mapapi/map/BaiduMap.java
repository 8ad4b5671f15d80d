/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), written for this project. There is no map
 * engine: the map holds its status, settings and markers; touches on its MapView go to the touch
 * listener.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.location.StandInPosition;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {

		void onTouch(MotionEvent event);
	}

	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private float maxZoomLevel = 21f;
	private float minZoomLevel = 3f;
	private MapStatus status;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMapTouchListener touchListener;
	private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	private final Projection projection = new Projection(this);

	BaiduMap() {
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setTrafficEnabled(boolean trafficEnabled) {
		this.trafficEnabled = trafficEnabled;
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		this.maxZoomLevel = max;
		this.minZoomLevel = min;
	}

	public void setMapStatus(MapStatusUpdate update) {
		this.status = update.status;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.statusChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		this.touchListener = listener;
	}

	public Projection getProjection() {
		return projection;
	}

	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
	}

	public void clear() {
		overlays.clear();
	}

	/** The centre of the current status, or the stand-in position before any status is set. */
	LatLng getCenter() {
		if (status != null && status.target != null) {
			return status.target;
		}
		return new LatLng(StandInPosition.LATITUDE, StandInPosition.LONGITUDE);
	}

	void onTouch(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
	}
}
