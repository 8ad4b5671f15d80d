/*
 * Makes the TosGallery scroll vertically and, after the children draw, paints the wheel_val band
 * over the middle slot, sized to the selected child.
 */
package com.sydaria.view.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical TosGallery that picks the item in its middle; a band (drawable wheel_val) marks the
 * middle slot.
 */
public class WheelView extends TosGallery {

	/**
	 * Loaded once in the constructor; when it is null, dispatchDraw only draws the children.
	 */
	private final Drawable mSelectorDrawable;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVertical(true);
		mSelectorDrawable = context.getDrawable(com.sydaria.R.drawable.wheel_val);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int position = getSelectedItemPosition();
		if (mSelectorDrawable == null || position < 0 || position >= getChildCount())
			return;
		View selected = getChildAt(position);
		int innerH = getHeight() - getPaddingTop() - getPaddingBottom();
		// The band is centred in the padded height and offset by the scroll, so it stays fixed on
		// screen: with height 300, padding 10 and 10 and a 40-pixel child, innerH is 280 and top
		// is scrollY + 130.
		int top = getScrollY() + getPaddingTop() + (innerH - selected.getHeight()) / 2;
		mSelectorDrawable.setBounds(getScrollX(), top, getScrollX() + getWidth(), top + selected.getHeight());
		mSelectorDrawable.draw(canvas);
	}
}
