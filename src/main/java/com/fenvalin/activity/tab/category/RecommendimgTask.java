/*
 * Handles the HTTP response for the recommended image. The raw body is logged, parsed by
 * CGParse.parsedefaultimg, wrapped in a DataResult and passed to the TerminationTask in mTm. A
 * null parse result or a JSONException reports false with null data.
 */
package com.fenvalin.activity.tab.category;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.RecommendImg;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;

public class RecommendimgTask extends XUtils<String, RecommendImg> {



	private RecommendImg recommendImg;

	public RecommendimgTask(Context context, TerminationTask<RecommendImg> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String results = response.result;
		LogUtils.d(TAG, results);
		try {

			RecommendImg recommendImg = CGParse.parsedefaultimg(results);

			// A non-null object is enough for success; its fields are not checked here.
			if (recommendImg != null) {
				DataResult<RecommendImg> data = new DataResult<RecommendImg>();
				data.setDataResult(recommendImg);
				data.setMsg("数据解析成功");
				data.setName("Login");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, data);
				return;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shared failure path for both a null parse result and a JSONException.
		mTm.onTermination(false, null);
	}

}
