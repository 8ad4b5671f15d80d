/*
 * Handles the HTTP reply for the after-sales order list and hands the parsed orders to the
 * TerminationTask as a list.
 */
package com.fenvalin.activity.tab.user.postScale;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.AfterScale;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AfterScaleTask extends XUtils<String, List<AfterScale>> {

	public AfterScaleTask(Context context,
			TerminationTask<List<AfterScale>> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

		String result = RegUtils.handleNull(responseInfo.result);
		LogUtils.e(TAG, result);

		try {

			Map<String, AfterScale> mk = ScaleParse.parseMarket(result);
			Collection<AfterScale> cll = mk.values();
			DataResult<List<AfterScale>> data = new DataResult<List<AfterScale>>();
			
			// The values keep the first-seen order of the LinkedHashMap from parseMarket and are
			// copied into a new list. An empty result still reports isSuccess true, but with
			// DTD_FAILED status, so callers must check the data status. Only a JSONException
			// reports false, with null data.
			if(cll != null && cll.size() > 0) {
				List<AfterScale> mkes = new ArrayList<AfterScale>();
				mkes.addAll(cll);
				
				data.setDataResult(mkes);
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			} else {
				data.setmStat(DataResult.DataStatus.DTD_FAILED);
			}
			
			mTm.onTermination(true, data);
			
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}
}
