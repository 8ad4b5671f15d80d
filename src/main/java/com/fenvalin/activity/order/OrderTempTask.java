/*
 * Handles the temporary-order reply. A JSON body whose status is "success" is bound to a TempOrder
 * and reported as a successful DataResult. Non-JSON text, any other status, a parse error or a
 * network failure all report false with null.
 */
package com.fenvalin.activity.order;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.TempOrder;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;

public class OrderTempTask extends XUtils<String ,TempOrder> {

	public OrderTempTask(Context context, TerminationTask<TempOrder> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		LogUtils.d(TAG,resp);
		// isJson is checked first, so a non-JSON body reports failure without reaching the parser.
		if(!isJson(resp)){
			mTm.onTermination(false, null);
			return;
		}
		try {
			TempOrder hd = OrderParse.parseHisOrders(resp);
			if (hd != null) {
				DataResult<TempOrder> data = new DataResult<>();
				data.setDataResult(hd);
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setName("");
				mTm.onTermination(true, data);
				return;
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached both when the parser returns null and after a JSONException.
		mTm.onTermination(false, null);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		super.onFailure(error, msg);
		mTm.onTermination(false, null);
	}

}
