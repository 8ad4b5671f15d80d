/*
 * Handles the server reply to an after-sales upload. It deletes the local files it was given, then
 * reads the JSON status and reports the outcome to the TerminationTask passed in the constructor.
 */
package com.fenvalin.activity.tab.user.postScale;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterScaleInfoTask extends XUtils<String, String> {

	private List<File> mFiles;

	public AfterScaleInfoTask(Context context, List<File> files,
			TerminationTask<String> termination) {
		super(context, termination);
		mFiles = files;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

		String result = RegUtils.handleNull(responseInfo.result);
		LogUtils.d(TAG, result);

		// 删除已上传的图片文件
		for (File file : mFiles) {
			if (file.exists()) {
				file.delete();
			}
		}
		
		// Both the success and failure statuses report true. A failure without a data field
		// throws; that case, unparsable JSON and any other status all end in onTermination(false,
		// null).
		try {
			JSONObject json = new JSONObject(result);

			if (json.has("status")
					&& "success".equals(json.getString("status"))) {
				DataResult<String> dataResult = new DataResult<String>();
				dataResult.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, dataResult);
				return;
			} else if (json.has("status")
					&& "failure".equals(json.getString("status"))) {

				DataResult<String> dataResult = new DataResult<String>();
				dataResult.setDataResult(json.getString("data"));
				dataResult.setmStat(DataResult.DataStatus.DTD_FAILED);
				mTm.onTermination(true, dataResult);
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mTm.onTermination(false, null);

	}
}
