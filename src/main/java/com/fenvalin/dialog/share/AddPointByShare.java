/*
 * Turns the reply to a points-after-share request into a result for the termination task. A
 * "success" status, matched case-insensitively, reports true with the string "success". Any other
 * status, a missing key or bad JSON reports false with null data.
 */
package com.fenvalin.dialog.share;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享后添加积分
 */
public class AddPointByShare extends XUtils<String, String> {

	public AddPointByShare(Context context, TerminationTask<String> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		LogUtils.d(TAG, result);
		try {
			JSONObject json = new JSONObject(result);
			DataResult<String> data = new DataResult<String>();
			String status = json.getString("status");
			if ("success".equalsIgnoreCase(status)) {
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setDataResult("success");
				data.setMsg("添加积分成功");
				mTm.onTermination(true, data);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached both for a non-success status and after a JSONException, because the success
		// branch returns early.
		mTm.onTermination(false, null);
	}
}
