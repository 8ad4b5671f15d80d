/*
 * Handles the response to a repeat order request: it parses an OrderEntity for the chosen pay type
 * and wraps it in a DataResult. When parsing yields an entity, it reports isend true with
 * DTD_SUCCESS. When parsing yields null, it still reports isend true, but with DTD_FAILED and the
 * server's "data" text as the message. JSON errors and HTTP failures report false with a null
 * result.
 */
package com.fenvalin.activity.tab.user.hisorder;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.order.OrderParse;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReCodeOrderTask extends XUtils<String, OrderEntity> {

	
	/**
	 * Kept from construction so OrderParse can interpret the response for this payment method.
	 */
	private String payType;
	
	public ReCodeOrderTask(Context ctx,String payType,TerminationTask<OrderEntity> t) {
		super(ctx, t);
		this.payType=payType;
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String respons=RegUtils.handleNull(responseInfo.result);
		LogUtils.d(TAG, respons);
		try {
			OrderEntity oe=OrderParse.parseOrderEntity(respons, payType);
			if(null!=oe){
				DataResult<OrderEntity> tData=new DataResult<OrderEntity>();
				tData.setDataResult(oe);
				tData.setMsg("数据解析成功");
				tData.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				tData.setName(OrderEntity.class.getSimpleName());
				mTm.onTermination(true,tData);
			}else{
				// A response without a string "data" field throws JSONException here, which ends
				// in the false/null report below.
				JSONObject jb=new JSONObject(respons);
				DataResult<OrderEntity> tData=new DataResult<OrderEntity>();
				tData.setMsg(jb.getString("data"));
				tData.setmStat(DataResult.DataStatus.DTD_FAILED);
				tData.setName(OrderEntity.class.getSimpleName());
				mTm.onTermination(true,tData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		// The superclass failure handling runs before the caller is told of the failure.
		super.onFailure(error, msg);
		mTm.onTermination(false, null);
	}
}
