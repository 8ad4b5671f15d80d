package com.fenvalin.activity.tab.user.point;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.activity.leader.LeaderParse;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Point;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Parses the points response and reports the result to the termination task.
 */
public class MyPointsTask extends XUtils<String, List<Point>> {
	private List<Point> points;

	public MyPointsTask(Context context, TerminationTask<List<Point>> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String request = response.result;
		LogUtils.d(TAG, request);
		// A null body only logs the problem; mTm is then never called.
		if (request != null) {
			try {
				points = LeaderParse.parsePoints(request);
				// Success is reported whenever the server says success, an empty history included.
				// Any other status reports failure with null data.
				if ("success".equals(new JSONObject(request).getString("status"))) {
					DataResult<List<Point>> data = new DataResult<List<Point>>();
					data.setDataResult(points);
					data.setMsg("数据解析成功");
					data.setName("Login");
					data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					mTm.onTermination(true, data);
					return;
				}
				mTm.onTermination(false, null);
			} catch (Exception e) {
				e.printStackTrace();
				mTm.onTermination(false, null);
			}
		}
	}
}
