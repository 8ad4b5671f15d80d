/*
 * Turns the group's fruit list reply into a list of Fruit and reports it to mTm. A non-null parse
 * result is wrapped in a successful DataResult named "Fruit"; a null result or a JSON error
 * reports failure with null data.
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

import java.util.List;

import org.json.JSONException;

/**
 * 该类：获取社团Fruit的网络类 
 */
public class GroupFruitListTask extends XUtils<String, List<Fruit>> {

	public GroupFruitListTask(Context context,
			TerminationTask<List<Fruit>> tm) {
		super(context, tm,true);
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String json = RegUtils.handleNull(response.result);
		LogUtils.e(TAG,json);
		try {
			// A null list from GroupParse.parseFruit, like a JSONException, reports failure; an
			// empty list still counts as success.
			List<Fruit> fruits = GroupParse.parseFruit(json);
			if(fruits != null){
				DataResult<List<Fruit>> fruitData = new DataResult<List<Fruit>>();
				fruitData.setName("Fruit");
				fruitData.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				fruitData.setDataResult(fruits);
				mTm.onTermination(true, fruitData);
			}else{
				mTm.onTermination(false, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}
}
