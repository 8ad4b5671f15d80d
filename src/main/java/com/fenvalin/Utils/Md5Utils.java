/*
 * Returns the MD5 digest as lowercase hex, or null after logging if the platform has no MD5.
 */
package com.fenvalin.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @file: com.fenvalin.Utils.Md5Utils.java
 **/
public class Md5Utils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	// MD5摘要，32位小写十六进制
	public static String getMD5(byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The high nibble comes first and is masked after the shift because b is
				// sign-extended. Byte 0xA5 (-91) gives 'a' then '5'.
				sb.append(HEX[(b >> 4) & 0x0f]);
				sb.append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e("Md5Utils", "MD5 not available", e);
		}
		return null;
	}
}
