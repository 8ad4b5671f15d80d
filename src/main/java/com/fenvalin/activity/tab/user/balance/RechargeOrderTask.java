/*
 * Parses the HTTP response to a recharge order request and reports the outcome to the
 * TerminationTask given at construction. A parsed OrderEntity is passed on as a DTD_SUCCESS
 * result. A JSON body with status "failure" becomes a DTD_FAILED result carrying the server's data
 * text. Every other outcome ends as onTermination(false, null): non-JSON bodies, JSON errors,
 * other statuses and transport failures.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrderTask extends XUtils<String, OrderEntity>{
	private String payWay;
	public RechargeOrderTask(Context context,String payWay,
			TerminationTask<OrderEntity> termination) {
		super(context, termination,true);
		// Kept so that BalanceParse receives it together with the response body.
		this.payWay = payWay;
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String resp = RegUtils.handleNull(responseInfo.result);
		if(!isJson(resp)){
			mTm.onTermination(false, null);
		}else{
			LogUtils.e(TAG, resp);
			try {
				OrderEntity entity = BalanceParse.parseOrderEntity(resp,payWay);
				// A null entity is not yet an error; the body is read again to look for an
				// explicit failure status.
				if(entity != null){
					DataResult<OrderEntity> result = new DataResult<OrderEntity>();
					result.setDataResult(entity);
					result.setMsg("数据解析成功");
					result.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					result.setName(OrderEntity.class.getSimpleName());
					mTm.onTermination(true, result);
					return;
				}
				JSONObject json = new JSONObject(resp);
				String status = json.getString("status");
				if("failure".equals(status)){
					DataResult<OrderEntity> result = new DataResult<OrderEntity>();
					result.setMsg(json.getString("data"));
					result.setmStat(DataResult.DataStatus.DTD_FAILED);
					result.setName(OrderEntity.class.getSimpleName());
					// isSuccess is true even though the status is failed, so callers must check
					// getmStat to tell the two cases apart.
					mTm.onTermination(true, result);
					return;
				}
			    
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached when the entity is null and the status is not "failure", or after a
			// JSONException such as a missing status key.
			mTm.onTermination(false, null);
		}
		
	}
	@Override
	public void onFailure(HttpException error, String msg) {
		super.onFailure(error, msg);
		mTm.onTermination(false, null);
	}

}
