package com.sydaria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydaria.R;

/**
 * Pull indicator shaped like a water drop. At rest it is one circle of max_circle_radius at the
 * top of the view. While a pull goes on (onTouchHeight) a second circle moves down with half the
 * finger's travel, shrinking towards min_circle_radius, joined to the top one by a waist; the
 * stretch ends at the view's bottom. Releasing the finger returns it to the circle.
 */
public class WaterDropView extends View {

	/** Stretch per pixel of finger travel, like the pull-to-zoom header. */
	private static final float PULL_RATE = 0.5f;

	private float mMaxCircleRadius;
	private float mMinCircleRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	private float mStartY;
	private float mStretch = 0;

	public WaterDropView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mMaxCircleRadius = 20 * density;
		mMinCircleRadius = 10 * density;
		mPaint.setColor(Color.GRAY);
	}

	public WaterDropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaterDropView);
		mMaxCircleRadius = a.getDimension(R.styleable.WaterDropView_max_circle_radius, 20 * density);
		mMinCircleRadius = a.getDimension(R.styleable.WaterDropView_min_circle_radius, 10 * density);
		mPaint.setColor(a.getColor(R.styleable.WaterDropView_waterdrop_color, Color.GRAY));
		a.recycle();
	}

	/**
	 * Follows a pull gesture: ACTION_DOWN marks where it starts, ACTION_MOVE stretches the drop by
	 * the distance pulled down since then, ACTION_UP and ACTION_CANCEL let it go.
	 */
	public void onTouchHeight(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = event.getY();
			mStretch = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			mStretch = Math.max(0, (event.getY() - mStartY) * PULL_RATE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStretch = 0;
			break;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float topY = getPaddingTop() + mMaxCircleRadius;
		// The lowest the small circle's centre may go.
		float maxDistance = getHeight() - getPaddingBottom() - mMinCircleRadius - topY;
		float distance = Math.min(mStretch, Math.max(0, maxDistance));
		float progress = maxDistance > 0 ? distance / maxDistance : 0;

		float topRadius = mMaxCircleRadius - (mMaxCircleRadius - mMinCircleRadius) * 0.25f * progress;
		float bottomRadius = mMaxCircleRadius - (mMaxCircleRadius - mMinCircleRadius) * progress;
		float bottomY = topY + distance;

		canvas.drawCircle(cx, topY, topRadius, mPaint);
		if (distance <= 0) {
			return;
		}
		canvas.drawCircle(cx, bottomY, bottomRadius, mPaint);
		// The waist: from the sides of the top circle to the sides of the bottom one, curved
		// inwards through a point halfway down.
		float midY = (topY + bottomY) / 2;
		float waist = (topRadius + bottomRadius) / 4;
		mPath.reset();
		mPath.moveTo(cx - topRadius, topY);
		mPath.quadTo(cx - waist, midY, cx - bottomRadius, bottomY);
		mPath.lineTo(cx + bottomRadius, bottomY);
		mPath.quadTo(cx + waist, midY, cx + topRadius, topY);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
	}
}
