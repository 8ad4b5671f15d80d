package com.sydaria.jazzyviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that JazzyViewPager puts around each page when its outline is enabled: it draws a
 * rectangle along its edges, in the outline color, while the pager is between two pages.
 */
public class OutlineContainer extends FrameLayout {

	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mOutlineAlpha = 0f;

	public OutlineContainer(Context context) {
		super(context);
		init();
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(Util.dpToPx(getResources(), 2));
		mOutlinePaint.setColor(Color.WHITE);
		// Lets dispatchDraw run for the outline even without a background.
		setWillNotDraw(false);
	}

	public void setOutlineColor(int color) {
		mOutlinePaint.setColor(color);
		invalidate();
	}

	/** 0 hides the outline, 1 shows it fully. */
	public void setOutlineAlpha(float alpha) {
		if (mOutlineAlpha != alpha) {
			mOutlineAlpha = alpha;
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOutlineAlpha <= 0) {
			return;
		}
		float inset = mOutlinePaint.getStrokeWidth() / 2;
		int color = mOutlinePaint.getColor();
		mOutlinePaint.setAlpha((int) (Color.alpha(color) * mOutlineAlpha));
		canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mOutlinePaint);
		mOutlinePaint.setColor(color);
	}
}
