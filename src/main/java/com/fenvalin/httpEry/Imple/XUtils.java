/*
 * Base callback for xUtils requests. It stores a context and a TerminationTask for subclasses,
 * which implement onSuccess and decide whether to call mTm. Failures are logged and, only if
 * isShowFailed was set, announced by a broadcast.
 */
package com.fenvalin.httpEry.Imple;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;

/**
 * 所有网络请求回调的基类
 * T: 响应的类型 (String 或 File)，E: 交给 TerminationTask 的结果类型
 * onFailure 只记录并提示失败，是否回调 mTm 由子类决定。
 */
public abstract class XUtils<T, E> extends RequestCallBack<T> {

	/**
	 * Taken from the runtime class, so log lines name the concrete subclass.
	 */
	protected final String TAG = this.getClass().getSimpleName();
	protected Context mContext;
	protected TerminationTask<E> mTm;
	/**
	 * 请求失败时是否提示用户 (广播 "com.fenvalin.main.net.failed"，由 GNBroadCast 弹出)
	 */
	protected boolean isShowFailed = false;

	public XUtils(Context context, TerminationTask<E> terminationTask) {
		this.mContext = context;
		this.mTm = terminationTask;
	}

	public XUtils(Context context, TerminationTask<E> terminationTask, boolean isShowFailed) {
		this(context, terminationTask);
		this.isShowFailed = isShowFailed;
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		LogUtils.e(TAG, "request failed: " + msg, e);
		if (isShowFailed && mContext != null) {
			Intent intent = new Intent("com.fenvalin.main.net.failed");
			// Limits the broadcast to receivers in this app's own package.
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("net_stat", "网络连接失败，请稍后重试");
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 内容是否是一个JSON对象
	 */
	protected boolean isJson(String content) {
		try {
			// Arrays and primitives parse but fail getAsJsonObject, and unparsable text fails in
			// parse; both land in the catch and return false.
			new JsonParser().parse(content).getAsJsonObject();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
