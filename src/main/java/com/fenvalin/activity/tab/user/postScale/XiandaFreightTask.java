/*
 * Handles the freight-table response: the body string goes through RegUtils.handleNull, is logged,
 * and is parsed by ScaleParse.parseFreight into a map of maps of XiandaFreight lists. A parsed map
 * is wrapped in a successful DataResult and passed to the inherited mTm.
 */
package com.fenvalin.activity.tab.user.postScale;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class XiandaFreightTask extends XUtils<String, Map<String, Map<String, List<XiandaFreight>>>> {

	public XiandaFreightTask(Context context,
			TerminationTask<Map<String, Map<String, List<XiandaFreight>>>> t) {
		super(context, t);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// handleNull is applied before logging and parsing, so ScaleParse receives its result
		// rather than the raw responseInfo.result.
		String r = RegUtils.handleNull(responseInfo.result);
		LogUtils.e(TAG, r);
		Map<String, Map<String, List<XiandaFreight>>> allFreight;
		try {
			allFreight =ScaleParse.parseFreight(r);
			// mTm is called with success only when parsing returns a map. A null result
			// leaves the caller without any callback; a JSONException is reported as a failure.
			if(allFreight != null){
				DataResult<Map<String, Map<String, List<XiandaFreight>>>> result = new DataResult<Map<String, Map<String, List<XiandaFreight>>>>();
				result.setDataResult(allFreight);
				result.setMsg("数据解析成功");
				result.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				// Both the success and the failure result carry the name AllFreight.
				result.setName("AllFreight");
				mTm.onTermination(true, result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The failure result holds no data; only its message and name are set here before mTm
			// gets false.
			DataResult<Map<String, Map<String, List<XiandaFreight>>>> result = new DataResult<Map<String, Map<String, List<XiandaFreight>>>>();
			result.setMsg("数据解析失败");
			result.setName("AllFreight");
			mTm.onTermination(false, result);
		}
	}

	

	
	
	
	
}
