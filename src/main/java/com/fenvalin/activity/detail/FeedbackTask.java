/*
 * Parses the user feedback response into a list of FeedBack entries, each with sort, img and
 * content, and reports it through mTm. Blank or "null" responses, malformed JSON, and any entry
 * missing one of the three keys all end in a failure callback with null data. A status other than
 * success reports the "data" text as the message.
 */
package com.fenvalin.activity.detail;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.FeedBack;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户反馈访问接口
 */
public class FeedbackTask extends XUtils<String, List<FeedBack>> {

	public FeedbackTask(Context context,
			TerminationTask<List<FeedBack>> termination) {
		super(context, termination, true);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		LogUtils.e(TAG, resp);

		try {
			// CheckStringToNull also catches the word "null", which handleNull above has already
			// turned into an empty string.
			if (!RegUtils.CheckStringToNull(resp)) {
				JSONObject json = new JSONObject(resp);
				DataResult<List<FeedBack>> data = new DataResult<List<FeedBack>>();

				String status = json.getString("status");
				// The match ignores case, so "SUCCESS" is accepted, unlike the exact match in
				// CheckForetasteTask.
				if ("success".equalsIgnoreCase(status)) {
					List<FeedBack> feedbacks = new ArrayList<FeedBack>();
					data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					JSONArray jsonArr = json.getJSONArray("data");
					// One bad entry throws and aborts the whole list, so no partial list is
					// delivered.
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonF = jsonArr.getJSONObject(i);
						FeedBack feedBack = new FeedBack();
						feedBack.setSort(jsonF.getString("sort"));
						feedBack.setImg(jsonF.getString("img"));
						feedBack.setContent(jsonF.getString("content"));
						feedbacks.add(feedBack);
					}
					data.setDataResult(feedbacks);
					mTm.onTermination(true, data);
				} else {
					data.setmStat(DataResult.DataStatus.DTD_FAILED);
					String result = json.getString("data");
					data.setMsg(result);
					mTm.onTermination(false, data);
				}
			} else {
				mTm.onTermination(false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}
}
