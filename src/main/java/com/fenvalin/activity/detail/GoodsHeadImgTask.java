/*
 * Handles the buyers' head-image response. It parses the body with
 * GoodsParse.parseBuyFruitHeadImgList and reports the list inside a DataResult to the
 * TerminationTask.
 */
package com.fenvalin.activity.detail;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.FruitGroupUserImg;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsHeadImgTask extends XUtils<String, List<FruitGroupUserImg>> {

	public GoodsHeadImgTask(Context context, TerminationTask<List<FruitGroupUserImg>> termination) {
		super(context, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		final String resp = RegUtils.handleNull(response.result);
		LogUtils.e(TAG, resp);
		try {
			List<FruitGroupUserImg> fruitList = GoodsParse.parseBuyFruitHeadImgList(resp);
			// The parser returns null when status is not "success". That case is still reported as
			// success with an empty list, so only a JSON error reaches the failure branch.
			if (fruitList == null) {
				fruitList = new ArrayList<FruitGroupUserImg>();
			}

			DataResult<List<FruitGroupUserImg>> data = new DataResult<List<FruitGroupUserImg>>();
			data.setMsg("数据解析成功");
			data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			data.setDataResult(fruitList);
			data.setName("Group");
			mTm.onTermination(true, data); // 流程中断（成功）

		} catch (Exception e) {
			e.printStackTrace();
			mTm.onTermination(false, null); // 流程中断（失败）
		}
	}

}
