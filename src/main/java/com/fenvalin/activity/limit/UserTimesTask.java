/*
 * Parses the reply to a user-times query into a TimesBean and hands the outcome to mTm. Non-JSON
 * bodies and HTTP failures report false with null data. A parsed reply reports true, carrying the
 * bean with DTD_SUCCESS when status is "success", or DTD_FAILED with the server's error text when
 * there is one.
 */
package com.fenvalin.activity.limit;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.TimesBean;
import com.fenvalin.httpEry.Imple.XUtils;

public class UserTimesTask extends XUtils<String, TimesBean>{

	public UserTimesTask(Context context,
			TerminationTask<TimesBean> terminationTask) {
		super(context, terminationTask);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		if(!isJson(resp)){
			mTm.onTermination(false, null);
			return;
		}
		
		TimesBean times = LimitParse.parseTimes(resp);
		
		if("success".equals(times.getStatus())){

			DataResult<TimesBean> dtd = new DataResult<>();
			dtd.setDataResult(times);
			dtd.setMsg("解析数据成功");
			dtd.setName(TimesBean.class.getSimpleName());
			dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			mTm.onTermination(true, dtd);
        }else{
        	String error = times.getError();
        	DataResult<TimesBean> dtd = new DataResult<>();
        	// Uses the server's error string as the message only when it is not empty; otherwise
        	// it falls back to a fixed parse-error text.
        	if(!RegUtils.CheckStringToNull(error)){
        		dtd.setMsg(error);
        	}else{
        		dtd.setMsg("数据解析错误");
        	}
        	dtd.setmStat(DataResult.DataStatus.DTD_FAILED);
			mTm.onTermination(true, dtd);
        }
	}
	
	@Override
	public void onFailure(HttpException e, String msg) {
		super.onFailure(e, msg);
		mTm.onTermination(false, null);
	}

}
