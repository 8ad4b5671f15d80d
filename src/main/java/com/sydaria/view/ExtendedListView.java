package com.sydaria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.sydaria.R;

/**
 * List view with a scroll-bar panel: a view (layout attr scrollBarPanel) drawn over the list at
 * its left edge that moves down the list as the list scrolls, like a scroll bar thumb. The row
 * under the middle of the panel is the panel's position; each time it changes the
 * OnPositionChangedListener is told, and a tap on the panel goes to the OnScrollBarClickListener.
 * The panel comes in with scrollBarPanelInAnimation when the list gets rows and goes with
 * scrollBarPanelOutAnimation when it has none (default anims in_animation / out_animation).
 */
public class ExtendedListView extends ListView {

	public interface OnPositionChangedListener {
		/**
		 * @param position       list position (header rows included) of the row under the panel
		 * @param scrollBarPanel the panel, laid out in this list's coordinates
		 */
		void onPositionChanged(ExtendedListView listView, int position, View scrollBarPanel);
	}

	public interface OnScrollBarClickListener {
		void onClick(View scrollBarPanel);
	}

	private View mScrollBarPanel;
	private Animation mInAnimation;
	private Animation mOutAnimation;
	private Animation mCurrentAnimation;
	private final Transformation mTransformation = new Transformation();
	private boolean mPanelShown = false;
	private boolean mPanelPressed = false;
	private int mPosition = -1;

	private int mScrollTop = 0;
	private int mHeaderHeight = 0;
	private int mScrollBottom = 0;

	private int mWidthMeasureSpec;
	private int mHeightMeasureSpec;

	private OnPositionChangedListener mPositionChangedListener;
	private OnScrollBarClickListener mScrollBarClickListener;

	public ExtendedListView(Context context) {
		this(context, null);
	}

