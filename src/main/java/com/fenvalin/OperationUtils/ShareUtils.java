/*
 * Shares a ShareBody through ShareSDK to WeChat Moments, WeChat or Sina Weibo. Each public share
 * method looks up its platform, removes any stored account on it, attaches the caller's listener
 * or the built-in fallback, and submits a PlatRunnable to a single-thread executor. The runnable
 * reads the shared plat and mBody fields, builds the share params, loads the image and calls share
 * on that worker thread. Image loading therefore stays off the caller's thread, and queued shares
 * run one at a time in submission order.
 */
package com.fenvalin.OperationUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.R;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.ShareBody;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareUtils {
	private PlatformActionListener actionListener;
	private Context mContext;
	private ShareBody mBody;
	/**
	 * Holds the platform chosen by the most recent share method. It is written on the caller's
	 * thread and read later by PlatRunnable on the executor thread.
	 */
	private Platform plat = null;
	private ImageLoader mImageLoader = XiandaApplication.Instance
			.getmImageLoader();
	/**
	 * The executor has one worker, so shares submitted in quick succession run strictly one after
	 * another.
	 */
	private ExecutorService exec = Executors.newSingleThreadExecutor();

	public ShareUtils(Context context, ShareBody sbody,
			PlatformActionListener actionListener) {
		mContext = context;
		mBody = sbody;
		this.actionListener = actionListener;
		// sbody must be non-null, because toString is called on it here.
		LogUtils.d("ShareUtils", sbody.toString());
	}

	/**
	 * 分享到微信朋友圈
	 */
	public void weChatShareGround() {
		try {
			plat = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
			// A platform that is already valid has its stored account removed before sharing, so
			// each share starts without a kept login.
			if (plat != null && plat.isValid()) {
				plat.removeAccount(true);
			}
			// The caller's listener takes precedence. platListener is used only when the
			// constructor was given null.
			if (actionListener != null) {
				plat.setPlatformActionListener(actionListener);
			} else {
				plat.setPlatformActionListener(platListener);
			}
			// An exception thrown inside the job is held in the returned Future, which is not
			// kept. This catch therefore only sees failures from the lookup and the listener
			// setup.
			exec.submit(new PlatRunnable());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 使用微信来分享文章
	 */
	public void weChatShare() {
		try {
			// Follows the same steps as weChatShareGround, but for the WeChat friends platform.
			plat = ShareSDK.getPlatform(mContext, Wechat.NAME);
			if (plat != null && plat.isValid()) {
				plat.removeAccount(true);
			}
			if (actionListener != null) {
				plat.setPlatformActionListener(actionListener);
			} else {
				plat.setPlatformActionListener(platListener);
			}
			exec.submit(new PlatRunnable());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 使用新浪微博来分享
	 */
	public void sinaShare() {
		try {
			// Follows the same steps again, but for Sina Weibo.
			plat = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
			if (plat != null && plat.isValid()) {
				plat.removeAccount(true);
			}
			if (actionListener != null) {
				plat.setPlatformActionListener(actionListener);
			} else {
				plat.setPlatformActionListener(platListener);
			}
			exec.submit(new PlatRunnable());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fallback listener. On error, completion or cancel it removes the platform's account again,
	 * so no login remains afterwards. An error is only logged.
	 */
	private PlatformActionListener platListener = new PlatformActionListener() {

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			if (plat != null && plat.isValid()) {
				plat.removeAccount(true);
			}
			LogUtils.d("ShareUtils", t.getMessage());
		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			if (plat != null && plat.isValid()) {
				plat.removeAccount(true);
			}
		}

		@Override
		public void onCancel(Platform plat, int action) {
			if (plat != null && plat.isValid()) {
				plat.removeAccount(true);
			}
		}
	};

	/**
	 * Runs on exec. It returns without sharing when plat or mBody is null, and
	 * SinaWeibo.ShareParams is used whichever platform was chosen.
	 */
	private class PlatRunnable implements Runnable {

		@Override
		public void run() {
			if (plat == null || mBody == null) {
				return;
			}
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(RegUtils.handleNull(mBody.getTitle()).trim());
				sp.setText(RegUtils.handleNull(mBody.getContent()).trim());
				sp.setUrl(RegUtils.handleNull(mBody.getShareUrl()).trim());
				// 分享链接为团二维码时分享图片，否则分享网页
				if (RegUtils.handleNull(mBody.getShareUrl()).trim()
						.equals(XiandaApplication.getGroup().getQrcode())) {
					// In the QR branch, the URL is taken from the group's QR code rather than from
					// the body.
					sp.setUrl(RegUtils.handleNull(XiandaApplication.getGroup()
							.getQrcode()));
					// loadImageSync blocks until the image is loaded or fails. That happens here
					// on exec's thread, not on the caller's.
					Bitmap imgurl = mImageLoader
							.loadImageSync(RegUtils.handleNull(XiandaApplication
									.getGroup().getQrcode()));
					if (imgurl != null) {
						sp.setImageData(imgurl);
					} else {
						// If the QR image fails to load, the image share goes out with no image
						// data.
						sp.setImageData(null);
					}
					sp.setShareType(Platform.SHARE_IMAGE);
				} else {
					sp.setUrl(RegUtils.handleNull(mBody.getShareUrl()).trim());
					Bitmap imgurl = mImageLoader
							.loadImageSync(RegUtils.handleNull(mBody
									.getImgUrl()));
					Log.i("TAG", "mbody.getimgurl" + mBody.getImgUrl());
					if (imgurl != null) {
						sp.setImageData(imgurl);
					} else {
						// If the article image cannot be loaded, the app icon from resources is
						// used instead.
						sp.setImageData(BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.icon));
					}
					sp.setShareType(Platform.SHARE_WEBPAGE);
				}
				plat.share(sp);
		}

	}
}
