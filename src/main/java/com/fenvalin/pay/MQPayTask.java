/*
 * Handles the QQ wallet choice by only showing a toast that it is unavailable; no payment request
 * is made and no handler message is posted.
 */
package com.fenvalin.pay;

import android.content.Context;
import android.os.Handler;

import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.bean.MobileQQPay;
import com.fenvalin.bean.OrderEntity;

/**
 * 手Q钱包支付
 * 手机QQ支付在这里无法调起，订单保持未支付，不通知 Handler
 * (充值界面把 Handler 收到的任何消息都当作支付成功)。
 */
public class MQPayTask {

	private Context mContext;

	public MQPayTask(Context context, OrderEntity entity, MobileQQPay pay, Handler handler) {
		this.mContext = context;
	}

	public void startOrder() {
		ToastUtils.showShortToast(mContext, "手Q支付不可用，订单未支付");
	}
}
