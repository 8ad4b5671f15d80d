/*
 * Handles the HTTP response for the foretaste list. The body goes through RegUtils.handleNull, is
 * logged, and is then parsed by LeaderParse.parseForetaste. The outcome is passed to the inherited
 * TerminationTask mTm.
 */
package com.fenvalin.activity.tab.user.foretaste;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.leader.LeaderParse;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Foretaste;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

public class MyForetasteTask extends XUtils<String, List<Foretaste>> {

	public MyForetasteTask(Context context,
			TerminationTask<List<Foretaste>> termination) {
		super(context, termination);
	}
	

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		LogUtils.d(TAG, resp);
		try {
			List<Foretaste> foretastes = LeaderParse.parseForetaste(resp);
			// A null parse result and a JSONException both report false with null data, so a
			// listener must check isSuccess before reading data.
			if(foretastes!=null){
				DataResult<List<Foretaste>> data = new DataResult<List<Foretaste>>();
				data.setName("Fruit");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setDataResult(foretastes);
				mTm.onTermination(true, data);
			}else{
				mTm.onTermination(false, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}

}
