/*
 * Reads the server reply to a report made for points. A status of "success", in any letter case,
 * reports a DataResult marked DTD_SUCCESS with the message shown to the user; any other status, or
 * JSON that fails to parse, reports failure with null data.
 */
package com.fenvalin.activity.tab.user.foretaste;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPointsByReportTask extends XUtils<String, String> {

	public AddPointsByReportTask(Context context,
			TerminationTask<String> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result=response.result;
		LogUtils.d(TAG, result);
		try {
			JSONObject json=new JSONObject(result);
			DataResult<String> data=new DataResult<String>();
			if("success".equalsIgnoreCase(json.getString("status"))){
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setDataResult("success");
				data.setMsg("分享成功");
				mTm.onTermination(true, data);
				// Returning here keeps the trailing failure call from also firing after success.
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
			return;
		}
		// Reached when the JSON parsed but its status was not success.
		mTm.onTermination(false, null);
	}

}
