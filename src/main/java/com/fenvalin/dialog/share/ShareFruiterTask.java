/*
 * Fetches share content: a "success" reply has its data object read into a ShareBody with title,
 * content, img, url and randid, and this is reported as true. Any other status, a missing key or
 * bad JSON reports false with null data.
 */
package com.fenvalin.dialog.share;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分享内容
 */
public class ShareFruiterTask extends XUtils<String, ShareBody> {

	public ShareFruiterTask(Context context,
			TerminationTask<ShareBody> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		LogUtils.d(TAG, result);
		try {
			JSONObject json = new JSONObject(result);
			DataResult<ShareBody> data = new DataResult<ShareBody>();
			ShareBody body = new ShareBody();
			if ("success".equalsIgnoreCase(json.getString("status"))) {
				// All five keys, including randid, are required; a missing one jumps to the catch
				// and ends in the false report below.
				JSONObject obj = json.getJSONObject("data");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);

				body.setTitle(obj.getString("title"));
				body.setContent(obj.getString("content"));
				body.setImgUrl(obj.getString("img"));
				body.setShareUrl(obj.getString("url"));
				body.setRandId(obj.getString("randid"));
				
				data.setDataResult(body);
				data.setMsg("获取分享内容成功");
				mTm.onTermination(true, data);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for a non-success status and for JSON errors alike. Callers get null data here,
		// so they must check the boolean before using the result.
		mTm.onTermination(false, null);
	}

}
