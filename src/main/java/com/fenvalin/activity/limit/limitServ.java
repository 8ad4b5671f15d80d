/*
 * Builds the signed POST requests for the limited-sale screens and sends them through httpUtils,
 * pairing each endpoint in Constants with the XUtils subclass that parses its reply. Each method
 * fills a key-sorted TreeMap, runs SignParams over it, converts it with putInRequestParams and
 * returns the HttpHandler so the caller can cancel the request. Results reach the caller only
 * through the TerminationTask passed in.
 */
package com.fenvalin.activity.limit;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.activity.tab.user.LoginTask;
import com.fenvalin.bean.CheckCarBean;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.LimitListBean;
import com.fenvalin.bean.LimitTimeBean;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.bean.TimesBean;
import com.fenvalin.bean.User;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.share.ShareReportTask;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.SortedMap;
import java.util.TreeMap;

public class limitServ extends SimpleServerImple {
	/**
	 * 秒杀活动
	 */
	@Override
	public HttpHandler<?> queryTimes(Context context, String userid,
			TerminationTask<TimesBean> terminationTask) {
		// A TreeMap keeps the parameters ordered by key, so the map handed to SignParams has the
		// same order for the same keys.
		SortedMap<String,String> params = new TreeMap<>();
		params.put("userid", userid);
		// Signing happens after every parameter is put, so the signing step sees the complete set
		// before it is turned into request parameters.
		SignParams(context,params);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_USER_TIMES, putInRequestParams(params), new UserTimesTask(context, terminationTask));
	}

	@Override
	public HttpHandler<?> queryLimitList(Context context, String citycd, String userid,
			TerminationTask<LimitListBean> terminationTask) {
		SortedMap<String,String> params = new TreeMap<>();
		params.put("userid", userid);
		params.put("city", citycd);
		SignParams(context,params);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_LIMIT_LIST, putInRequestParams(params), new LimitListTask(context, terminationTask));
	}


	@Override
	public HttpHandler<?> queryServerTime(Context context,
			TerminationTask<LimitTimeBean> terminationTask) {
		SortedMap<String,String> params = new TreeMap<>();
		// No business parameters are sent; the map is still passed through SignParams, so the
		// request carries only what signing adds.
		SignParams(context,params);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_LIMIT_TIME, putInRequestParams(params), new LimitTimeTask(context, terminationTask));
	}

	@Override
	public HttpHandler<?> queryCheckCart(Context context, Fruit mFruit,
			String citycd, String userid,
			TerminationTask<CheckCarBean> terminationTask) {
		SortedMap<String,String> params = new TreeMap<>();
		// mFruit must not be null: its itemcd is read here, and the same Fruit object is also
		// given to CheckCarTask for use when the reply arrives.
		params.put("itemcd", mFruit.getItemcd());
		params.put("userid", userid);
		params.put("city", citycd);
		SignParams(context,params);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_LIMIT_CHECK, putInRequestParams(params), new CheckCarTask(context, mFruit, terminationTask));
	}

	@Override
	public HttpHandler<?> querySeckillLog(Context context, String type,
			String userid, TerminationTask<SeckillLogBean> terminationTask) {
		SortedMap<String,String> params = new TreeMap<>();
		params.put("type", type);
		params.put("userid", userid);
		SignParams(context,params);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_LIMIT_SECKILLLOG, putInRequestParams(params), new SeckillLogTask(context, terminationTask));
	}

	@Override
	public HttpHandler<?> shareDetails(Context context, String groupcd,
			String itemcd, String type, String city,
			TerminationTask<ShareBody> terminationTask) {
		SortedMap<String,String> json = new TreeMap<>();
		json.put("groupcd", groupcd);
		json.put("itemcd",itemcd);
		json.put("type",type);
		json.put("city",city);

		// Logs the unsigned parameters; signing happens inside the send call below.
		LogUtils.d("[ServerImpl]",json.toString());
		
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_Share_Details, putInRequestParams(SignParams(context, json)), new ShareReportTask(context, terminationTask));
	}

	@Override
	public HttpHandler<?> getUserInfo(Context context, String userid,
			TerminationTask<User> termination) {
		SortedMap<String,String> jsonparam = new TreeMap<>();
		jsonparam.put("userid", userid);
		// The reply is parsed by LoginTask, which reports a User, so this request reuses the login
		// reply handling.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewUser_Info, putInRequestParams(SignParams(context,jsonparam)), new LoginTask(context, termination));
	}

}
