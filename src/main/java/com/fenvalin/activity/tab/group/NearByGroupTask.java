/*
 * Turns a group reply, from either the nearby-group or the group-detail request, into a Group for
 * the callback. Success needs a non-null parse result whose code passes the CheckStringToNull
 * test. Every other case, including exceptions, reports onTermination(false, null).
 */
package com.fenvalin.activity.tab.group;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Group;
import com.fenvalin.httpEry.Imple.XUtils;

public class NearByGroupTask extends XUtils<String, Group> {


	public NearByGroupTask(Context ctx,
			TerminationTask<Group> tm) {
		super(ctx, tm);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = RegUtils.handleNull(responseInfo.result);
		// The raw reply is logged twice, once through android.util.Log and once through LogUtils.
		Log.i("TAG","nearbygroup"+ result);
		LogUtils.e(TAG, result);
		try{
			Group mGroup = GroupParse.parseGroupInfo(result);
			// The parser's null return is checked explicitly here, where GroupTask relies on the
			// exception instead.
			if(mGroup==null){
				mTm.onTermination(false, null);
			}else{
				if (RegUtils.CheckStringToNull(mGroup.getCode())) {
					mTm.onTermination(false, null);
				} else {
					DataResult<Group> mDataResult = new DataResult<Group>();
					mDataResult.setMsg("数据解析成功");	
					mDataResult.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					mDataResult.setDataResult(mGroup);
					mDataResult.setName("Group");
					mTm.onTermination(true, mDataResult);
					
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
			mTm.onTermination(false, null);
		}


	}

	@Override
	public void onFailure(HttpException e, String msg) {
		super.onFailure(e, msg);
	}
}
