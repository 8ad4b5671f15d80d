/*
 * Turns the raw text of a card query response into a DataResult for the termination callback. A
 * status of "success" or "failure" yields DTD_SUCCESS or DTD_FAILED, with the "data" string
 * attached and isSuccess set to true. Any other status, a missing key or bad JSON ends in a call
 * with isSuccess false and null data.
 */
package com.fenvalin.activity.order;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FruitCartQueryTask extends XUtils<String, String> {

	public FruitCartQueryTask(Context context,
			TerminationTask<String> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		LogUtils.d(TAG, resp);
		try {
			JSONObject json = new JSONObject(resp);
			DataResult<String> data = new DataResult<String>();
			if ("success".equals(json.getString("status"))) {
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setDataResult(json.getString("data"));
				mTm.onTermination(true, data);
				return;
			}else if ("failure".equals(json.getString("status"))) {
				data.setmStat(DataResult.DataStatus.DTD_FAILED);
				data.setDataResult(json.getString("data"));
				mTm.onTermination(true, data);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is reached only when the status is neither value or the JSON could not be read.
		mTm.onTermination(false, null);
	}
}
