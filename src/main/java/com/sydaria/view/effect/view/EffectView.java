package com.sydaria.view.effect.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rolling text: start() rolls the texts through the view one after another, each taking an equal
 * share of the duration, and the last one stays. With ANI_UP each text comes in from below while
 * the one before it leaves upwards. Before start() the view shows nothing.
 */
public class EffectView extends View {

	/** Texts roll upwards. */
	public static final int ANI_UP = 0;

	private int mAnim = ANI_UP;
	private String[] mTexts = new String[0];
	private int mDuration = 1000;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 0 before start, texts.length when the last text is in place. */
	private float mProgress = 0;

	public EffectView(Context context) {
		super(context);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public EffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAnim(int anim) {
		this.mAnim = anim;
	}

	public void setTexts(String[] texts) {
		this.mTexts = texts;
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		mPaint.setTextSize(textSizePx);
		invalidate();
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	/** Time in ms for the whole roll. */
	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, mTexts.length);
		animator.setDuration(mDuration);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTexts.length == 0) {
			return;
		}
		int index = Math.min((int) mProgress, mTexts.length - 1);
		float fraction = mProgress - index;
		float height = getHeight();
		float cx = getWidth() / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Baseline that centres the text vertically.
		float baseline = (height - fm.ascent - fm.descent) / 2f;
		// ANI_UP (the only roll there is): the coming text moves from one view height below to
		// its place, the going one from its place to one view height above.
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), height);
		canvas.drawText(mTexts[index], cx, baseline + (1 - fraction) * height, mPaint);
		if (index > 0) {
			canvas.drawText(mTexts[index - 1], cx, baseline - fraction * height, mPaint);
		}
		canvas.restore();
	}
}
