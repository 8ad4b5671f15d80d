/*
 * Turns the string reply of a seckill-log request into a SeckillLogBean and reports it through the
 * TerminationTask held in mTm. A non-JSON body or a transport failure reports false with no data.
 * A parsed reply always reports true, with DTD_SUCCESS and the bean when status is "success", or
 * DTD_FAILED with only a message otherwise.
 */
package com.fenvalin.activity.limit;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

public class SeckillLogTask extends XUtils<String, SeckillLogBean>{

	public SeckillLogTask(Context context,
			TerminationTask<SeckillLogBean> terminationTask) {
		super(context, terminationTask);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String resp = RegUtils.handleNull(response.result);
		
		if(!isJson(resp)){
			mTm.onTermination(false, null);
			return;
		}
		SeckillLogBean seckillLog = LimitParse.parseSeckillLog(resp);
		
		// isSuccess is true in both branches, so callers must read the DataResult status to tell a
		// granted record from a refused one.
		if("success".equals(seckillLog.getStatus())){
			DataResult<SeckillLogBean> dtd = new DataResult<>();
			dtd.setDataResult(seckillLog);
			dtd.setMsg("解析数据成功");
			dtd.setName(SeckillLogBean.class.getSimpleName());
			dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			mTm.onTermination(true, dtd);
        }else{
        	DataResult<SeckillLogBean> dtd = new DataResult<>();
			dtd.setMsg("秒杀资格失败");
			dtd.setName(SeckillLogBean.class.getSimpleName());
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
