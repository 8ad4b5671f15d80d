/*
 * Handles the HTTP reply to a phone-number check. The body is parsed as JSON, and the outcome is
 * reported to the TerminationTask given in the constructor as a DataResult marked success or
 * failed.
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

/**
 * 验证原手机号失败时 返回错误原因
 * @ClassName: ValidateTask
 */
public class ValidateTask extends XUtils<String, String>{

	public ValidateTask(Context ctx, TerminationTask<String> tm) {
		super(ctx, tm);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = RegUtils.handleNull(responseInfo.result);
		LogUtils.d(TAG, result);
		DataResult<String> dataStr = new DataResult<String>();
		try {
			if(new JSONObject(result).getString("status").equalsIgnoreCase("success")){
				dataStr.setMsg("数据解析成功");
				dataStr.setName("validat");
				dataStr.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, dataStr);
			}else{
				// On a non-success status, the data field holds the error text, which becomes both
				// the result and the message.
				result = new JSONObject(result).getString("data");
				dataStr.setDataResult(result);
				dataStr.setMsg(result);
				dataStr.setmStat(DataResult.DataStatus.DTD_FAILED);
				mTm.onTermination(false, dataStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// If the body is not JSON or lacks status or data, the callback is still told of
			// failure, with a DataResult that has none of the fields set here.
			mTm.onTermination(false, dataStr);
		}
	}
	

}
