/*
 * Turns the HTTP response of a registration request into a DataResult<User> for the given
 * TerminationTask. A body that UserParse turns into a user gives DTD_SUCCESS. Otherwise the body's
 * "data" string becomes the message with DTD_FAILED. JSON that does not parse reports false with
 * null data.
 */
package com.fenvalin.activity.tab.user;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.User;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistTask extends XUtils<String,User> {
	private User user;
	public RegistTask(Context context, TerminationTask<User> taskLinstener) {
		super(context, taskLinstener, true);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String request = responseInfo.result;
		request = RegUtils.handleNull(request);
		LogUtils.d(TAG, request);
		DataResult<User> data = new DataResult<User>();
		try {
			 user = UserParse
					.parseUserReuslt(request);
			// Both outcomes report true; only the status tells the caller which one occurred.
			if (user != null) {
				data.setDataResult(user);
				data.setMsg("数据解析成功");
				data.setName("userInfo");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, data);
			} else {
				JSONObject json = new JSONObject(request);
				String msg = json.getString("data");
				data.setMsg(msg);
				data.setmStat(DataResult.DataStatus.DTD_FAILED);
				mTm.onTermination(true, data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}
}
