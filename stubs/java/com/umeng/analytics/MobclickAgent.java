/*
 * Stand-in for Umeng analytics (com.umeng.analytics), written for this project: analytics can't be
 * had here, so these calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void reportError(Context context, Throwable error) {
	}
}
