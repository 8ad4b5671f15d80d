/*
 * Builds the hongbao-list request: the user id is put in a sorted map, passed through SignParams
 * and putInRequestParams, and POSTed to Constants.URL_NewAchiEnableHongbao, with an
 * AchiHongbaoTask handling the reply.
 */
package com.fenvalin.activity.hongbao;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.Hongbao;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class HBServ extends SimpleServerImple { 
	@Override
	public HttpHandler<?> achiHongbao(Context ctx,String userid,TerminationTask<List<Hongbao>> ontermination) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		LogUtils.d("[ServerImpl]", json.toString());
		// The returned handler lets the caller cancel the request; HongbaoActivity keeps it and
		// cancels it in onDestroy.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewAchiEnableHongbao, putInRequestParams(SignParams(ctx,json)), new AchiHongbaoTask(ctx,ontermination));
	}
}
