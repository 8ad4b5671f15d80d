/*
 * Converts between dp, sp and pixels using the display metrics' density and scaledDensity, and
 * reads the system status bar height.
 */
package com.fenvalin.Utils;

import android.content.Context;

/**
 * @file: com.fenvalin.Utils.DensityUtil.java
 **/
public class DensityUtil {

	// dp 转 px
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
		// 2.75 is 27.5 + 0.5, which gives 28px.
		return (int) (dpValue * scale + 0.5f);
	}

	// px 转 sp
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	// sp 转 px
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	// 状态栏高度（px）
	public static int getStatusBarHeight(Context context) {
		int height = 0;
		// Looks up the platform dimen by name. A result of 0 means the resource was not found, and
		// the height then stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			height = context.getResources().getDimensionPixelSize(resourceId);
		}
		return height;
	}
}
