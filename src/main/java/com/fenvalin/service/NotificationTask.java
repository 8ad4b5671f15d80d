/*
 * Callback for the notification pull request. On success it forwards the response body as the
 * "notification_net" extra of the pull-success broadcast, which XiandaServices' receiver passes to
 * its message parser.
 */
package com.fenvalin.service;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.httpEry.Imple.XUtils;

public class NotificationTask extends XUtils<String, String>  {

	public NotificationTask(Context mContext,TerminationTask<String> task){
		super(mContext, task);
	}
	
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

		String msgStr=RegUtils.handleNull(responseInfo.result);
		
		LogUtils.d(TAG, msgStr);
		if(msgStr!=null){
			
			// The action constant comes from XiandaServices, whose registered receiver listens for
			// it.
			Intent intent=new Intent(XiandaServices.action_notification_pull_success);
			intent.putExtra("notification_net", msgStr);
			mContext.sendBroadcast(intent);
		}
	}

}
