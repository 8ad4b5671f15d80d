/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), written for this project.
 * This stand-in never sends a detail result; the type is here for the listener.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
