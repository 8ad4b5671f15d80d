/*
 * Handles the reply to the add-delivery request: the TerminationTask gets true only when the body
 * is JSON with status "success", and false with no data otherwise.
 */
package com.fenvalin.activity.order.shipinfo;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加一个新配送方式
 * 
 * @category com.fenvalin.activity.order.shipinfo.AppendShipMethodTask
 */
public class AppendShipMethodTask extends   XUtils<String, String> {

	public AppendShipMethodTask(Context mCtx,
			TerminationTask<String> ontermination) {
		super(mCtx, ontermination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String result = RegUtils.handleNull(info.result);
		LogUtils.d(TAG, result);
		JSONObject obj;
		// A JSONException, including a missing status key, is only printed and falls through to
		// the failure report below.
		try {
			obj = new JSONObject(result);
			String status = obj.getString("status");
			if ("success".equals(status)) {
				mTm.onTermination(true, null);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mTm.onTermination(false, null);
		
 
	}

}
