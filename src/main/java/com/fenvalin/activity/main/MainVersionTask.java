/*
 * Receives the version-check reply, parses it with MainVersionParse and reports the result to mTm.
 * A parsed version is reported as true with DTD_SUCCESS. A non-success status, malformed JSON or
 * an HTTP failure each report false with null data, which MainActivity treats as "no update" and
 * moves on.
 */
package com.fenvalin.activity.main;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.APPVersion;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;

public class MainVersionTask extends XUtils<String, APPVersion>{

	public MainVersionTask(Context context,
			TerminationTask<APPVersion> terminationTask) {
		super(context, terminationTask);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = RegUtils.handleNull(response.result);
		LogUtils.e(TAG, result);
		try {
			APPVersion app = MainVersionParse.parseAppVersion(result);
			// A null result means the reply's status was not "success".
			if(app != null){
				DataResult<APPVersion> dtd = new DataResult<>();
				dtd.setDataResult(app);
				dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				dtd.setName(APPVersion.class.getSimpleName());
				dtd.setMsg(null);
				mTm.onTermination(true, dtd);
			}else{
				mTm.onTermination(false, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}
	
	@Override
	public void onFailure(HttpException e, String msg) {
		super.onFailure(e, msg);
		mTm.onTermination(false, null);
	}

}
