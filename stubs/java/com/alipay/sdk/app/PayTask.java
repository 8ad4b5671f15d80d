/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), written for this project: billing can't be had
 * here, so every payment ends unpaid, cancelled by the user (result status 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}
