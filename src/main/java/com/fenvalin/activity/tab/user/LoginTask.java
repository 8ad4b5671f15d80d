/*
 * Turns a login HTTP response into a call on the TerminationTask given to the constructor.
 * UserParse reads the body. If it yields a User, that user is stored in XiandaApplication and
 * reported as DTD_SUCCESS. Otherwise the reply's "data" text becomes a DTD_FAILED message. Parse
 * errors and HTTP failures report isSuccess false with null data.
 */
package com.fenvalin.activity.tab.user;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.User;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONObject;

public class LoginTask extends XUtils<String,User>{

	public LoginTask(Context mContext,TerminationTask<User> tm) {
		super(mContext, tm,true);
		
	}
	/**
	 * Last result of UserParse; null when the reply carried no user.
	 */
	private User user;
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String request=response.result;
		LogUtils.d(TAG,request);
		if (Log.isLoggable("TAG", Log.DEBUG)) {
			Log.i("TAG", "LoginTask"+":"+request);
		}
		// A null body ends the call without notifying the callback.
		if (request!=null) {
			try{
				user=UserParse.parseUserReuslt(request);
				if (user!=null) {
					DataResult<User>data=new DataResult<User>();
					data.setDataResult(user);
					data.setMsg("数据解析成功");
					data.setName("Login");
					data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
					XiandaApplication.setUser(user);
					mTm.onTermination(true, data);
				}else {
					DataResult<User> data=new DataResult<User>();
					data.setDataResult(null);
					JSONObject object=new JSONObject(request);
					// If the reply has no "data" string, getString throws and the catch reports
					// false with null.
					data.setMsg(object.getString("data"));
					data.setName("Login");
					data.setmStat(DataResult.DataStatus.DTD_FAILED);
					mTm.onTermination(true, data);
					}
			}catch (Exception e) {
				e.printStackTrace();
				mTm.onTermination(false, null);
			}
			
		}
	}
	@Override
	public void onFailure(HttpException error, String msg) {
		super.onFailure(error, msg);
		mTm.onTermination(false, null);
		
	}

}
