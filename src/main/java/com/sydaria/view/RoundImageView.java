package com.sydaria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sydaria.R;

/**
 * Image view cut to the largest circle that fits it. Up to two rings can be drawn around the
 * image (attrs border_thickness, border_outside_color, border_inside_color): the outside ring at
 * the edge, the inside ring within it; the image shrinks by one border thickness per ring.
 */
public class RoundImageView extends ImageView {

	private int mBorderThickness = 0;
	private int mBorderInsideColor = 0;
	private int mBorderOutsideColor = 0;

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mImagePaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mBorderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		init();
	}

	private void init() {
		mImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		int rings = 0;
		if (mBorderThickness > 0) {
			rings = (mBorderOutsideColor != 0 ? 1 : 0) + (mBorderInsideColor != 0 ? 1 : 0);
		}
		float imageRadius = radius - rings * mBorderThickness;

		// A layer holds the circle; the image, drawn in a second layer, is put on it with SRC_IN,
		// so only the image's part inside the circle stays.
		int layer = canvas.saveLayer(0, 0, width, height, null);
		canvas.drawCircle(cx, cy, imageRadius, mMaskPaint);
		canvas.saveLayer(0, 0, width, height, mImagePaint);
		super.onDraw(canvas);
		canvas.restoreToCount(layer);

		if (rings == 0) {
			return;
		}
		mBorderPaint.setStrokeWidth(mBorderThickness);
		float ringRadius = radius - mBorderThickness / 2f;
		if (mBorderOutsideColor != 0) {
			mBorderPaint.setColor(mBorderOutsideColor);
			canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
			ringRadius -= mBorderThickness;
		}
		if (mBorderInsideColor != 0) {
			mBorderPaint.setColor(mBorderInsideColor);
			canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
		}
	}
}
