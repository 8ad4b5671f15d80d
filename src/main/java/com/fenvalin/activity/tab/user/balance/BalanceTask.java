/*
 * Turns the reply to the top-up options query into a Balance holding one BalanceRule per element
 * of the data array, then reports it through the TerminationTask. A rule with a non-empty item
 * code that also carries a fruit object gets that fruit parsed by GroupParse.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.tab.group.GroupParse;
import com.fenvalin.bean.Balance;
import com.fenvalin.bean.BalanceRule;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 余额充值/充值赠优选水果 
 * @ClassName: BalanceTask
 */
public class BalanceTask extends XUtils<String , Balance>{

	public BalanceTask(Context ctx, TerminationTask<Balance> termination) {
		super(ctx, termination);
	}
	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String result = info.result ;
		result = RegUtils.handleNull(result);
		LogUtils.e(TAG, result);
		try {
			// When CheckStringToNull judges the body empty, the method ends without calling the
			// callback.
			if(!RegUtils.CheckStringToNull(result)){
				JSONObject json = new JSONObject(result);
				DataResult<Balance> dataResult = new DataResult<Balance>();
				if("success".equalsIgnoreCase(json.getString("status"))){
					JSONArray jsonArray = json.getJSONArray("data");
					List<BalanceRule> list = new ArrayList<BalanceRule>() ;
					Balance balance = new Balance() ;
					Log.i("TAG" , "jsonArray"+jsonArray) ;
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element must be an object with price, itemcd and showprice.
						// Otherwise the cast or getString throws, and the whole reply is reported
						// as failed.
						JSONObject jsonobject = (JSONObject)jsonArray.get(i);
						BalanceRule sub = new BalanceRule();
						sub.setRealPrice(jsonobject.getString("price"));
						sub.setItemcd(jsonobject.getString("itemcd"));
						sub.setShowPrice(jsonobject.getString("showprice"));
						if(jsonobject.has("fruit")&&!RegUtils.CheckStringToNull(sub.getItemcd())){
							sub.setFruit(GroupParse.parseFruitNew(jsonobject.getJSONObject("fruit")));
						}
						list.add(sub);
						// With an empty data array this line never runs, so the Balance keeps
						// whatever rule list it starts with.
						balance.setBalanceRules(list);
					}
					dataResult.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					dataResult.setMsg("成功");
					dataResult.setDataResult(balance);
					mTm.onTermination(true, dataResult);
					
				}else{
					dataResult.setmStat(DataResult.DataStatus.DTD_FAILED);
					dataResult.setMsg("失败");
					mTm.onTermination(false, dataResult);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one raised while parsing a fruit, reports failure with a
			// null DataResult. Callbacks should read data only when isSuccess is true.
			mTm.onTermination(false, null);
		}
		
	}
}
