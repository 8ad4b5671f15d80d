/*
 * A plain ImageButton subclass with the constructors needed for code and XML inflation. It adds no
 * behaviour of its own.
 */
package com.fenvalin.activity.limit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 限时抢购页的购物车悬浮按钮，也是加入购物车动画的终点。
 */
public class CustomFAB extends ImageButton {

	public CustomFAB(Context context) {
		super(context);
	}

	public CustomFAB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