	public ExtendedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedListView);
		int panelLayout = a.getResourceId(R.styleable.ExtendedListView_scrollBarPanel, 0);
		int inAnimation = a.getResourceId(R.styleable.ExtendedListView_scrollBarPanelInAnimation,
				R.anim.in_animation);
		int outAnimation = a.getResourceId(R.styleable.ExtendedListView_scrollBarPanelOutAnimation,
				R.anim.out_animation);
		a.recycle();
		if (panelLayout != 0) {
			mScrollBarPanel = LayoutInflater.from(context).inflate(panelLayout, this, false);
		}
		mInAnimation = AnimationUtils.loadAnimation(context, inAnimation);
		mOutAnimation = AnimationUtils.loadAnimation(context, outAnimation);
	}

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		this.mPositionChangedListener = listener;
	}

	public void setOnScrollBarClickListener(OnScrollBarClickListener listener) {
		this.mScrollBarClickListener = listener;
	}

	/**
	 * Where the panel may go, in pixels.
	 *
	 * @param top          least distance of the panel from the list's top
	 * @param headerHeight while the list's first row shows, the panel stays at least this far
	 *                     below that row's top (below the header content)
	 * @param bottom       least distance of the panel from the list's bottom
	 */
	public void setScollSize(int top, int headerHeight, int bottom) {
		this.mScrollTop = top;
		this.mHeaderHeight = headerHeight;
		this.mScrollBottom = bottom;
		updatePanel();
	}

	public View getScrollBarPanel() {
		return mScrollBarPanel;
	}

	/** The panel's bounds on the screen. */
	public Rect getScrollBarPanelOnScreen() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		return new Rect(location[0] + mScrollBarPanel.getLeft(),
				location[1] + mScrollBarPanel.getTop(),
				location[0] + mScrollBarPanel.getRight(),
				location[1] + mScrollBarPanel.getBottom());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec;
		if (mScrollBarPanel != null) {
			measureChild(mScrollBarPanel, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// AbsListView calls this after every scroll and every layout of its rows.
		updatePanel();
	}

	private void updatePanel() {
		if (mScrollBarPanel == null) {
			return;
		}
		if (getChildCount() == 0) {
			if (mPanelShown) {
				mPanelShown = false;
				mPosition = -1;
				startPanelAnimation(mOutAnimation);
			}
			return;
		}
		int panelWidth = mScrollBarPanel.getMeasuredWidth();
		int panelHeight = mScrollBarPanel.getMeasuredHeight();
		int trackTop = mScrollTop;
		int trackBottom = getHeight() - mScrollBottom - panelHeight;

		// Like a scroll bar thumb: the scrolled share of the list gives the share of the track.
		float fraction = 0;
		int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
		if (range > 0) {
			fraction = Math.min(1f, (float) computeVerticalScrollOffset() / range);
		}
		int top = trackTop + (int) (fraction * (trackBottom - trackTop));
		if (getFirstVisiblePosition() == 0) {
			top = Math.max(top, getChildAt(0).getTop() + mHeaderHeight);
		}
		top = Math.max(trackTop, Math.min(top, trackBottom));
		int left = getPaddingLeft();
		mScrollBarPanel.layout(left, top, left + panelWidth, top + panelHeight);

		if (!mPanelShown) {
			mPanelShown = true;
			startPanelAnimation(mInAnimation);
		}

		int centerY = top + panelHeight / 2;
		int position = mPosition;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (centerY >= child.getTop() && centerY < child.getBottom()) {
				position = getFirstVisiblePosition() + i;
				break;
			}
		}
		if (position != mPosition) {
			mPosition = position;
			if (mPositionChangedListener != null) {
				mPositionChangedListener.onPositionChanged(this, position, mScrollBarPanel);
				// The listener may have changed what the panel shows.
				measureChild(mScrollBarPanel, mWidthMeasureSpec, mHeightMeasureSpec);
				mScrollBarPanel.layout(left, top, left + mScrollBarPanel.getMeasuredWidth(),
						top + mScrollBarPanel.getMeasuredHeight());
			}
		}
		invalidate();
	}

	private void startPanelAnimation(Animation animation) {
		animation.reset();
		animation.initialize(mScrollBarPanel.getWidth(), mScrollBarPanel.getHeight(), getWidth(),
				getHeight());
		animation.start();
		mCurrentAnimation = animation;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mScrollBarPanel == null || (!mPanelShown && mCurrentAnimation == null)) {
			return;
		}
		int save = canvas.save();
		canvas.translate(mScrollBarPanel.getLeft(), mScrollBarPanel.getTop());
		if (mCurrentAnimation != null) {
			boolean more = mCurrentAnimation.getTransformation(
					AnimationUtils.currentAnimationTimeMillis(), mTransformation);
			canvas.concat(mTransformation.getMatrix());
			float alpha = mTransformation.getAlpha();
			if (alpha < 1f) {
				canvas.saveLayerAlpha(0, 0, mScrollBarPanel.getWidth(),
						mScrollBarPanel.getHeight(), (int) (255 * alpha));
			}
			if (more) {
				invalidate();
			} else {
				mCurrentAnimation = null;
			}
		}
		mScrollBarPanel.draw(canvas);
		canvas.restoreToCount(save);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mScrollBarPanel != null && mPanelShown && mScrollBarClickListener != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			boolean inPanel = x >= mScrollBarPanel.getLeft() && x < mScrollBarPanel.getRight()
					&& y >= mScrollBarPanel.getTop() && y < mScrollBarPanel.getBottom();
			// A touch that starts on the panel belongs to the panel, not to the list.
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mPanelPressed = inPanel;
				break;
			case MotionEvent.ACTION_UP:
				if (mPanelPressed) {
					mPanelPressed = false;
					if (inPanel) {
						mScrollBarClickListener.onClick(mScrollBarPanel);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mPanelPressed) {
					mPanelPressed = false;
					return true;
				}
				break;
			}
			if (mPanelPressed) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
