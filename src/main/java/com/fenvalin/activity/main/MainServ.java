/*
 * Server calls for app start-up: a signed version check, an APK download and a signed upload of
 * device details. The version reply is parsed by MainVersionTask, the download is tracked by
 * FileDownLoadTask, and the device upload is sent without any reply handling.
 */
package com.fenvalin.activity.main;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.APPVersion;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 版本更新服务
 */
public class MainServ extends SimpleServerImple {

	@Override
	public HttpHandler<?> getVersion(Context context, String versionCode,
			TerminationTask<APPVersion> termination) {
		SortedMap<String,String> json = new TreeMap<>();
		json.put("versioncode", versionCode);
		json.put("type", "android");
		LogUtils.d("[ServerImpl]",json.toString());
		// Sends the installed version code and the platform name, signed, and lets MainVersionTask
		// turn the reply into an APPVersion.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewgetVersion, putInRequestParams(SignParams(context,json)), new MainVersionTask(context, termination));
	}

	@Override
	public HttpHandler<? extends Object> downLoadFile(Context context,
			String path) {
		
		HttpHandler handler = null;
		try {
			 // Every download writes to the same file name under Constants.File_PATH, so a new
			 // download targets the path of any earlier one.
			 handler = httpUtils.download(path,Constants.File_PATH+"xiandanet.apk"
	        		,false,false,new FileDownLoadTask(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Returns null when starting the download threw, so callers must check before cancelling.
        return handler;
	}

	@Override
	public HttpHandler<?> upLoadMachine(Context context, String versionCode,
			String screenSize, String mobil) {
		SortedMap<String,String> object = new TreeMap<>();
		object.put("os", "android");
		object.put("version", versionCode);
		object.put("hvga", screenSize);
		object.put("model", mobil);
		RequestParams request = putInRequestParams(SignParams(context,object));
		// The callback is null, so the server's reply to the device upload is not read.
		return httpUtils.send(HttpRequest.HttpMethod.POST, 
				Constants.URL_NewupLoadMachine, 
				request, null);
	}

}
