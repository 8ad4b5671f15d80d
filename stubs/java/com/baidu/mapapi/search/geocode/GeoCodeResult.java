/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), written for this project.
 * This stand-in does no forward geocoding; the type is here for the listener.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
