/*
 * Handles the response of the group level request: the body, with null turned into a safe string,
 * is logged and parsed into a GroupLevel. The result is wrapped in a DataResult with a success or
 * failed status, and the result is passed to the TerminationTask given to the constructor.
 */
package com.fenvalin.activity.tab.group;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.GroupLevel;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;

/**
 * 组等级请求的结果处理
 * @packaging com.fenvalin.activity.tab.group.GroupLevelTask.java
 */
public class GroupLevelTask extends
		XUtils<String, GroupLevel> {

	public GroupLevelTask(Context context,
			TerminationTask<GroupLevel> termination) {
		super(context, termination);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.fenvalin.httpEry.Imple.XUtils#onSuccess(com.lidroid.xutils.http.
	 * ResponseInfo)
	 */
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		// handleNull keeps a null body from reaching the parser.
		String resp = RegUtils.handleNull(response.result);
		LogUtils.d(TAG, resp);
		try {
			
			 // A null parse result is reported as DTD_FAILED with no data set, while a
			 // JSONException is caught below.
			 GroupLevel groupLevel= GroupParse.parseGroupLevel(resp);
			 DataResult<GroupLevel> data = new DataResult<GroupLevel>();
			if (groupLevel != null) {
				data.setDataResult(groupLevel);
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			} else {
				data.setmStat(DataResult.DataStatus.DTD_FAILED);
			}
			// Always reports true here; a failed parse shows only in the status. On JSONException
			// the termination is called with a failed status.
			mTm.onTermination(true, data);

		} catch (JSONException e) {

			e.printStackTrace();
			DataResult<GroupLevel> data = new DataResult<GroupLevel>();
			data.setmStat(DataResult.DataStatus.DTD_FAILED);
			mTm.onTermination(true, data);
		}
	}
}
