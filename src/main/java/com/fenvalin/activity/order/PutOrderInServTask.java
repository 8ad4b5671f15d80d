/*
 * Handles the reply to placing an order, using the pay way given at construction to choose how
 * OrderParse reads the payment data. A parsed order reports true with a DTD_SUCCESS result. A
 * reply with status "failure" also reports true, but with DTD_FAILED and the server's data text as
 * the message, so callers must check the status. Everything else reports false with null.
 */
package com.fenvalin.activity.order;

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

public class PutOrderInServTask extends XUtils<String ,OrderEntity> {
	private String payWay;
	public PutOrderInServTask(Context context, String payWay,
			TerminationTask<OrderEntity> termination) {
		super(context, termination, true);
		this.payWay = payWay;
	} 

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		LogUtils.e(TAG,resp);
		try {
			OrderEntity entity = OrderParse.parseOrderEntity(resp, payWay);
			if (entity != null) {
				DataResult<OrderEntity> result = new DataResult<OrderEntity>();
				result.setDataResult(entity);
				result.setMsg("数据解析成功");
				result.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				result.setName(OrderEntity.class.getSimpleName());
				mTm.onTermination(true, result);
				return;
			}else{
				// A null entity can mean a non-success status or a rejected total, so the reply is
				// read again to tell a server refusal apart.
				JSONObject json = new JSONObject(resp);
				if("failure".equals(json.getString("status"))){
					DataResult<OrderEntity> result = new DataResult<OrderEntity>();
					result.setMsg(json.getString("data"));
					result.setmStat(DataResult.DataStatus.DTD_FAILED);
					result.setName(OrderEntity.class.getSimpleName());
					mTm.onTermination(true, result);
					return;
				}else{
					// Ends here for status "success" with an invalid total, or for any status
					// other than "failure".
					mTm.onTermination(false, null);
				}
			}
		} catch (JSONException e) {
			// A body that is not JSON throws in the JSONObject constructor and reports failure
			// here.
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		super.onFailure(error, msg);
		mTm.onTermination(false, null);
	}
}
