/*
 * A RelativeLayout with the two standard constructors and a nested LayoutParams. The nested class
 * only passes width and height to RelativeLayout.LayoutParams, and this class does no percent
 * sizing.
 */
package com.fenvalin.activity.tab.NewGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout with its own LayoutParams type (GoodsListView builds one).
 */
public class PercentRelativeLayout extends RelativeLayout {

	public PercentRelativeLayout(Context context) {
		super(context);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * As a subclass, these params are accepted wherever RelativeLayout.LayoutParams are expected.
	 */
	public static class LayoutParams extends RelativeLayout.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
