/*
 * Handles the SMS-code response by turning the body into a DataResult for the caller's
 * TerminationTask. A sent code and a refused request both report success true with DTD_SUCCESS or
 * DTD_FAILED status, so callers must check the status. Only a JSON error reports false with null
 * data.
 */
package com.fenvalin.activity.tab.user;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistAalidateTask extends XUtils<String, String> {

	public RegistAalidateTask(Context ctx, TerminationTask<String> mTm) {
		super(ctx, mTm);
	}

	@Override
	public void onSuccess(ResponseInfo<String> resultInfo) {
		String resultStr = RegUtils.handleNull(resultInfo.result);
		LogUtils.d(TAG, resultInfo.result);

		try {
			boolean flag = UserParse.parseValiableReuslt(resultStr);
			if (flag) {
				DataResult<String> data = new DataResult<String>();
				data.setDataResult("发送成功");
				data.setMsg("数据解析成功");
				data.setName("valiableCode");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, data);
				return;
			} else {
				DataResult<String> data = new DataResult<String>();
				// A refusal is expected to carry its message at data.memo; a missing key throws
				// JSONException and ends in the false callback below.
				data.setDataResult(new JSONObject(resultStr).getJSONObject("data").getString("memo"));
				data.setMsg("数据解析成功");
				data.setName("valiableCode");
				data.setmStat(DataResult.DataStatus.DTD_FAILED);
				mTm.onTermination(true, data);
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mTm.onTermination(false, null);
	}

}
