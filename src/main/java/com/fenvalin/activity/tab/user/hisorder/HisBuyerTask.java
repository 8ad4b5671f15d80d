/*
 * Turns a response body into a list of users and reports it to a TerminationTask listener. A
 * parsed, non-null list is wrapped in a successful DataResult named "User". A null parse result or
 * a JSON error falls through to a single failure report.
 */
package com.fenvalin.activity.tab.user.hisorder;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.User;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

public class HisBuyerTask extends XUtils<String, List<User>> {

	public HisBuyerTask(Context mCtx,
			TerminationTask<List<User>> mTm) {
		super(mCtx, mTm);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {

		String result = RegUtils.handleNull(response.result);
		LogUtils.d(TAG, result);

		try {
			List<User> usr = HisParse.parseUserList(result);
			if (usr != null) {
				DataResult<List<User>> dtd = new DataResult<List<User>>();
				dtd.setDataResult(usr);
				dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				dtd.setName("User");
				mTm.onTermination(true, dtd);
				// Returning here keeps the failure report below from also firing after a success.
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The listener gets false here, with null data, so it must check data before
		// using it.
		mTm.onTermination(false, null);
	}

}
