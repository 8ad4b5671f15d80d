/*
 * Reports whether the active network is connected. It is false when there is no active network.
 */
package com.fenvalin.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @file: com.fenvalin.Utils.NetHttpUtils.java
 **/
public class NetHttpUtils {

	// 网络是否已连接
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
