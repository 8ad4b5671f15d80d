/*
 * Handles the reply to the hongbao-list request: the body goes through RegUtils.handleNull, is
 * logged, and is parsed by HBParse.hongbaoParse. The outcome is reported once through mTm. A
 * parsed list is wrapped in a DataResult marked DTD_SUCCESS and named after Hongbao.
 */
package com.fenvalin.activity.hongbao;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Hongbao;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

public class AchiHongbaoTask extends XUtils<String,List<Hongbao>> {
	public AchiHongbaoTask(Context context,TerminationTask<List<Hongbao>> m) {
		super(context,m);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String resp = RegUtils.handleNull(responseInfo.result);
		LogUtils.e(TAG, resp);
		List<Hongbao> hgbs = null;
		try {
			if ((hgbs = HBParse.hongbaoParse(resp)) != null) {
				DataResult<List<Hongbao>> data = new DataResult<List<Hongbao>>();
				data.setDataResult(hgbs);
				data.setMsg("数据解析成功");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setName(Hongbao.class.getSimpleName());
				mTm.onTermination(true, data);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after a JSONException or a null parse result, so receivers get null data
		// whenever the flag is false.
		mTm.onTermination(false, null);
	}
	
}
