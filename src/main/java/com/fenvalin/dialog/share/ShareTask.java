/*
 * Fetches share content and reports it to the termination task. A "success" status reports true
 * with a ShareBody read by ShareBodyPase. Any other status, a missing data object or bad JSON
 * reports false with null data.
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
public class ShareTask extends XUtils<String, ShareBody> {

	public ShareTask(Context context, TerminationTask<ShareBody> termination) {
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
			if ("success".equalsIgnoreCase(status)) {
				// A missing "data" object throws here and ends in the false report below.
				JSONObject obj = json.getJSONObject("data");
				// ShareBodyPase catches its own JSONException, so missing content keys still yield
				// a success report with a partly filled body.
				share = ShareBodyPase(obj);
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setDataResult(share);
				data.setMsg("分享成功");
				mTm.onTermination(true, data);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for a non-success status or a JSON error before the data object was read; the
		// data passed is null.
		mTm.onTermination(false, null);
	}

	/**
	 * Fields are set in order and the first missing key stops parsing. For example, a missing
	 * "title" keeps content and img but leaves title, url and randid unset; the body is still
	 * returned.
	 */
	private ShareBody ShareBodyPase(JSONObject obj) {
		ShareBody share = new ShareBody();
		try {
			share.setContent(obj.getString("content"));
			share.setImgUrl(obj.getString("img"));
			share.setTitle(obj.getString("title"));
			share.setShareUrl(obj.getString("url"));
			share.setRandId(obj.getString("randid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return share;
	}
}
