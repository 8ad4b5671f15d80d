package com.sydaria.view.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Row layout with two children: the first is the bottom (actions) view, the last the surface view.
 * The user drags the surface sideways (or up/down, after drag_edge) to uncover the bottom view;
 * on release it settles open or closed. A tap on a closed row is passed on as the item click of
 * the list that holds it; a tap on an open row closes it.
 * Attributes: drag_edge (left, right, top, bottom: the edge where the bottom view shows; default
 * right) and show_mode (lay_down: the bottom view stays in place under the surface; pull_out: it
 * moves in with the surface; default pull_out).
 */
public class SwipeLayout extends FrameLayout {

	public enum Status {
		Open, Close, Middle
	}

	/** drag_edge values as declared in attrs */
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_TOP = 2;
	private static final int EDGE_BOTTOM = 3;
	/** show_mode values as declared in attrs */
	private static final int MODE_LAY_DOWN = 0;
	private static final int MODE_PULL_OUT = 1;

	private static final int SETTLE_DURATION = 250;

	private int mDragEdge = EDGE_RIGHT;
	private int mShowMode = MODE_PULL_OUT;
	private boolean mSwipeEnabled = true;

	/** Surface offset from its closed place, along the drag axis */
	private int mOffset = 0;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX, mDownY, mLastPos;
	private boolean mDragging = false;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, com.sydaria.R.styleable.SwipeLayout);
		mDragEdge = a.getInt(com.sydaria.R.styleable.SwipeLayout_drag_edge, EDGE_RIGHT);
		mShowMode = a.getInt(com.sydaria.R.styleable.SwipeLayout_show_mode, MODE_PULL_OUT);
		a.recycle();
		mScroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
		mMinFlingVelocity = conf.getScaledMinimumFlingVelocity();
	}

	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
	}

	public Status getOpenStatus() {
		int range = getDragRange();
		if (mOffset == 0 || range == 0)
			return Status.Close;
		if (Math.abs(mOffset) >= range)
			return Status.Open;
		return Status.Middle;
	}

	/** Closes the surface with an animation. */
	public void close() {
		close(true);
	}

	public void close(boolean smooth) {
		if (smooth) {
			settleTo(0);
		} else {
			mScroller.forceFinished(true);
			setOffset(0);
		}
	}

	private View getSurfaceView() {
		return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
	}

	private boolean isHorizontal() {
		return mDragEdge == EDGE_LEFT || mDragEdge == EDGE_RIGHT;
	}

	private int getDragRange() {
		View bottom = getBottomView();
		if (bottom == null)
			return 0;
		return isHorizontal() ? bottom.getMeasuredWidth() : bottom.getMeasuredHeight();
	}

	/** Offset of the open place: negative when the bottom view sits at the right or bottom edge. */
	private int getOpenOffset() {
		int range = getDragRange();
		return (mDragEdge == EDGE_RIGHT || mDragEdge == EDGE_BOTTOM) ? -range : range;
	}

	private int clampOffset(int offset) {
		int open = getOpenOffset();
		return Math.max(Math.min(0, open), Math.min(Math.max(0, open), offset));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mOffset = clampOffset(mOffset);
		placeChildren();
	}

	/** Puts the surface at mOffset and the bottom view after the show mode. */
	private void placeChildren() {
		View surface = getSurfaceView();
		View bottom = getBottomView();
		if (surface == null)
			return;
		int l = getPaddingLeft();
		int t = getPaddingTop();
		int sw = surface.getMeasuredWidth();
		int sh = surface.getMeasuredHeight();
		int bw = bottom.getMeasuredWidth();
		int bh = bottom.getMeasuredHeight();
		boolean layDown = mShowMode == MODE_LAY_DOWN;
		if (isHorizontal()) {
			surface.layout(l + mOffset, t, l + mOffset + sw, t + sh);
			int bl;
			if (mDragEdge == EDGE_RIGHT)
				bl = layDown ? l + sw - bw : l + mOffset + sw;
			else
				bl = layDown ? l : l + mOffset - bw;
			bottom.layout(bl, t, bl + bw, t + bh);
		} else {
			surface.layout(l, t + mOffset, l + sw, t + mOffset + sh);
			int bt;
			if (mDragEdge == EDGE_BOTTOM)
				bt = layDown ? t + sh - bh : t + mOffset + sh;
			else
				bt = layDown ? t : t + mOffset - bh;
			bottom.layout(l, bt, l + bw, bt + bh);
		}
	}

	private void setOffset(int offset) {
		mOffset = clampOffset(offset);
		placeChildren();
		invalidate();
	}

	private void settleTo(int offset) {
		mScroller.forceFinished(true);
		if (offset == mOffset)
			return;
		mScroller.startScroll(mOffset, 0, offset - mOffset, 0, SETTLE_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrX());
			if (!mScroller.isFinished())
				postInvalidateOnAnimation();
		}
	}

	private float axisPos(MotionEvent ev) {
		return isHorizontal() ? ev.getX() : ev.getY();
	}

	/** Starts a drag once the move passes the touch slop along the drag axis. */
	private boolean checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		float along = isHorizontal() ? dx : dy;
		float across = isHorizontal() ? dy : dx;
		if (Math.abs(along) > mTouchSlop && Math.abs(along) > Math.abs(across)) {
			mDragging = true;
			mLastPos = axisPos(ev);
			mScroller.forceFinished(true);
			ViewParent parent = getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled || getSurfaceView() == null)
			return super.onInterceptTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			trackVelocity(ev, true);
			return false;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev, false);
			return checkStartDrag(ev);
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled || getSurfaceView() == null)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			trackVelocity(ev, true);
			return true;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev, false);
			if (mDragging || checkStartDrag(ev)) {
				int delta = (int) (axisPos(ev) - mLastPos);
				mLastPos += delta;
				setOffset(mOffset + delta);
			}
			return true;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev, false);
			if (mDragging) {
				release();
			} else if (getOpenStatus() != Status.Close) {
				close();
			} else {
				performAdapterViewItemClick();
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging)
				release();
			endTouch();
			return true;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev, boolean reset) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		else if (reset)
			mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** A fling toward the open place opens, one away closes; otherwise the nearer place wins. */
	private void release() {
		int open = getOpenOffset();
		float velocity = 0;
		if (mVelocityTracker != null) {
			mVelocityTracker.computeCurrentVelocity(1000);
			velocity = isHorizontal() ? mVelocityTracker.getXVelocity() : mVelocityTracker.getYVelocity();
		}
		boolean toOpen;
		if (Math.abs(velocity) > mMinFlingVelocity && open != 0)
			toOpen = Math.signum(velocity) == Math.signum(open);
		else
			toOpen = Math.abs(mOffset) > Math.abs(open) / 2;
		settleTo(toOpen ? open : 0);
	}

	/** Passes a tap on to the AdapterView (list) that holds this row as its item click. */
	private void performAdapterViewItemClick() {
		ViewParent p = getParent();
		while (p != null && !(p instanceof AdapterView))
			p = p.getParent();
		if (p == null)
			return;
		AdapterView<?> view = (AdapterView<?>) p;
		int position = view.getPositionForView(this);
		if (position != AdapterView.INVALID_POSITION) {
			view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position,
					view.getItemIdAtPosition(position));
		}
	}
}
