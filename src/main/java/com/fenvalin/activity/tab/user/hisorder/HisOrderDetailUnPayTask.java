/*
 * Turns an HTTP reply into a single TopHisOrder for the callback passed at construction. The body
 * is normalised, logged and rejected unless it is JSON, then parsed by HisParse.topHDParse. Only a
 * non-null result counts as success, and its DataResult carries just the order and DTD_SUCCESS,
 * with no message or name set. Non-JSON text, a JSONException or a network failure reports false
 * with null data.
 */
package com.fenvalin.activity.tab.user.hisorder;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.TopHisOrder;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;

public class HisOrderDetailUnPayTask extends XUtils<String, TopHisOrder> {

	public HisOrderDetailUnPayTask(Context context, TerminationTask<TopHisOrder> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		LogUtils.d(TAG, resp);
		
		if (!isJson(resp)) {
			mTm.onTermination(false, null);
			return;
		}
		TopHisOrder top = null;
		try {
			// A JSONException is only printed; top stays null and the failure branch below runs.
			top = HisParse.topHDParse(resp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (top != null) {
			DataResult<TopHisOrder> data = new DataResult<TopHisOrder>();
			data.setDataResult(top);
			data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			mTm.onTermination(true, data);
		} else {
			mTm.onTermination(false, null);
		}
		
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		// After the base handling, the callback always hears about the failure, with null data.
		super.onFailure(e, msg);
		mTm.onTermination(false, null);
	}
}
