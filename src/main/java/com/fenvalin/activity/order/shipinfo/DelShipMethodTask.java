/*
 * Parses the reply to the delete-delivery request into a DataResult: a non-JSON body reports false
 * with null, while any reply that parses reports true, so callers must read the status inside the
 * DataResult.
 */
package com.fenvalin.activity.order.shipinfo;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除一个配送方式
 * 
 * @category com.fenvalin.activity.order.shipinfo.DelShipMethodTask
 */
public class DelShipMethodTask extends   XUtils<String, String> {

	public DelShipMethodTask(Context mCtx,
			TerminationTask<String> ontermination) {
		super(mCtx, ontermination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String result = RegUtils.handleNull(info.result);
		LogUtils.d(TAG, result);
		if (!isJson(result)) {
			mTm.onTermination(false, null);
			return;
		}
		try {
			JSONObject obj = new JSONObject(result);
			DataResult<String> data = new DataResult<String>();
			if ("success".equals(obj.getString("status"))) {
				String Aid = obj.getString("data");
				data.setDataResult(Aid);
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			} else {
				data.setmStat(DataResult.DataStatus.DTD_FAILED);
			}
			// A msg key replaces the stored result, so {"status":"success","data":"12","msg":"ok"}
			// ends with DTD_SUCCESS and result "ok"; a failed status with msg carries only that
			// msg.
			if (obj.has("msg")) {
				data.setDataResult(obj.getString("msg"));
			}
			mTm.onTermination(true, data);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mTm.onTermination(false, null);
	}

}
