package com.fenvalin.activity.tab.NewGroup;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view of the bind-phone screen (bind_user_icon); the same widget as
 * com.sydaria.view.RoundImageView.
 */
public class RoundImageView extends com.sydaria.view.RoundImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
