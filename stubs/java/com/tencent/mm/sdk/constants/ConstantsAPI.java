/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), written for this project: the request and
 * response types.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_SENDAUTH = 1;
	int COMMAND_PAY_BY_WX = 5;
}
