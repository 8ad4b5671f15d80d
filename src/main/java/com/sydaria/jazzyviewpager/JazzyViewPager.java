package com.sydaria.jazzyviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sydaria.R;

import java.util.HashMap;

/**
 * View pager with a transition effect between pages (attr style: standard, tablet, cubein,
 * cubeout, flipvertical, fliphorizontal, stack, zoomin, zoomout, rotateup, rotatedown,
 * accordion), optional fading (fadeEnabled) and an optional outline around the pages while they
 * move (outlineEnabled, outlineColor; each page is then put in an OutlineContainer).
 * The adapter registers each page object with setObjectForPosition; the effects find the two
 * pages on screen with findViewFromObject.
 */
public class JazzyViewPager extends ViewPager {

	/** In the order of the values of the attr style. */
	private enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
		RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled = false;
	private boolean mOutlineEnabled = false;
	private int mOutlineColor = Color.WHITE;

	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
		mEffect = TransitionEffect.values()[a.getInt(R.styleable.JazzyViewPager_style, 0)];
		mFadeEnabled = a.getBoolean(R.styleable.JazzyViewPager_fadeEnabled, false);
		mOutlineEnabled = a.getBoolean(R.styleable.JazzyViewPager_outlineEnabled, false);
		mOutlineColor = a.getColor(R.styleable.JazzyViewPager_outlineColor, Color.WHITE);
		a.recycle();
	}

	/** Registers the page object that the adapter made for a position. */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/**
	 * The page view (this pager's child) of the object registered for a position, or null.
	 */
	public View findViewFromObject(int position) {
		Object obj = mObjs.get(position);
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mOutlineEnabled && !(child instanceof OutlineContainer)) {
			OutlineContainer container = new OutlineContainer(getContext());
			container.setOutlineColor(mOutlineColor);
			container.addView(child);
			child = container;
		}
		super.addView(child, index, params);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// Pages keep no transform from an earlier pair or from a finished move.
		resetPages();
		if (offset > 0) {
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			if (left != null) {
				transformPage(left, -offset);
			}
			if (right != null) {
				transformPage(right, 1 - offset);
			}
		}
		if (mOutlineEnabled) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof OutlineContainer) {
					((OutlineContainer) child).setOutlineAlpha(offset > 0 ? 1f : 0f);
				}
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void resetPages() {
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			page.setPivotX(page.getWidth() / 2f);
			page.setPivotY(page.getHeight() / 2f);
			page.setRotation(0);
			page.setRotationX(0);
			page.setRotationY(0);
			page.setScaleX(1);
			page.setScaleY(1);
			page.setTranslationX(0);
			page.setAlpha(1);
			page.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param pos where the page is: 0 in place, -1 one page to the left, 1 one page to the right
	 */
	private void transformPage(View page, float pos) {
		float width = page.getWidth();
		float height = page.getHeight();
		// The translation that holds the page where it would be at rest.
		float stay = -pos * (getWidth() + getPageMargin());
		float away = Math.abs(pos);
		switch (mEffect) {
		case Standard:
			break;
		case Tablet:
			page.setRotationY(30f * pos);
			break;
		case CubeIn:
			page.setPivotX(pos < 0 ? width : 0);
			page.setRotationY(-90f * pos);
			break;
		case CubeOut:
			page.setPivotX(pos < 0 ? width : 0);
			page.setRotationY(90f * pos);
			break;
		case FlipVertical:
			page.setTranslationX(stay);
			page.setRotationX(180f * pos);
			page.setVisibility(away < 0.5f ? View.VISIBLE : View.INVISIBLE);
			break;
		case FlipHorizontal:
			page.setTranslationX(stay);
			page.setRotationY(180f * pos);
			page.setVisibility(away < 0.5f ? View.VISIBLE : View.INVISIBLE);
			break;
		case Stack:
			// The page going left stays in place and shrinks; the next one slides over it.
			if (pos < 0) {
				page.setTranslationX(stay);
				page.setScaleX(1 - 0.25f * away);
				page.setScaleY(1 - 0.25f * away);
			}
			break;
		case ZoomIn:
			page.setScaleX(1 + 0.5f * away);
			page.setScaleY(1 + 0.5f * away);
			break;
		case ZoomOut:
			page.setScaleX(1 - 0.5f * away);
			page.setScaleY(1 - 0.5f * away);
			break;
		case RotateUp:
			page.setPivotY(0);
			page.setRotation(-15f * pos);
			break;
		case RotateDown:
			page.setPivotY(height);
			page.setRotation(15f * pos);
			break;
		case Accordion:
			page.setPivotX(pos < 0 ? width : 0);
			page.setScaleX(1 - away);
			break;
		}
		if (mFadeEnabled) {
			page.setAlpha(1 - away);
		}
	}
}
