/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), written for this project. Nothing is drawn,
 * so no screen point can be measured: every screen point maps to the centre of the map's status.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		return map.getCenter();
	}
}
