/*
 * Measures and clears three cache locations: the internal cache dir, the external cache dir and
 * the image cache path from Constants. Both public methods walk the same getCacheDirs array. Sizes
 * are summed recursively and formatted by getFormatSize, and clearing deletes everything under
 * each directory but keeps the directory itself.
 */
package com.fenvalin.activity.tab.user.settting;

import android.content.Context;

import com.fenvalin.cons.Constants;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的统计与清除：应用的缓存目录、外部缓存目录和图片缓存目录
 */
public class DataCleanManager {

	// 缓存总大小
	public static String getTotalCacheSize(Context context) {
		long size = 0;
		for (File dir : getCacheDirs(context)) {
			size += getFolderSize(dir);
		}
		return getFormatSize(size);
	}

	// 清除缓存：删除缓存目录里的文件，目录本身保留
	public static void clearAllCache(Context context) {
		for (File dir : getCacheDirs(context)) {
			deleteContents(dir);
		}
	}

	private static File[] getCacheDirs(Context context) {
		// getExternalCacheDir can return null when external storage is unavailable, and both
		// walkers skip null entries.
		return new File[] { context.getCacheDir(), context.getExternalCacheDir(),
				new File(Constants.CACHE_IMG) };
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null on an I/O error or a permission failure, which is treated as an
		// empty folder.
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied first because File.delete fails on a non-empty directory.
				// Delete results are ignored, so files that cannot be deleted stay and are counted
				// next time.
				deleteContents(f);
				f.delete();
			}
		}
	}

	// 格式化大小：B、KB、MB、GB
	private static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		// Divides by 1024 until the value is under 1024 or GB is reached. 1572864 bytes becomes
		// 1536 KB, then 1.5, shown as "1.50MB".
		double value = size / 1024d;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// HALF_UP rounding to two places, and toPlainString keeps the text free of exponent form.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
