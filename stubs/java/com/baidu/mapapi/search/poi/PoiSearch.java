/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), written for this project.
 * There is no map server: a search answers, on the main thread, with places named after the
 * keyword and lying a few steps apart around the search point (for a city search, the stand-in
 * position of com.baidu.location.StandInPosition). An empty keyword finds nothing.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInPosition;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		String city = option.city == null || option.city.isEmpty() ? StandInPosition.CITY : option.city;
		LatLng centre = new LatLng(StandInPosition.LATITUDE, StandInPosition.LONGITUDE);
		answer(option.keyword, city, centre, option.pageCapacity);
		return true;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		LatLng centre = option.location != null ? option.location
				: new LatLng(StandInPosition.LATITUDE, StandInPosition.LONGITUDE);
		answer(option.keyword, StandInPosition.CITY, centre, option.pageCapacity);
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private void answer(String keyword, String city, LatLng centre, int count) {
		final PoiResult result;
		if (keyword == null || keyword.trim().isEmpty()) {
			result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			List<PoiInfo> pois = new ArrayList<PoiInfo>();
			for (int i = 0; i < count; i++) {
				PoiInfo poi = new PoiInfo();
				poi.name = i == 0 ? keyword.trim() : keyword.trim() + "(" + (i + 1) + ")";
				poi.address = StandInPosition.DISTRICT + StandInPosition.STREET + ((i + 1) * 10) + "号";
				poi.city = city;
				poi.location = new LatLng(centre.latitude + 0.001 * i, centre.longitude + 0.001 * i);
				pois.add(poi);
			}
			result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, pois);
		}
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
