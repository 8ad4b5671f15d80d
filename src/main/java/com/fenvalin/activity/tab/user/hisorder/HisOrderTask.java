/*
 * Parses an HTTP reply into a list of historical orders with HisParse.hisorderParse and hands it
 * to the termination callback. The type string given at construction becomes the DataResult name,
 * so a receiver can tell which list a result belongs to. Non-JSON bodies, a JSONException, which
 * leaves the list null, and network failures all report false with null data.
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

import java.util.List;

import org.json.JSONException;

public class HisOrderTask extends XUtils<String,List<CollectHisOrder>>{
	/**
	 * Copied as is into the result name on success and not used otherwise.
	 */
	private String type;
	public HisOrderTask(Context context, TerminationTask<List<CollectHisOrder>> termination,String type){
		super(context, termination);
		this.type=type;
	}
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp=RegUtils.handleNull(response.result);
		LogUtils.e(TAG, resp);
		
		if (!isJson(resp)) {
			mTm.onTermination(false, null);
			return;
		}
		
		List<CollectHisOrder> hds =  null;
		try {
			hds = HisParse.hisorderParse(resp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parsed but empty list still counts as success; only null reports failure.
		if (null != hds) {
			DataResult<List<CollectHisOrder>> data = new DataResult<List<CollectHisOrder>>();
			data.setDataResult(hds);
			data.setMsg("");
			data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			data.setName(type);
			mTm.onTermination(true, data);
		} else {
			mTm.onTermination(false, null);
		}
	}
	
	@Override
	public void onFailure(HttpException e, String msg) {
		// After the base handling, the callback is told the request failed, with null data.
		super.onFailure(e, msg);
		mTm.onTermination(false, null);
	}
}
