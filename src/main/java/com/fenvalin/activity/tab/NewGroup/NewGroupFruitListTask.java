/*
 * Handles the HTTP response for the group fruit list. The body first passes through
 * RegUtils.handleNull, is logged, and is then parsed by GroupParse.parseFruitNew into a
 * GroupFruits. A non-null result is sent to the TerminationTask in a DataResult named "Fruit" with
 * success status. A null result or a JSONException sends onTermination(false, null).
 */
package com.fenvalin.activity.tab.NewGroup;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.tab.group.GroupParse;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.GroupFruits;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;

public class NewGroupFruitListTask extends XUtils<String, GroupFruits> {

	public NewGroupFruitListTask(Context mContext,
			TerminationTask<GroupFruits> tm) {
		// Unlike the banner and round-image tasks, this one passes an extra true flag to the
		// XUtils constructor.
		super(mContext, tm, true);
	}

	@Override
	public void onSuccess(ResponseInfo<String> resp) {

		String orign = resp.result;

		String results = RegUtils.handleNull(orign);

		LogUtils.e(TAG, results);

		GroupFruits mGroupFruits;

		try {
			mGroupFruits = GroupParse.parseFruitNew(results);

			if (mGroupFruits != null) {

				DataResult<GroupFruits> d = new DataResult<GroupFruits>();
				d.setName("Fruit");
				d.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				d.setDataResult(mGroupFruits);

				mTm.onTermination(true, d);
			} else {
				mTm.onTermination(false, null);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}

	}
}
