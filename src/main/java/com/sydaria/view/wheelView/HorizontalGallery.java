/*
 * Only passes its constructor arguments to TosGallery, whose default, unchanged here, lays the
 * items out in a sideways row.
 */
package com.sydaria.view.wheelView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TosGallery that scrolls sideways.
 */
public class HorizontalGallery extends TosGallery {

	public HorizontalGallery(Context context) {
		super(context);
	}

	public HorizontalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
