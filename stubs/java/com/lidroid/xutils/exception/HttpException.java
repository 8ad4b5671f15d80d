/*
 * Small replacement of xUtils 2 (com.lidroid.xutils), written for this project: only the classes
 * and members that the app calls. A failed request reaches RequestCallBack.onFailure with this.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
