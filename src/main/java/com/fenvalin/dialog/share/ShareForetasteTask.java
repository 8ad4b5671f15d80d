/*
 * Parses a share reply into a ShareBody built from the content, img, title and url fields, wraps
 * it in a DataResult and hands it to the termination task. Failures still pass a non-null
 * DataResult, so callers must check the boolean rather than test the data for null.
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

public class ShareForetasteTask extends XUtils<String, ShareBody> {

	public ShareForetasteTask(Context context,
			TerminationTask<ShareBody> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		LogUtils.d(TAG, result);
		try {
			JSONObject json = new JSONObject(result);
			ShareBody share = new ShareBody();
			DataResult<ShareBody> data = new DataResult<ShareBody>();

			String status = json.getString("status");
			// The termination reports success only on a "success" status; another status, a missing
			// key or bad JSON reports a failure to mTm.
			if ("success".equalsIgnoreCase(status)) {
				// All four keys are required; any missing one throws before the termination is
				// called. The catch then reports failure and drops the partly filled ShareBody.
				JSONObject obj = json.getJSONObject("data");
				share.setContent(obj.getString("content"));
				share.setImgUrl(obj.getString("img"));
				share.setTitle(obj.getString("title"));
				share.setShareUrl(obj.getString("url"));

				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setDataResult(share);
				data.setMsg("分享成功");
				mTm.onTermination(true, data);
			} else {
				// None of the setters have been called on the DataResult passed here.
				mTm.onTermination(false, data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A new, unset DataResult is passed, so the failure data is never null.
			mTm.onTermination(false, new DataResult<ShareBody>());
		}
	}
}
