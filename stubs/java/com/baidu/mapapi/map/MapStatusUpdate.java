/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), written for this project: a change of the
 * map's status, as BaiduMap.setMapStatus takes it.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
