/*
 * Small replacement for ShareSDK (cn.sharesdk), written for this project. There is no sharing
 * service here: share() writes what would be posted to the log (android.util.Log) and then calls
 * the listener's onComplete on the main thread. No account is ever stored, so isValid() is false.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private static final String TAG = "ShareSDK";

	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public Context getContext() {
		return context;
	}

	public boolean isValid() {
		return false;
	}

	public void removeAccount(boolean removeCookie) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		Log.i(TAG, "share to " + getName() + ": shareType=" + params.shareType + ", title="
				+ params.title + ", text=" + params.text + ", url=" + params.url + ", image="
				+ (params.imageData == null ? "none"
						: params.imageData.getWidth() + "x" + params.imageData.getHeight()));
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	public static class ShareParams {

		String title;
		String text;
		String url;
		Bitmap imageData;
		int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
