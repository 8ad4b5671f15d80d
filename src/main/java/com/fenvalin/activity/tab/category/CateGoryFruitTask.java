/*
 * Parses a fruit-list response with CGParse.CGParseFruit and reports to the TerminationTask. A
 * non-empty list arrives with true and DTD_SUCCESS, while an empty list or a JSONException gives
 * false with null data, so callers must check the flag before reading data.
 */
package com.fenvalin.activity.tab.category;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

public class CateGoryFruitTask extends XUtils<String,List<Fruit>>{
	
	public CateGoryFruitTask(Context mCon, TerminationTask<List<Fruit>> tm){
		super(mCon, tm,true);
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = RegUtils.handleNull(responseInfo.result);
		LogUtils.d(TAG, result);
		try {
			List<Fruit> list = CGParse.CGParseFruit(result);
			if(list.size() > 0){
				DataResult<List<Fruit>> data = new DataResult<List<Fruit>>();
				data.setDataResult(list);
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true,data);
			}else{
				mTm.onTermination(false,null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false,null);
		}
	}
}
