/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), written for this project: a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
