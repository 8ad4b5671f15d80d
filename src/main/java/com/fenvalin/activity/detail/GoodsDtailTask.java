/*
 * Handles the goods-detail response. The body is parsed by GoodsParse.parseFruitDetail, and the
 * listener is told either of success, with a DataResult holding the Fruit, or of failure, with
 * null.
 */
package com.fenvalin.activity.detail;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.httpEry.Imple.XUtils;

public class GoodsDtailTask extends XUtils<String, Fruit> {

	public GoodsDtailTask(Context context, TerminationTask<Fruit> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		final String resp = RegUtils.handleNull(response.result);
		LogUtils.e(TAG, resp);
		try {
			Fruit fruit = GoodsParse.parseFruitDetail(resp);

			// Success requires a parsed item code. A non-"success" status makes the parser return
			// null, so getItemcd throws and the catch reports failure.
			if (!RegUtils.CheckStringToNull(fruit.getItemcd())) {
				DataResult<Fruit> data = new DataResult<Fruit>();
				data.setMsg("数据解析成功");
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setDataResult(fruit);
				data.setName("Group");
				mTm.onTermination(true, data); // 流程中断（成功）
			} else {
				mTm.onTermination(false, null); // 流程中断（失败）
			}
		} catch (Exception e) {
			e.printStackTrace();
			mTm.onTermination(false, null); // 流程中断（失败）
		}
	}

}
