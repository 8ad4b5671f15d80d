/*
 * Small replacement of xUtils 2 (com.lidroid.xutils), written for this project: only the classes
 * and members that the app calls. One request: it runs on HttpUtils_2's thread pool and calls its
 * RequestCallBack on the Android main thread.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpHandler<T> implements Runnable {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String method;
	private final String url;
	private final HttpEntity entity;
	/** The file a download is written to; null for a request whose result is the body text. */
	private final File target;
	private final RequestCallBack<T> callback;
	private final int connectTimeout;
	private final int readTimeout;
	private final int retryCount;
	private final String charset;

	private volatile boolean cancelled;
	private volatile boolean paused;
	/** Callbacks held back while paused, run by resume. Used on the main thread only. */
	private final List<Runnable> held = new ArrayList<Runnable>();

	public HttpHandler(String method, String url, HttpEntity entity, File target, RequestCallBack<T> callback,
			int connectTimeout, int readTimeout, int retryCount, String charset) {
		this.method = method;
		this.url = url;
		this.entity = entity;
		this.target = target;
		this.callback = callback;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.retryCount = retryCount;
		this.charset = charset;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			conn = connect();
			if (entity != null) {
				try (OutputStream out = conn.getOutputStream()) {
					entity.writeTo(out);
				}
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
			}
			final long total = conn.getContentLengthLong();
			if (target != null) {
				target.getParentFile().mkdirs();
			}
			OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[8192];
				long current = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (cancelled) {
						return;
					}
					out.write(buffer, 0, n);
					current += n;
					final long loaded = current;
					post(new Runnable() {
						@Override
						public void run() {
							callback.onLoading(total, loaded, false);
						}
					});
				}
			} finally {
				out.close();
			}
			Object result = target != null ? target : ((ByteArrayOutputStream) out).toString(charset);
			final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(info);
				}
			});
		} catch (HttpException e) {
			fail(e);
		} catch (IOException e) {
			fail(new HttpException(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Opens the connection; a connection that can't be made is tried again, up to retryCount more times. */
	private HttpURLConnection connect() throws IOException {
		for (int tried = 0; ; tried++) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod(method);
			if (entity != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				conn.setFixedLengthStreamingMode(entity.getContentLength());
			}
			try {
				conn.connect();
				return conn;
			} catch (IOException e) {
				if (cancelled || tried >= retryCount) {
					throw e;
				}
			}
		}
	}

	private void fail(final HttpException error) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, error.getMessage());
			}
		});
	}

	/** Runs a callback on the main thread, unless the request is cancelled by then; holds it while paused. */
	private void post(final Runnable call) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (paused) {
					held.add(call);
				} else {
					call.run();
				}
			}
		});
	}

	/** Stops the request; its callback is not called any more. */
	public void cancel() {
		cancelled = true;
		held.clear();
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancel();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Holds back the callbacks until resume; the request itself goes on. */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		while (!held.isEmpty() && !paused && !cancelled) {
			held.remove(0).run();
		}
	}

	public boolean isPaused() {
		return paused;
	}
}
