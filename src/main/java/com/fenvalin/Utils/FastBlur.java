/*
 * Cheaply blurs a bitmap and sets it as a view's background. The bitmap is shrunk by SCALE into an
 * int pixel array, given PASSES rounds of a horizontal then vertical box blur, and wrapped in a
 * BitmapDrawable that stretches over the view. boxBlur and clamp serve only this path.
 */
package com.fenvalin.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * @file: com.fenvalin.Utils.FastBlur.java
 **/
public class FastBlur {

	/** 先缩小再模糊，模糊图拉伸铺满view */
	private static final int SCALE = 8;
	/** 盒式模糊的次数，三次接近高斯模糊 */
	private static final int PASSES = 3;

	/**
	 * 把bitmap模糊后设为view的背景。radius按原图像素计；bitmap为null时不做任何事。
	 * 模糊图是新的位图，调用后可以回收bitmap。
	 */
	public static void blur(Context context, Bitmap bitmap, View view, float radius) {
		if (bitmap == null) {
			return;
		}
		// Each side is at least 1 pixel and the radius at least 1. For example, a 1080x1920 bitmap
		// with radius 40 becomes 135x240 with r 5, and any radius under 4 rounds to 0 and is
		// lifted to 1.
		int w = Math.max(1, bitmap.getWidth() / SCALE);
		int h = Math.max(1, bitmap.getHeight() / SCALE);
		int r = Math.max(1, Math.round(radius / SCALE));

		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		// createScaledBitmap can hand back the source itself when the size already matches, and
		// recycling it then would destroy the caller's bitmap.
		if (small != bitmap) {
			small.recycle();
		}

		int[] temp = new int[w * h];
		// Each pass blurs rows from pixels into temp, then columns from temp back into pixels, so
		// the result always ends in pixels.
		for (int i = 0; i < PASSES; i++) {
			boxBlur(pixels, temp, w, h, r, true);
			boxBlur(temp, pixels, w, h, r, false);
		}

		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		view.setBackground(new BitmapDrawable(context.getResources(), blurred));
	}

	/**
	 * 一个方向的盒式模糊：每个像素取前后r个像素（边缘取边上的像素）的平均值。
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		// In a horizontal pass a line is a row of w pixels one apart. In a vertical pass it is a
		// column of h pixels, w apart.
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// Primes the running sums with the window around index 0, clamped at the edge. With r
			// 2 it reads indices -2..2, which clamp to 0, 0, 0, 1, 2.
			for (int i = -r; i <= r; i++) {
				int p = in[start + clamp(i, length) * step];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// The average is truncated by integer division. The window then slides: index i-r
				// leaves and i+r+1 enters, both clamped, so each sum always covers 2r+1 samples.
				// Alpha uses >>> so the top byte reads as 0..255.
				out[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int remove = in[start + clamp(i - r, length) * step];
				int add = in[start + clamp(i + r + 1, length) * step];
				sa += (add >>> 24) - (remove >>> 24);
				sr += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				sg += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				sb += (add & 0xff) - (remove & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
