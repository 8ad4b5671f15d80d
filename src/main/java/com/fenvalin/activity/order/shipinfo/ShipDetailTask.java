/*
 * Response handler for the ship-detail request, whose onSuccess takes the response body, logs it
 * and parses it with OrderParse.parseShipMethod using the type given at construction. A non-null
 * list is wrapped in a successful DataResult and passed to the TerminationTask with true. A null
 * list or a JSONException reports false with null data, so callers must check the flag before
 * reading the result.
 */
package com.fenvalin.activity.order.shipinfo;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.order.OrderParse;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

/**
 * @function: 收货地址获取
 */

public class ShipDetailTask extends XUtils<String, List<ShipDetail>> {

	

	private String mType = null;

	public ShipDetailTask(Context context, String _type,
			TerminationTask<List<ShipDetail>> termination) {
		super(context, termination);
		this.mType = _type;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String jsonStr = RegUtils.handleNull(responseInfo.result);
		LogUtils.e(TAG, jsonStr);
		List<ShipDetail> sds;
		try {
			sds = OrderParse.parseShipMethod(jsonStr, mType);
			if (sds != null) {
				DataResult<List<ShipDetail>> t = new DataResult<List<ShipDetail>>();
				t.setDataResult(sds);
				t.setMsg("数据解析成功");
				t.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				t.setName(ShipDetail.class.getSimpleName());
				mTm.onTermination(true, t);
			} else {
				mTm.onTermination(false, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}


}
