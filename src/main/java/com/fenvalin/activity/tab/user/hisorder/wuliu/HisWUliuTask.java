/*
 * Handles the HTTP response for logistics entries. It parses the body into WuLiuDis items and
 * reports exactly one outcome to the TerminationTask: success with a DTD_SUCCESS DataResult, or
 * failure with null data.
 */
package com.fenvalin.activity.tab.user.hisorder.wuliu;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.WuLiuDis;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

public class HisWUliuTask extends XUtils<String, List<WuLiuDis>> {

	public HisWUliuTask(Context context, TerminationTask<List<WuLiuDis>> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// handleNull guards against a null response body before it is logged and parsed.
		String resp = RegUtils.handleNull(responseInfo.result);
		LogUtils.e(TAG, resp);

		List<WuLiuDis> dic;
		try {
			dic = WuliuParse.parseWuliu(resp);

			if (dic != null) {
				DataResult<List<WuLiuDis>> data = new DataResult<List<WuLiuDis>>();
				data.setDataResult(dic);
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, data);
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached both when parsing throws JSONException and when the parser returns null.
		mTm.onTermination(false, null);

	}

}
