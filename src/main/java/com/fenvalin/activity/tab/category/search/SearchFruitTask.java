/*
 * Parses a fruit search reply, turning each element of the "data" array into a Fruit via
 * GroupParse.parseFruitNew when "status" is "success". Any other status stores the "data" field as
 * the message, marks the result DTD_FAILED and leaves the list empty.
 */
package com.fenvalin.activity.tab.category.search;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.tab.group.GroupParse;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFruitTask extends XUtils<String, List<Fruit>> {

	public SearchFruitTask(Context context, TerminationTask<List<Fruit>> termination) {
		super(context, termination, true);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		LogUtils.d(TAG, resp);
		try {
			JSONObject json = new JSONObject(resp);
			List<Fruit> result = new ArrayList<Fruit>();
			DataResult<List<Fruit>> data = new DataResult<List<Fruit>>();
			data.setName("furits");
			if ("success".equals(json.getString("status"))) {
				JSONArray jsonArr = json.getJSONArray("data");
				for (int index = 0; index < jsonArr.length(); index++) {
					// A JSONException from any one element aborts the whole parse, so no partial
					// list is delivered.
					result.add(GroupParse.parseFruitNew(jsonArr.getJSONObject(index)));
				}
				data.setMsg("成功");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			}else{
				data.setMsg(json.getString("data"));
				data.setmStat(DataResult.DataStatus.DTD_FAILED);
			}
			
			data.setDataResult(result);
			// isSuccess is true for both server statuses; only the catch below reports false, with
			// null data.
			mTm.onTermination(true, data);
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}
}
