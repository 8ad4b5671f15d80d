/*
 * Small replacement for ShareSDK (cn.sharesdk), written for this project: hands out the three
 * platforms that the app shares to (see Platform for what sharing does here).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/** There is no service to register with, so this does nothing. */
	public static void initSDK(Context context) {
	}

	/** Returns null for a platform name that the app does not share to. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}
}
