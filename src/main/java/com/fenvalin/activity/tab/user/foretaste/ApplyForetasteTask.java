/*
 * Turns the apply-request response JSON into a DataResult and reports it once to mTm. A "status"
 * of "success", in any letter case, reports true with the result "success". Any other status
 * reports false with the "data" string passed through RegUtils.handleNull. Unparseable JSON, or a
 * missing key, reports false with null data.
 */
package com.fenvalin.activity.tab.user.foretaste;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交申请
 * 
 */
public class ApplyForetasteTask extends XUtils<String, String> {

	public ApplyForetasteTask(Context context, TerminationTask<String> tm) {
		super(context, tm);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String json = responseInfo.result;
		LogUtils.d(TAG,json) ;
		try {
			JSONObject jsonobj = new JSONObject(json);
			// getString throws JSONException when "status" is absent, which lands in the catch
			// below.
			String status = jsonobj.getString("status");
			DataResult<String> data = new DataResult<String>();
			if (status.equalsIgnoreCase("success")) {
				data.setDataResult("success");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setName("申请成功");
				mTm.onTermination(true, data);
			} else {
				// A missing "data" key also throws and is reported as a failure with null data.
				data.setDataResult(RegUtils.handleNull(jsonobj
						.getString("data")));
				data.setmStat(DataResult.DataStatus.DTD_FAILED);
				data.setName("申请失败");
				mTm.onTermination(false, data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Callbacks receive a null DataResult on this path.
			mTm.onTermination(false, null);
		}
	}

}
