/*
 * Handles the HTTP reply for one order's details. The raw body is normalised, logged, checked to
 * be JSON and parsed by HisParse together with the order given at construction. A parsed order
 * goes to the inherited callback mTm, wrapped in a success DataResult named "HisOrder". Non-JSON
 * bodies, parse errors, a null parse result and network failures all report false with no data.
 */
package com.fenvalin.activity.tab.user.hisorder;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;

public class HisOrderDetailTask extends
		XUtils<String, CollectHisOrder> {
	/**
	 * Order handed to the parser along with each response.
	 */
	private CollectHisOrder hdset;

	public HisOrderDetailTask(Context context,
			CollectHisOrder hdset, TerminationTask<CollectHisOrder> termination) {
		super(context, termination);
		this.hdset=hdset;
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		LogUtils.d(TAG, resp);
		
		if (!isJson(resp)) {
			mTm.onTermination(false, null);
			return;
		}
		
		// This local shadows the field, so the field is read through this.hdset. A JSONException
		// leaves the local null and falls through to the failure call.
		CollectHisOrder hdset = null;
		try {
			hdset = HisParse.parseHisOrderInfo(resp,this.hdset);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (null != hdset) {
			DataResult<CollectHisOrder> data = new DataResult<CollectHisOrder>();
			data.setDataResult(hdset);
			data.setMsg("");
			data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			data.setName("HisOrder");
			mTm.onTermination(true, data);
		} else {
			mTm.onTermination(false, null);
		}
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		// Runs the base handling first, then reports failure to the callback so the caller still
		// gets an answer.
		super.onFailure(e, msg);
		mTm.onTermination(false, null);
	}
}
