/*
 * Builds the POST for the activity request: the five arguments go into a sorted map, SignParams is
 * applied to it, and the result is copied into RequestParams and sent, with H5PayTask parsing the
 * reply for the given TerminationTask.
 */
package com.fenvalin.activity.h5;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.SortedMap;
import java.util.TreeMap;

public class H5Serv extends SimpleServerImple {

	@Override
	public HttpHandler<?> invokeH5HB(Context ctx,String groupcd,String hongbaocd,String userid,String type ,String activityId,TerminationTask<String> tm) {
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("groupcd", groupcd);
		params.put("userid", userid);
		params.put("type", type);
		params.put("hongbaocd", hongbaocd);
		params.put("activityId", activityId);
		
		SignParams(ctx, params);
		
	    RequestParams mParams = putInRequestParams(params);
	    // The returned handler lets the caller cancel the request; the activity keeps it in
	    // mHttpHandler and cancels it in onDestroy.
	    return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewInvokeH5Hongbao, mParams, new H5PayTask(ctx, tm));
	}

}
