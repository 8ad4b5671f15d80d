/*
 * Runs an Alipay payment off the main thread. pay blocks until the user finishes; the raw result
 * is then broadcast within the app, and its resultStatus is posted to the handler.
 */
package com.fenvalin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.fenvalin.R;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.Result;

/**
 * 支付宝支付：在子线程中调起支付，结果通知 Handler
 * what: 100 支付完成，101 未支付；obj: resultStatus (9000 成功，8000 处理中，4000 失败，6001 取消，6002 网络错误)
 * 结果原文同时以广播 pay_success_receiver 发出 (GNBroadCast 提示)。
 */
public class AlipayTask {

	private Context mContext;
	private OrderEntity mEntity;
	private Handler mHandler;

	public AlipayTask(Context context, OrderEntity entity, Handler handler) {
		this.mContext = context;
		this.mEntity = entity;
		this.mHandler = handler;
	}

	public void startOrder() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 支付宝支付时 ordercd 是服务器签好的订单串
				String rawResult = new PayTask((Activity) mContext).pay(mEntity.getOrdercd(), true);
				String status = new Result(rawResult).getResultStatus();

				Intent intent = new Intent(mContext.getString(R.string.pay_success_receiver));
				intent.setPackage(mContext.getPackageName());
				intent.putExtra(mContext.getString(R.string.pay_success_receiver), rawResult);
				// The broadcast goes out before the handler message, and it is sent even when no
				// handler was given.
				mContext.sendBroadcast(intent);

				if (mHandler != null) {
					Message msg = Message.obtain();
					// Only "9000" counts as paid; "8000", still processing, also yields 101.
					msg.what = "9000".equals(status) ? 100 : 101;
					msg.obj = status;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
}
