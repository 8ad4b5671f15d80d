/*
 * Makes one child per adapter item up front and lays them end to end along the scroll axis, then
 * moves them by scrolling this view itself, so scrollX (or scrollY when vertical) is the scroll
 * position. Every change of that position goes through setScrollPos, which clamps it and makes the
 * item whose anchor is nearest the selected one, refreshing alphas. Drags move it directly; a
 * release starts the Scroller, whose X axis carries the position for both orientations, and
 * computeScroll steps it until endScroll reports the settled item. A data change rebuilds every
 * child and keeps the selection within the new count.
 */
package com.sydaria.view.wheelView;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * A row (or, for WheelView, a column) of the adapter's item views that the user drags or flings;
 * when the scroll stops it settles on the nearest item, which becomes the selected item, and the
 * OnEndFlingListener is told. With slot in center (the default) the selected item sits in the
 * middle; without it the items start at the leading edge and the selected item is the one at
 * that edge. A tap on an item calls the OnItemClickListener.
 * Attributes (styleable Gallery): gravity (place of the items across the scroll axis), spacing
 * (between items), animationDuration (of the settle scroll), unselectedAlpha (alpha of the items
 * other than the selected one).
 */
public class TosGallery extends TosAdapterView<Adapter> {

	/** Called when a drag or fling has settled on an item. */
	public interface OnEndFlingListener {
		/**
		 * Called from endScroll after the position is clamped and the selection updated; a settle
		 * that starts at its target calls it at once.
		 */
		void onEndFling(TosGallery v);
	}

