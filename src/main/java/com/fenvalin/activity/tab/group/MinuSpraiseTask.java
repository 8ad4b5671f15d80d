/*
 * Handles the reply to removing a like from a fruit. On success it passes the server's data string
 * to the callback, then updates the Fruit it was given so the caller's copy no longer shows the
 * like. On a failure status the data string goes out with DTD_FAILED, and an empty reply or a JSON
 * error goes out as onTermination(false, null).
 */
package com.fenvalin.activity.tab.group;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONObject;

/**
 * 减少商品点赞次数
 *
 */
public class MinuSpraiseTask extends XUtils<String, String> {

	/**
	 * This Fruit is the same object the caller passed to GroupServ.minuSpraise, so the changes
	 * below show up wherever that object is held.
	 */
	private Fruit mFruit;
	public MinuSpraiseTask(Context ctx, TerminationTask<String> tm,Fruit fruit) {
		super(ctx, tm, true);
		mFruit = fruit;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = RegUtils.handleNull(responseInfo.result);
		LogUtils.e(TAG, result);
		try {
			if (!RegUtils.CheckStringToNull(result)) {
				JSONObject mJson = new JSONObject(result);
				DataResult<String> mDataResult = new DataResult<String>();

					
				if ("success".equalsIgnoreCase(mJson.getString("status"))) {
					mDataResult.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					String str = mJson.getString("data");
					mDataResult.setDataResult(str);
					// The callback runs before the two updates below, so inside it the fruit still
					// has its old loved flag and count.
					mTm.onTermination(true, mDataResult);
					//取消用户喜爱
					mFruit.setIsUserLoved(false);
					//点赞数减一
					int count =Integer.parseInt(mFruit.getLoveCount())-1;
					// For example, a love count of "5" is stored back as "4". A count that is not
					// an integer makes parseInt throw, and the catch block below then runs.
					mFruit.setLoveCount(count+"");
					
				}else{
					mDataResult.setmStat(DataResult.DataStatus.DTD_FAILED);
					String str = mJson.getString("data");
					mDataResult.setDataResult(str);
					mTm.onTermination(false, mDataResult);
				}
			} else {
				mTm.onTermination(false, null);
			}
			
		} catch (Exception e) {
				e.printStackTrace();
				mTm.onTermination(false, null);
		}

	}
	
}
