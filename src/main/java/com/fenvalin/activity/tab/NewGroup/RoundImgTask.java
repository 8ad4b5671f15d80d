/*
 * Handles the HTTP response for round images in the same way as the banner task. The raw body is
 * logged and parsed by GroupParse.getRoundImg. A non-null list is delivered in a DataResult named
 * "roundimg" with success status. A null list or a JSONException falls through to a single
 * onTermination(false, null).
 */
package com.fenvalin.activity.tab.NewGroup;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.activity.tab.group.GroupParse;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.RoundImg;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

public class RoundImgTask extends XUtils<String, List<RoundImg>> {

	public RoundImgTask(Context mContext, TerminationTask<List<RoundImg>> tm) {
		super(mContext, tm);
	}

	@Override
	public void onSuccess(ResponseInfo<String> resp) {

		String results = resp.result;

		Log.i("TAG", "RoundImgTask" + results);

		LogUtils.d(TAG, results);

		List<RoundImg> mRoundImgs;

		try {
			mRoundImgs = GroupParse.getRoundImg(results);

			if (mRoundImgs != null) {
				DataResult<List<RoundImg>> dr = new DataResult<List<RoundImg>>();
				dr.setDataResult(mRoundImgs);
				dr.setMsg("数据解析成功");
				dr.setName("roundimg");
				dr.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, dr);
				// Without this return, the failure callback below would also run.
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mTm.onTermination(false, null);
	}
}
