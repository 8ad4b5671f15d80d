package com.sydaria.view.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sydaria.view.ExtendedListView;

/**
 * Pull-to-zoom list: the root view is a list (an ExtendedListView, or the list of attr
 * rootViewResource) whose first row is the header: the zoom view with the header view over it.
 * Pulling down at the top of the list makes that row taller; with parallax on, the header moves
 * slower than the list when the list scrolls up.
 */
public class PullToZoomListViewEx extends PullToZoomBase<ListView> implements
		AbsListView.OnScrollListener {

	/** Time in ms for the header to get back to its size. */
	private static final long RESET_DURATION = 200;

	private FrameLayout mHeaderContainer;
	private int mHeaderHeight;
	private ValueAnimator mResetAnimator;

	public PullToZoomListViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRootView.setOnScrollListener(this);
		mHeaderContainer = new FrameLayout(getContext());
		if (mZoomView != null) {
			mHeaderContainer.addView(mZoomView);
		}
		if (mHeaderView != null) {
			mHeaderContainer.addView(mHeaderView);
		}
		mRootView.addHeaderView(mHeaderContainer);
	}

	@Override
	protected ListView createRootView(Context context, AttributeSet attrs, int rootViewResId) {
		if (rootViewResId != 0) {
			return (ListView) LayoutInflater.from(context).inflate(rootViewResId, null, false);
		}
		ListView listView = new ExtendedListView(context, attrs);
		// Not this view's id: the list is built from the same attributes.
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRootView.setAdapter(adapter);
	}

	/** The list's scroll listener (parallax); a new listener of the list should pass calls on. */
	public AbsListView.OnScrollListener getOnScrollListener() {
		return this;
	}

	/** Size of the header row at rest. */
	public void setHeaderViewSize(int width, int height) {
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(width, height));
		mHeaderHeight = height;
	}

	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Without setHeaderViewSize the header's size is its first laid-out height.
		if (mHeaderHeight == 0) {
			mHeaderHeight = mHeaderContainer.getHeight();
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListAdapter adapter = mRootView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = mRootView.getChildAt(0);
		return mRootView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	protected void pullHeaderToZoom(int newScrollValue) {
		if (mResetAnimator != null) {
			mResetAnimator.cancel();
		}
		setHeaderHeight(Math.abs(newScrollValue) + mHeaderHeight);
	}

	@Override
	protected void smoothScrollToTop() {
		mResetAnimator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
		mResetAnimator.setDuration(RESET_DURATION);
		mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mResetAnimator.start();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mZoomView == null || !isParallax) {
			return;
		}
		// How far the header row has gone up out of the list.
		float gone = mHeaderHeight - mHeaderContainer.getBottom();
		if (firstVisibleItem == 0 && gone > 0 && gone < mHeaderHeight) {
			mHeaderContainer.scrollTo(0, -(int) (0.65f * gone));
		} else if (mHeaderContainer.getScrollY() != 0) {
			mHeaderContainer.scrollTo(0, 0);
		}
	}
}
