/*
 * Handles a string HTTP response by parsing it as JSON. When its "status" is "success", it loads
 * the image at the URL in "data" through the supplied ImageLoader and sets the bitmap as the given
 * view's background. The loader and view are fixed at construction, and a JSON error is printed
 * and leaves the view unchanged.
 */
package com.fenvalin.activity.tab.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDropTask extends XUtils<String, Void> {

	private ImageLoader mImageloader;
	private View view;

	public LoginDropTask(Context context, ImageLoader imageloader,View view) {
		super(context, null);
		this.mImageloader = imageloader;
		this.view=view;
	
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = RegUtils.handleNull(responseInfo.result);
		LogUtils.d(TAG, result);
		try {
			JSONObject json = new JSONObject(result);
			// getString throws JSONException when "status" or "data" is absent, so a missing key
			// ends in the catch.
			if ("success".equals(json.getString("status"))) {
				String url = json.getString("data");
				// A null loader skips loading altogether.
				if ((null != mImageloader) && (null != url)) {
					
					mImageloader.loadImage(url, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingComplete(String imageUri, View loadedView,
								Bitmap loadedImage)
						{
							// Runs once loading completes; the bitmap replaces the background of
							// the view passed to the constructor.
							view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
