/*
 * Parses a share-report reply into a ShareBody built from content, img, title and url and passes
 * it to the termination task. Every failure path still passes a non-null DataResult, either unset
 * or newly created, so callers decide by the boolean.
 */
package com.fenvalin.dialog.share;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareReportTask extends XUtils<String, ShareBody> {

	public ShareReportTask(Context context,
			TerminationTask<ShareBody> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;

		// The raw body is logged twice: once through android Log under the literal tag "TAG", and
		// once through LogUtils below.
		Log.i("TAG", "任务："+result.toString());
		
		LogUtils.d(TAG, result);
		try {
			JSONObject json = new JSONObject(result);
			ShareBody share = new ShareBody();
			DataResult<ShareBody> data = new DataResult<ShareBody>();

			String status = json.getString("status");
			// The termination is called with true on success; another status, a missing key or bad JSON
			// calls mTm with false.
			if ("success".equalsIgnoreCase(status)) {
				// All four keys are required; a missing one throws and is reported as false by the
				// catch.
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
				// The DataResult passed here has none of its setters called.
				mTm.onTermination(false, data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, new DataResult<ShareBody>());
		}
	}
}