	/**
	 * Adds nothing to the base params; since checkLayoutParams accepts only this type, other
	 * params of added children are converted through generateLayoutParams.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	private Adapter mAdapter;
	/**
	 * Registered on the adapter by setAdapter and removed when another adapter is set; a change
	 * and an invalidation both rebuild every child.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildChildren();
		}

		@Override
		public void onInvalidated() {
			rebuildChildren();
		}
	};

	private boolean mVertical = false;
	/**
	 * When true an item's anchor puts its middle at the middle of the inner area, so the scroll
	 * range runs from the first item's anchor to the last's and can start below zero.
	 */
	private boolean mSlotInCenter = true;
	private int mGravity;
	private int mSpacing;
	private int mAnimationDuration;
	private float mUnselectedAlpha;
	/**
	 * Child index of the selected item, kept by setScrollPos as the nearest anchor;
	 * INVALID_POSITION only while there are no children.
	 */
	private int mSelectedPosition = INVALID_POSITION;
	private OnEndFlingListener mOnEndFlingListener;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX, mDownY, mLastPos;
	/**
	 * True while a drag owns the gesture; touchDown also sets it when the scroller was still
	 * moving.
	 */
	private boolean mDragging = false;
	/**
	 * True from the start of a settle or fling until endScroll, so computeScroll reports each
	 * scroll's end only once.
	 */
	private boolean mSettling = false;

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, com.sydaria.R.styleable.Gallery);
		mGravity = a.getInt(com.sydaria.R.styleable.Gallery_gravity, Gravity.CENTER);
		mAnimationDuration = a.getInt(com.sydaria.R.styleable.Gallery_animationDuration, 400);
		mSpacing = a.getDimensionPixelOffset(com.sydaria.R.styleable.Gallery_spacing, 0);
		// A default of 1 leaves the other items fully opaque.
		mUnselectedAlpha = a.getFloat(com.sydaria.R.styleable.Gallery_unselectedAlpha, 1f);
		a.recycle();
		mScroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
		mMinFlingVelocity = conf.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = conf.getScaledMaximumFlingVelocity();
	}

	/** Scrolls up and down instead of sideways (WheelView). */
	protected void setVertical(boolean vertical) {
		mVertical = vertical;
		requestLayout();
	}

	public void setSlotInCenter(boolean slotInCenter) {
		mSlotInCenter = slotInCenter;
		requestLayout();
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// Reset before rebuildChildren, which turns a negative position into 0, so new data starts
		// on its first item.
		mSelectedPosition = INVALID_POSITION;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		rebuildChildren();
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** Makes one child view per adapter item; the selected position stays, within the new count. */
	private void rebuildChildren() {
		// A running settle or fling is stopped without endScroll, so no end is reported for it.
		mScroller.forceFinished(true);
		mSettling = false;
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each item's view is made anew with no convert view, so nothing is reused across
			// rebuilds.
			addView(mAdapter.getView(i, null, this));
		}
		if (count == 0) {
			mSelectedPosition = INVALID_POSITION;
		} else if (mSelectedPosition < 0) {
			mSelectedPosition = 0;
		} else if (mSelectedPosition >= count) {
			// Example: selected 7 and a new count of 5 gives 4.
			mSelectedPosition = count - 1;
		}
		applyAlpha();
		requestLayout();
	}

	private void applyAlpha() {
		for (int i = 0; i < getChildCount(); i++) {
			// Child index equals adapter position, since children are added in adapter order.
			getChildAt(i).setAlpha(i == mSelectedPosition ? 1f : mUnselectedAlpha);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxW = 0, maxH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			maxW = Math.max(maxW, child.getMeasuredWidth());
			maxH = Math.max(maxH, child.getMeasuredHeight());
		}
		// Wraps the largest child plus padding, limited by the spec through resolveSize.
		int w = resolveSize(Math.max(maxW + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
				widthMeasureSpec);
		int h = resolveSize(Math.max(maxH + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()),
				heightMeasureSpec);
		setMeasuredDimension(w, h);
		// Again within the own size, so that match_parent items fill it.
		int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), ws, hs);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pl = getPaddingLeft();
		int pt = getPaddingTop();
		int innerW = r - l - pl - getPaddingRight();
		int innerH = b - t - pt - getPaddingBottom();
		// Each child starts where the previous one ended plus mSpacing; for example, children 100
		// and 80 wide with spacing 10 start at 0 and 110.
		int pos = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (mVertical) {
				int left;
				int hg = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				if (hg == Gravity.LEFT)
					left = pl;
				else if (hg == Gravity.RIGHT)
					left = pl + innerW - cw;
				else
					left = pl + (innerW - cw) / 2;
				child.layout(left, pt + pos, left + cw, pt + pos + ch);
				pos += ch + mSpacing;
			} else {
				int top;
				int vg = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
				if (vg == Gravity.TOP)
					top = pt;
				else if (vg == Gravity.BOTTOM)
					top = pt + innerH - ch;
				else
					top = pt + (innerH - ch) / 2;
				child.layout(pl + pos, top, pl + pos + cw, top + ch);
				pos += cw + mSpacing;
			}
		}
		// At rest the view snaps to the selected item's anchor, so a new layout keeps that item in
		// its slot; during a drag or scroll only the current position is clamped to the new range.
		if (!mDragging && mScroller.isFinished()) {
			setScrollPos(getAnchor(mSelectedPosition));
		} else {
			setScrollPos(getScrollPos());
		}
	}

	private int getScrollPos() {
		return mVertical ? getScrollY() : getScrollX();
	}

	private int getInnerLength() {
		return mVertical ? getHeight() - getPaddingTop() - getPaddingBottom()
				: getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * Measured from the padding edge, matching the scroll position: at scroll 0 the first child
	 * sits at the leading padding edge.
	 */
	private int getChildStart(View child) {
		return mVertical ? child.getTop() - getPaddingTop() : child.getLeft() - getPaddingLeft();
	}

	private int getChildLength(View child) {
		return mVertical ? child.getHeight() : child.getWidth();
	}

	/** Largest scroll when the items start at the leading edge. */
	private int getEdgeMaxScroll() {
		int count = getChildCount();
		if (count == 0)
			return 0;
		View last = getChildAt(count - 1);
		// Example: the last child ends at 500 and the inner length is 300, giving 200; 0 when all
		// items fit.
		return Math.max(0, getChildStart(last) + getChildLength(last) - getInnerLength());
	}

	/** Scroll position at which the item at position is the selected one. */
	private int getAnchor(int position) {
		// Out-of-range positions, INVALID_POSITION among them, give 0.
		if (position < 0 || position >= getChildCount())
			return 0;
		View child = getChildAt(position);
		if (mSlotInCenter)
			return getChildStart(child) + getChildLength(child) / 2 - getInnerLength() / 2;
		// The anchor is the child's start, capped so the last items cannot scroll past the end.
		return Math.min(getChildStart(child), getEdgeMaxScroll());
	}

	private int getMinScroll() {
		return mSlotInCenter ? getAnchor(0) : 0;
	}

	private int getMaxScroll() {
		return mSlotInCenter ? getAnchor(getChildCount() - 1) : getEdgeMaxScroll();
	}

	/** Position of the item whose anchor is nearest to the scroll position pos. */
	private int getNearestPosition(int pos) {
		// Strict comparison keeps the lower index on ties; with no children the result stays
		// INVALID_POSITION.
		int nearest = INVALID_POSITION;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			int d = Math.abs(getAnchor(i) - pos);
			if (d < best) {
				best = d;
				nearest = i;
			}
		}
		return nearest;
	}

	private void setScrollPos(int pos) {
		pos = Math.max(getMinScroll(), Math.min(getMaxScroll(), pos));
		if (mVertical)
			scrollTo(0, pos);
		else
			scrollTo(pos, 0);
		// The selection follows the scroll at every step, also mid-drag, so alphas change while
		// scrolling.
		int selected = getNearestPosition(pos);
		if (selected != mSelectedPosition) {
			mSelectedPosition = selected;
			applyAlpha();
		}
	}

	private void settleTo(int target) {
		// A target already reached ends at once, so the end listener is still called.
		if (target == getScrollPos()) {
			endScroll();
			return;
		}
		// The Scroller's X axis carries the position for both orientations; computeScroll reads
		// getCurrX.
		mScroller.startScroll(getScrollPos(), 0, target - getScrollPos(), 0, mAnimationDuration);
		mSettling = true;
		postInvalidateOnAnimation();
	}

	private void fling(int velocity) {
		int start = getScrollPos();
		if (Math.abs(velocity) > mMinFlingVelocity) {
			// Velocity is negated because a finger moving toward larger coordinates scrolls toward
			// smaller positions; the fling's end is then moved to the nearest anchor.
			mScroller.fling(start, 0, -velocity, 0, getMinScroll(), getMaxScroll(), 0, 0);
			// End the fling on an item.
			mScroller.setFinalX(getAnchor(getNearestPosition(mScroller.getFinalX())));
			mSettling = true;
			postInvalidateOnAnimation();
		} else {
			// Too slow to fling: settle on the nearest item.
			settleTo(getAnchor(getNearestPosition(start)));
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setScrollPos(mScroller.getCurrX());
			if (!mScroller.isFinished()) {
				postInvalidateOnAnimation();
				return;
			}
		}
		// On the step that reaches the end the scroller reports finished, so control falls through
		// here and endScroll runs; mSettling keeps later redraws from reporting again.
		if (mSettling && mScroller.isFinished()) {
			endScroll();
		}
	}

	private void endScroll() {
		mSettling = false;
		// Clamps again and refreshes the selection before the listener reads it.
		setScrollPos(getScrollPos());
		if (mOnEndFlingListener != null) {
			mOnEndFlingListener.onEndFling(this);
		}
	}

	private float axisPos(MotionEvent ev) {
		return mVertical ? ev.getY() : ev.getX();
	}

	/** Starts a drag once the move passes the touch slop along the scroll axis. */
	private boolean checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		float along = mVertical ? dy : dx;
		float across = mVertical ? dx : dy;
		// Needs both the slop and more movement along the axis than across, so mostly crossing
		// moves stay with the parent.
		if (Math.abs(along) > mTouchSlop && Math.abs(along) > Math.abs(across)) {
			mDragging = true;
			mLastPos = axisPos(ev);
			ViewParent parent = getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
		}
		return mDragging;
	}

	/** A touch down on a moving gallery stops it and takes the gesture. */
	private void touchDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mLastPos = axisPos(ev);
		// A touch that stops a running settle or fling counts as a drag at once, so it is taken
		// and not treated as a tap.
		mDragging = !mScroller.isFinished();
		mScroller.forceFinished(true);
		mSettling = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The tracker sees every event, also those children handle before a drag is intercepted,
		// so the release velocity covers the whole gesture.
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			// Intercepts the down only when it stopped a moving gallery; otherwise children get
			// it.
			return mDragging;
		case MotionEvent.ACTION_MOVE:
			return mDragging || checkStartDrag(ev);
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// When intercept took the down, touchDown already ran; a second call would clear
			// mDragging, since the scroller is now finished.
			if (!mDragging)
				touchDown(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging || checkStartDrag(ev)) {
				int delta = (int) (axisPos(ev) - mLastPos);
				// mLastPos advances by the whole applied delta only, so fractions cut by the cast
				// carry into the next move.
				mLastPos += delta;
				// Minus because moving the finger forward brings earlier items into view.
				setScrollPos(getScrollPos() - delta);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				// Pixels per second, capped at the system's maximum fling velocity.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				fling((int) (mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity()));
			} else {
				performTapClick(ev);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				settleTo(getAnchor(getNearestPosition(getScrollPos())));
			}
			return true;
		}
		return true;
	}

	/** Passes a tap on an item to the item click listener. */
	private void performTapClick(MotionEvent ev) {
		// Adds the scroll to get content coordinates, in which children are laid out; touches in
		// spacing or padding hit no child and call nothing.
		int x = (int) ev.getX() + getScrollX();
		int y = (int) ev.getY() + getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// The child index serves as the adapter position for the id.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// dispatchTouchEvent obtains a new tracker if the view is touched again.
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children added without params get wrap_content in both directions.
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
