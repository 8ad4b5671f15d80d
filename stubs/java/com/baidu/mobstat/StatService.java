/*
 * Stand-in for Baidu mobile statistics (com.baidu.mobstat), written for this project: analytics
 * can't be had here, so these calls do nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
