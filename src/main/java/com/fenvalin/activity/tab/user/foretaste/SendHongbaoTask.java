/*
 * Parses the reply to a red-envelope request and passes the server's "data" string to the
 * TerminationTask. The flag is true when "status" equals "success", ignoring case, and false
 * otherwise. A JSON parse error gives false with null data.
 */
package com.fenvalin.activity.tab.user.foretaste;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendHongbaoTask extends XUtils<String, String> {
	
	public SendHongbaoTask(Context context,
			TerminationTask<String> termination) {
		super(context, termination);
	}

	@Override
    public void onSuccess(ResponseInfo<String> response) {
    	String result = response.result;
        LogUtils.d(TAG, result);
        try {
        	JSONObject json = new JSONObject(result);
        	DataResult<String> data = new DataResult<String>();
        	if("success".equalsIgnoreCase(json.getString("status"))){
        		data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
        		// getString throws if "data" is absent, so even a reply with status "success" can
        		// end in the catch with false and null.
        		data.setDataResult(json.getString("data"));
        		data.setMsg("获得红包成功");
        		mTm.onTermination(true, data);
        	}else{
        		data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
        		// Unlike a parse error, a non-success reply still passes the server's "data" text
        		// along with the false flag.
        		data.setDataResult(json.getString("data"));
        		data.setMsg("获得红包失败");
        		mTm.onTermination(false, data);
        	}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
    }

}
