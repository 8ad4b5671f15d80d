/*
 * Reads the reply to a gift submission and reports it to the TerminationTask. The server's data
 * text is passed along on both success and failure so the caller can show it.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONObject;

/**
 * @ClassName: PostGiftTask
 * 充值赠优选水果送服务器
 */
public class PostGiftTask extends XUtils<String  ,String>{

	public PostGiftTask(Context ctx, TerminationTask<String> termination) {
		super(ctx, termination);
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String result = info.result ;
		result = RegUtils.handleNull(result);
		LogUtils.e(TAG, result);
		try {
			// A null or empty body returns without notifying the callback.
			if(!RegUtils.CheckStringToNull(result)){
				JSONObject json = new JSONObject(result);
				DataResult<String> dataResult = new DataResult<String>();
				// data is read before the status check, so a reply without it goes to the catch
				// and is reported as a failure even when the status is success.
				String jsonRoot = json.getString("data");
				if("success".equalsIgnoreCase(json.getString("status"))){
					dataResult.setMsg("成功");
					dataResult.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					dataResult.setDataResult(jsonRoot);
					mTm.onTermination(true, dataResult);
				}else{
					dataResult.setMsg("失败");
					dataResult.setmStat(DataResult.DataStatus.DTD_FAILED);
					dataResult.setDataResult(jsonRoot);
					mTm.onTermination(false, dataResult);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception reports failure with a null DataResult, not the one built above.
			mTm.onTermination(false, null);
		}
	}
	
}
