/*
 * Turns the JSON reply of an HTTP request into a DataResult for the caller's TerminationTask: when
 * parsing succeeds the "data" string is passed on, and "status" alone picks DTD_SUCCESS or
 * DTD_FAILED.
 */
package com.fenvalin.activity.h5;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PayTask extends XUtils<String,String> {

	public H5PayTask(Context context, TerminationTask<String> tm) {
		super(context, tm);
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String content = RegUtils.handleNull(responseInfo.result);
		LogUtils.d(TAG, content);
		try {
			DataResult<String> mResult = null;
			String msg;
			JSONObject mObj = new JSONObject(content);
			// Only an exact "success" counts as success; a missing "status" or "data" key throws
			// and ends in the catch below.
			if ("success".equals(mObj.getString("status"))) {
				msg = mObj.getString("data");
				mResult = new DataResult<String>();
				mResult.setDataResult(msg);
				mResult.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, mResult);
			} else {
				msg = mObj.getString("data");
				mResult = new DataResult<String>();
				mResult.setDataResult(msg);
				mResult.setmStat(DataResult.DataStatus.DTD_FAILED);
				mTm.onTermination(true, mResult);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A false flag with a null result means the reply was not usable JSON, so a listener
			// must test the flag before reading the result.
			mTm.onTermination(false, null);
		}
	}

}
