/*
 * Turns the default-market reply into a Group through GroupParse.parseGroupInfo and reports it to
 * the waiting TerminationTask. Any parse exception, including a null group, ends in
 * onTermination(false, null).
 */
package com.fenvalin.activity.tab.group;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Group;
import com.fenvalin.httpEry.Imple.XUtils;

public class GroupTask extends XUtils<String, Group> {

	public GroupTask(Context ctx, TerminationTask<Group> tm) {
		super(ctx, tm);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = RegUtils.handleNull(responseInfo.result);
		LogUtils.e(TAG, result);
		try{
			Group group = GroupParse.parseGroupInfo(result);
		// A group whose code fails the CheckStringToNull test counts as a failure. A null group
		// from the parser throws here and is caught below.
		if (!RegUtils.CheckStringToNull(group.getCode())) {
			DataResult<Group> dataResult = new DataResult<Group>();
			dataResult.setMsg("数据解析成功");
			dataResult.setmStat(DataResult.DataStatus.DTD_SUCCESS);
			dataResult.setDataResult(group);
			dataResult.setName("Group");
			mTm.onTermination(true, dataResult);
		} else {
			mTm.onTermination(false, null);
		}
	  }catch(Exception e){
		  e.printStackTrace();
		  mTm.onTermination(false, null);
	  }

	}

	@Override
	public void onFailure(HttpException e, String msg) {
		// HTTP failures are left entirely to the XUtils base handling.
		super.onFailure(e, msg);
	}
}
