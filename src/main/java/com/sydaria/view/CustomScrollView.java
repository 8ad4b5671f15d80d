/*
 * A ScrollView subclass that adds no behaviour; both constructors only pass their arguments on, so
 * it scrolls and lays out as ScrollView does.
 */
package com.sydaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the user tab (user_scroll).
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor, so without it the view could not be declared in
	 * XML.
	 */
	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
