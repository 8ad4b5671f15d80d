/*
 * Small replacement of the Pull-to-refresh library (com.handmark.pulltorefresh.library), written
 * for this project: only the classes and members that the app calls. The view wraps a real list
 * view; pulling it down while the list is at its top calls the refresh listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** Pulling down from the top refreshes. */
		PULL_FROM_START,
		/** No pull refreshes. */
		MANUAL_REFRESH_ONLY
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far the finger must pull down, in dp, before letting go refreshes. */
	private static final int PULL_DISTANCE_DP = 64;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		// The wrapped view is made from the same attributes; only the wrapper takes their visibility.
		mRefreshableView.setVisibility(VISIBLE);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Makes the wrapped view, from the attributes of the layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Ends the refresh, so that the next pull refreshes again. */
	public void onRefreshComplete() {
		mRefreshing = false;
	}

	private boolean canPull() {
		return mMode == Mode.PULL_FROM_START && !mRefreshing && !mRefreshableView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && event.getY() - mInitialY > mTouchSlop && canPull()) {
				mBeingDragged = true;
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mBeingDragged = false;
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && event.getY() - mInitialY > mTouchSlop && canPull()) {
				mBeingDragged = true;
			}
			return mBeingDragged;
		case MotionEvent.ACTION_UP:
			if (mBeingDragged && event.getY() - mInitialY
					>= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density && canPull()) {
				mRefreshing = true;
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			}
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			return true;
		}
		return false;
	}
}
