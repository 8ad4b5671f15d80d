/*
 * Parses the love-count reply into a map from item code to count. A reply whose status is
 * "success" in any letter case has its data array read entry by entry. Any other status reports
 * the data field as the failure message. An empty reply, missing keys or malformed JSON all end in
 * onTermination(false, null).
 */
package com.fenvalin.activity.tab.group;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询商品点赞次数
 *
 */
public class LoveCountTask extends XUtils<String, Map<String,String>> {

	public LoveCountTask(Context ctx,
			TerminationTask<Map<String, String>> tm) {
		super(ctx, tm);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = RegUtils.handleNull(responseInfo.result);
		LogUtils.e(TAG, result);
		try {
			// An empty reply after handleNull fails at once, with no DataResult.
			if (!RegUtils.CheckStringToNull(result)) {
				JSONObject mJson = new JSONObject(result);
				DataResult<Map<String,String>> mData = new DataResult<Map<String,String>>();
				Map<String,String> map = new HashMap<String, String>();
				// For example, {"status":"SUCCESS","data":[{"itemcd":"A1","cnt":"3"}]} yields the
				// map {A1=3}, and an empty array yields an empty map that still counts as success.
				if ("success".equalsIgnoreCase(mJson.getString("status"))) {
					JSONArray countArr = mJson.getJSONArray("data");
					for(int i = 0;i<countArr.length();i++){
						String key = countArr.getJSONObject(i).getString("itemcd");
						String value = countArr.getJSONObject(i).getString("cnt");
						// A repeated itemcd keeps only the count that comes last in the array.
						map.put(key, value);
					}
					mData.setDataResult(map);
					mData.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					mTm.onTermination(true, mData);
				}else{
					// On failure, "data" is expected to hold the server's message text rather than
					// an array.
					mData.setMsg(mJson.getString("data"));
					mData.setmStat(DataResult.DataStatus.DTD_FAILED);
					mTm.onTermination(false, mData);
				}
			}else{
				mTm.onTermination(false, null);
			}
		} catch (Exception e) {
				e.printStackTrace();
				mTm.onTermination(false, null);
		}
	}
	
}
