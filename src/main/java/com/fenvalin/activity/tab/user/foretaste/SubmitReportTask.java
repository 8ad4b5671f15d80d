/*
 * Parses the reply to a report submission. A "status" of "success", ignoring case, reports true
 * with a fixed text and DTD_SUCCESS. Any other status reports false with the server's "data" text
 * and DTD_FAILED.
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

public class SubmitReportTask extends XUtils<String, String> {
	
	public SubmitReportTask(Context context,
			TerminationTask<String> termination) {
		super(context, termination);
	}

	@Override
    public void onSuccess(ResponseInfo<String> response) {
    	String result = response.result;
        LogUtils.d(TAG, result);
        DataResult<String> data = new DataResult<String>();
        try {
        	JSONObject json = new JSONObject(result);
        	// A missing "status" makes getString throw, so the catch reports false with null
        	// instead of the data object.
        	if(json.getString("status").equalsIgnoreCase("success")){
				data.setDataResult("创建成功");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, data);
        	}else{
        		// The server's failure text is passed on unchanged, so the caller can show why the
        		// submission was refused.
        		String failData = json.getString("data");
        		data.setDataResult(failData);
        		data.setmStat(DataResult.DataStatus.DTD_FAILED);
        		mTm.onTermination(false, data);
        	}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
    }

}
