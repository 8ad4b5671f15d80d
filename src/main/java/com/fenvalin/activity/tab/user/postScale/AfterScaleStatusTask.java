/*
 * Handles the HTTP reply for an after-sales status request and turns the body into the single
 * entry, a type code mapped to its status lines, that the callback receives.
 */
package com.fenvalin.activity.tab.user.postScale;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AfterScaleStatusTask extends XUtils<String, Map.Entry<String, List<String>>>{

	public AfterScaleStatusTask (Context context, TerminationTask<Map.Entry<String, List<String>>> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

		String result = RegUtils.handleNull(responseInfo.result);
		LogUtils.d(TAG, result);
		
		try {
			Map<String, List<String>> params = ScaleParse.parseAfterScaleStatus(result);
			
			// parseAfterScaleStatus files every line under one type key, so the map holds at most
			// one entry, and taking the first entry takes all of it. An empty map, which comes
			// from a non-success status or an empty list, falls through to the failure call below,
			// and so does a JSONException.
			if(params.size() > 0) {
				DataResult<Map.Entry<String, List<String>>> data = new DataResult<Map.Entry<String, List<String>>>();
				data.setDataResult(params.entrySet().iterator().next());
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, data);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mTm.onTermination(false, null);
	}
}
