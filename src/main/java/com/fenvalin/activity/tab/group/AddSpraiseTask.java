/*
 * Sends a like for one Fruit and turns the JSON reply into a DataResult for mTm. A
 * case-insensitive "success" status raises the Fruit's love count by one, marks it as loved and
 * reports success with the reply's data field. Any other status reports failure with that field as
 * the message. An empty body or any exception reports failure with null data.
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
 * 社团首页点赞网络交互类
 */
public class AddSpraiseTask extends XUtils<String, String> {

	private Fruit mFruit;
	
	public AddSpraiseTask(Context context,
			TerminationTask<String> tm,Fruit f) {
		super(context, tm, true);
		mFruit = f;
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String json = RegUtils.handleNull(response.result);
		LogUtils.e(TAG, json);
		try {
			// An empty response is reported to mTm as a failure with null data.
			if (!RegUtils.CheckStringToNull(json)) {
				JSONObject jo = new JSONObject(json);
				DataResult<String> dataResult = new DataResult<String>();
				if ("success".equalsIgnoreCase(jo.getString("status"))) {
					dataResult.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					String data = jo.getString("data");
					dataResult.setDataResult(data);
					//添加赞后，需要立马刷新点赞数量
					int currentCount = Integer.parseInt(mFruit.getLoveCount()) +1;
					mFruit.setLoveCount(currentCount+"");
					mFruit.setIsUserLoved(true);
					mTm.onTermination(true, dataResult);
				} else {
					// 获取失败信息
					dataResult.setmStat(DataResult.DataStatus.DTD_FAILED);
					String msg = jo.getString("data");
					dataResult.setDataResult(msg);
					mTm.onTermination(false, dataResult);
				}
			} else {
				mTm.onTermination(false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error, including a missing status or data key, which makes getString
			// throw, reports failure with null data.
			mTm.onTermination(false, null);
		}
	}

}
