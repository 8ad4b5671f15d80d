package com.sydaria.view.effect;

import android.content.Context;

import com.sydaria.view.effect.view.EffectView;

/**
 * Builds rolling-text views.
 */
public class EffectUtil {

	/**
	 * A new EffectView that rolls the given texts.
	 *
	 * @param anim       the roll direction, e.g. EffectView.ANI_UP
	 * @param textSizePx text size in pixels
	 * @param color      text color
	 */
	public static EffectView fillTexts(Context context, int anim, int textSizePx, int color,
			String[] texts) {
		EffectView view = new EffectView(context);
		view.setAnim(anim);
		view.setTextSize(textSizePx);
		view.setTextColor(color);
		view.setTexts(texts);
		return view;
	}
}
