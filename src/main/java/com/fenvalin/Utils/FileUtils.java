/*
 * Reads a whole file into a string and copies one file to another. Both use 4096-byte read loops
 * and close their streams in finally blocks, even when reading or writing throws.
 */
package com.fenvalin.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @file: com.fenvalin.Utils.FileUtils.java
 **/
public class FileUtils {

	// 读取文件内容为字符串，charset为null时用系统默认编码
	public static String file2String(File file, String charset) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole file is held in memory. An unknown charset name makes toString throw
			// UnsupportedEncodingException, which is an IOException.
			return charset == null ? out.toString() : out.toString(charset);
		} finally {
			in.close();
		}
	}

	// 复制文件
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			// dst is opened inside src's try, so a failure to open dst still closes src. An
			// existing dst is overwritten.
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
