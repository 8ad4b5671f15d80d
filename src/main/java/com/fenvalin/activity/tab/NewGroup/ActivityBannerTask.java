/*
 * Handles the HTTP response for activity banners. The raw body is logged and parsed by
 * GroupParse.getActivityBanner. A non-null list goes to the TerminationTask inside a DataResult
 * named "activitybanner" with success status. A null list or a JSONException both end in
 * onTermination(false, null), so each response gives the listener exactly one call.
 */
package com.fenvalin.activity.tab.NewGroup;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.activity.tab.group.GroupParse;
import com.fenvalin.bean.ActivityBanner;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

public class ActivityBannerTask extends XUtils<String, List<ActivityBanner>>{

	public ActivityBannerTask(Context mContext,
			TerminationTask<List<ActivityBanner>> tm) {
		super(mContext, tm);
	}

	@Override
	public void onSuccess(ResponseInfo<String> resp) {

		String results = resp.result;

		Log.i("TAG", "Activity" + results);

		LogUtils.d(TAG, results);

		List<ActivityBanner> mActivityBanner;
		try {
			mActivityBanner = GroupParse.getActivityBanner(results);

			if (mActivityBanner != null) {
				DataResult<List<ActivityBanner>> dr = new DataResult<List<ActivityBanner>>();
				dr.setDataResult(mActivityBanner);
				dr.setMsg("数据解析成功");
				dr.setName("activitybanner");
				dr.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, dr);
				// Returning here stops the failure call below from also firing after a successful
				// delivery.
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mTm.onTermination(false, null);
	}
}
