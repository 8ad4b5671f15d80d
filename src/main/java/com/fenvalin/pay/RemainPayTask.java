/*
 * Completes a balance payment on the client: startOrder shows a success toast and, when a handler
 * exists, posts 100, the code AlipayTask uses for a completed payment.
 */
package com.fenvalin.pay;

import android.content.Context;
import android.os.Handler;

import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.bean.OrderEntity;

/**
 * 余额支付：提交订单时服务器已从余额扣款，这里只通知支付完成 (Handler 100)
 */
public class RemainPayTask {

	private Context mContext;
	private Handler mHandler;

	public RemainPayTask(Context context, OrderEntity entity, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	public void startOrder() {
		ToastUtils.showShortToast(mContext, "支付成功");
		if (mHandler != null)
			mHandler.sendEmptyMessage(100);
	}
}
