/*
 * Handles the HTTP response for the category tree. The body goes through RegUtils.handleNull, is
 * logged, and is parsed by CGParse into a map from each top-level category to its sub-category
 * list. The map is handed to the TerminationTask held in mTm. Only a non-null, non-empty map
 * reports success; an empty map, a null result or a JSONException reports false with null data.
 */
package com.fenvalin.activity.tab.category;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.CateGory;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CateGoryTask extends XUtils<String, Map<CateGory, List<CateGory>>> {

	

	public CateGoryTask(Context context,
			TerminationTask<Map<CateGory, List<CateGory>>> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = RegUtils.handleNull(response.result);
		LogUtils.d(TAG, result);
		try {

			Map<CateGory, List<CateGory>> entity = CGParse.parseCateGoryList(result);

			// An empty map counts as failure, so callers never receive a success result with no
			// categories.
			if (entity != null && entity.size() > 0) {
				DataResult<Map<CateGory, List<CateGory>>> data = new DataResult<Map<CateGory, List<CateGory>>>();
				data.setDataResult(entity);
				data.setMsg("");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setName("");
				mTm.onTermination(true, data);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached both when parsing threw and when the map was null or empty, so every response
		// ends in exactly one termination call.
		mTm.onTermination(false, null);
	}

}
