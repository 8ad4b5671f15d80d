/*
 * Handles the reply to a recharge request through the XUtils HTTP wrapper, passing true as the
 * base's third constructor argument. onSuccess turns a null result into a string via handleNull
 * and logs it. It parses the result as JSON only when it is not empty.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONObject;

public class RechargeTask extends XUtils<String, OrderEntity> {

	public RechargeTask(Context context,
			TerminationTask<OrderEntity> termination) {
		super(context, termination, true);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		LogUtils.e(TAG, resp);
		try {
			if (!RegUtils.CheckStringToNull(resp)) {
				JSONObject json = new JSONObject(resp);
				if ("success".equalsIgnoreCase(json.getString("status"))) {
					json.getJSONObject("data");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// A malformed body, a missing status key, or a success reply without a "data" object
			// all throw and end here, reporting failure with null data.
			mTm.onTermination(false, null);
		}
	}

}
