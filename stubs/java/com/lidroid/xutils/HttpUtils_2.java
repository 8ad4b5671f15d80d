/*
 * Small replacement of xUtils 2 (com.lidroid.xutils), written for this project: only the classes
 * and members that the app calls. It sends each request for real with HttpURLConnection on a
 * shared thread pool and calls the RequestCallBack on the Android main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils_2 {

	/** One pool for all instances, as every *Serv makes its own HttpUtils_2. */
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "HttpUtils_2");
					thread.setDaemon(true);
					return thread;
				}
			});

	private int connectTimeout = 15000;
	private int soTimeout = 15000;
	private int retryCount = 3;
	private String responseTextCharset = "UTF-8";

	public void configRequestThreadPoolSize(int threadPoolSize) {
		synchronized (EXECUTOR) {
			if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
				EXECUTOR.setMaximumPoolSize(threadPoolSize);
				EXECUTOR.setCorePoolSize(threadPoolSize);
			} else {
				EXECUTOR.setCorePoolSize(threadPoolSize);
				EXECUTOR.setMaximumPoolSize(threadPoolSize);
			}
		}
	}

	public void configSoTimeout(int timeout) {
		this.soTimeout = timeout;
	}

	/** The connect timeout. */
	public void configTimeout(int timeout) {
		this.connectTimeout = timeout;
	}

	/** Only GET replies are cached in xUtils; the app downloads once and POSTs the rest, so nothing is cached here. */
	public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
	}

	public void configResponseTextCharset(String charSet) {
		this.responseTextCharset = charSet;
	}

	/** A connection that can't be made is tried again this many times. */
	public void configRequestRetryCount(int count) {
		this.retryCount = count;
	}

	/** Sends the request; the callback (may be null) gets the body text. */
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method.name(), url, params != null ? params.getEntity() : null,
				null, callBack, connectTimeout, soTimeout, retryCount, responseTextCharset);
		EXECUTOR.execute(handler);
		return handler;
	}

	/** GETs url into the file target. The app turns resume and rename off: the file is written anew. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>("GET", url, null, new File(target), callback,
				connectTimeout, soTimeout, retryCount, responseTextCharset);
		EXECUTOR.execute(handler);
		return handler;
	}
}
