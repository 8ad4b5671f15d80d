/*
 * Parses the hot-word reply: when "status" is "success", the "word" of each object in the "data"
 * array is collected in order, and any other status yields an empty list; both cases reach the
 * callback as success.
 */
package com.fenvalin.activity.tab.category.search;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotWordTask extends XUtils<String, List<String>> {

	public HotWordTask(Context context, TerminationTask<List<String>> termination) {
		super(context, termination, true);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		LogUtils.d(TAG, resp);
		// Malformed JSON or a missing field lands in the catch, which reports failure with null
		// data, so callers must null-check.
		try {
			JSONObject json = new JSONObject(resp);
			List<String> result = new ArrayList<String>();
			if ("success".equals(json.getString("status"))) {
				JSONArray jsonArr = json.getJSONArray("data");
				for (int index = 0; index < jsonArr.length(); index++) {
					result.add(jsonArr.getJSONObject(index).getString("word"));
				}
			}
			DataResult<List<String>> data = new DataResult<List<String>>();
			data.setName("hotwords");
			// Marked DTD_SUCCESS even when the server status was not "success"; only the empty
			// list shows that case.
			data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			data.setDataResult(result);
			mTm.onTermination(true, data);
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}

}
