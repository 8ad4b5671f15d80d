/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), written for this project.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
