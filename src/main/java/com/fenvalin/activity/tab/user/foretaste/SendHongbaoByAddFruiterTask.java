/*
 * Parses the reply to a red-envelope request. It succeeds only when the JSON "status" equals
 * "success", ignoring case, and then reports true with the data "success" and a message. Any other
 * status, or a JSONException, ends in one shared false callback with null data.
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

public class SendHongbaoByAddFruiterTask extends XUtils<String, String> {
	
	public SendHongbaoByAddFruiterTask(Context context,
			TerminationTask<String> termination) {
		super(context, termination);
	}

	@Override
    public void onSuccess(ResponseInfo<String> response) {
    	String result = response.result;
        LogUtils.d(TAG, result);
        try {
        	JSONObject json = new JSONObject(result);
        	DataResult<String> data = new DataResult<String>();
        	if("success".equalsIgnoreCase(json.getString("status"))){
        		data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
        		data.setDataResult("success");
        		data.setMsg("分享成功");
        		mTm.onTermination(true, data);
        		// The return stops the shared failure callback below from also running after a
        		// success.
        		return;
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        mTm.onTermination(false, null);
    }

}
