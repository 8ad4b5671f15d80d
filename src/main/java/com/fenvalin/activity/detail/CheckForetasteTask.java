/*
 * Handles the response of a tasting check: it parses the JSON body and reports through mTm whether
 * "status" equals "success". On success the result text is "success"; otherwise it is the text
 * under "data", and both results carry the name "Foretaste". Unparsable text or a missing key
 * reports failure with null data.
 */
package com.fenvalin.activity.detail;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONObject;

/***
 * 检查试吃
 *
 */
public class CheckForetasteTask extends XUtils<String, String> {

	public CheckForetasteTask(Context context,
			TerminationTask<String> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {

		String resp = RegUtils.handleNull(response.result);
		LogUtils.e(TAG, resp);
		try {
			JSONObject json = new JSONObject(resp);
			DataResult<String> data = new DataResult<String>();
			
			Object status = json.get("status");
			// equals on the raw object means a non-string status, or one in other letter case,
			// falls into the failure branch.
			if ("success".equals(status)) {
				data.setMsg("数据解析成功");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				
				data.setDataResult("success");
				data.setName("Foretaste");
				mTm.onTermination(true, data);
			} else {
				data.setMsg("数据解析失败");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				// If a failed response has no "data" key, getString throws and the catch reports
				// false with null data instead.
				data.setDataResult(json.getString("data"));
				
				data.setName("Foretaste");
				mTm.onTermination(false, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}

}
