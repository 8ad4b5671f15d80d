/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), written for this project:
 * the base of every search answer.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
