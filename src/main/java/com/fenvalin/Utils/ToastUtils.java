/*
 * Shows a short toast with the given text. Like any Toast, it must be called on a thread with a
 * Looper.
 */
package com.fenvalin.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @file: com.fenvalin.Utils.ToastUtils.java
 **/
public class ToastUtils {

	// 短时间显示提示
	public static void showShortToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
