/*
 * Delegates the storage card check to SDCardHelper.isSDCardMounted.
 */
package com.fenvalin.Utils;

import com.fenvalin.helper.SDCardHelper;

/**
 * @file: com.fenvalin.Utils.SDCardUtils.java
 **/
public class SDCardUtils {

	// 存储卡是否可读写
	public static boolean isSDCardEnable() {
		return SDCardHelper.isSDCardMounted();
	}
}
