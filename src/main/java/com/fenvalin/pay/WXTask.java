/*
 * Starts a WeChat payment or a WeChat login through the SDK. Payment builds a PayReq from a WXPay
 * and registers with that object's appid; login sends a SendAuth request under the fixed APP_ID.
 * Each path reports only a failure to start: payment by a toast and handler message 101, login by
 * broadcasts.
 */
package com.fenvalin.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenvalin.R;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.WXPay;

/**
 * 微信支付和微信登录
 * 支付结果由 wxapi.WXPayEntryActivity 接收；这里只在支付无法发起时通知 Handler (101)。
 * 登录无法发起时发送广播 user_login_wx_failure_receiver。
 */
public class WXTask {

	private static final String APP_ID = "YOUR_WX_APP_ID";

	private Context mContext;
	private OrderEntity mEntity;
	private WXPay mPay;
	private Handler mHandler;

	public WXTask(Context context) {
		this.mContext = context;
	}

	public WXTask(Context context, OrderEntity entity, WXPay pay, Handler handler) {
		this.mContext = context;
		this.mEntity = entity;
		this.mPay = pay;
		this.mHandler = handler;
	}

	public void startOrder() {
		// Without pay data the SDK is never touched, and the failure path runs at once.
		if (mPay == null) {
			payFailed();
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, mPay.getAppid());
		api.registerApp(mPay.getAppid());
		PayReq req = new PayReq();
		req.appId = mPay.getAppid();
		req.partnerId = mPay.getPartnerid();
		req.prepayId = mPay.getPrepayid();
		req.packageValue = mPay.getmPackage();
		req.nonceStr = mPay.getNoncestr();
		req.timeStamp = mPay.getTimestamp();
		req.sign = mPay.getSign();
		req.transaction = mEntity == null ? null : mEntity.getOrdercd();
		// A true return only means the request was handed over, not that the payment succeeded.
		if (!api.sendReq(req))
			payFailed();
	}

	private void payFailed() {
		ToastUtils.showShortToast(mContext, "微信支付失败");
		if (mHandler != null)
			mHandler.sendEmptyMessage(101);
	}

	public void startLogin() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID);
		// Login checks that WeChat is installed first; payment has no such check and relies on
		// sendReq returning false.
		if (!api.isWXAppInstalled()) {
			loginFailed();
			return;
		}
		api.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "fenvalin_wx_login";
		if (!api.sendReq(req))
			loginFailed();
	}

	// LoginActivity 监听全局广播，UserFragment 监听本地广播
	private void loginFailed() {
		Intent intent = new Intent(mContext.getString(R.string.user_login_wx_failure_receiver));
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		// Set after the local send, so the local broadcast goes out unchanged and the same Intent
		// then reaches only this app's global receivers.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
}
