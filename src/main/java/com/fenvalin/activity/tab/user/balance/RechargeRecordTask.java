/*
 * Turns the recharge-record response into a list of RechargeRecord and reports it through the
 * TerminationTask. A status equal to "success", in any letter case, maps each element of the data
 * array into a record from its balance, money and createtimes fields, then ends with DTD_SUCCESS.
 * Any other status ends with isSuccess false and DTD_FAILED.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.RechargeRecord;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeRecordTask extends XUtils<String, List<RechargeRecord>>{

	public RechargeRecordTask(Context context,
			TerminationTask<List<RechargeRecord>> termination) {
		super(context, termination,true);
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String resp = RegUtils.handleNull(responseInfo.result);
		LogUtils.e(TAG, resp);
		try {
			// When CheckStringToNull returns true, nothing below runs and onTermination is not
			// called.
			if(!RegUtils.CheckStringToNull(resp)){
				JSONObject json = new JSONObject(resp);
				DataResult<List<RechargeRecord>> data = new DataResult<List<RechargeRecord>>();
				if("success".equalsIgnoreCase(json.getString("status"))){
					JSONArray jsonRoot = json.getJSONArray("data");
					List<RechargeRecord> result = new ArrayList<RechargeRecord>();
					for(int i=0;i<jsonRoot.length();i++){
						JSONObject jsonObj = jsonRoot.getJSONObject(i);
						RechargeRecord record = new RechargeRecord();
						// getString throws when a key is missing, which leaves the loop for the
						// catch below.
						record.setBalance(jsonObj.getString("balance"));
						record.setMoney(jsonObj.getString("money"));
						record.setCreatetime(jsonObj.getString("createtimes"));
						result.add(record);
					}
					data.setDataResult(result);
					data.setMsg("成功");
					data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					mTm.onTermination(true, data);
				}else{
					data.setDataResult(null);
					data.setMsg("成功");
					data.setmStat(DataResult.DataStatus.DTD_FAILED);
					mTm.onTermination(false, data);
				}
			}
		} catch (Exception e) {
			// Any exception, such as one bad element, discards the whole list and reports false
			// with null data.
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}
}
