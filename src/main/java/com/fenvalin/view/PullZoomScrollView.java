/*
 * Grows a chosen zoom view while the scroll view is pulled down from its top, then animates it
 * back. dispatchTouchEvent follows each gesture, adding a damped share of finger travel to the
 * zoom view's layout height. On release EndRunnable reposts itself each frame, easing the height
 * back to initHeight. setZoomView must be called after inflation, and initHeight is only known
 * after the first layout; until zoomView and contentView both exist, touches go straight to
 * ScrollView.
 */
package com.fenvalin.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.ScrollView;

/**
 * 下拉时放大顶部视图、松手后回弹的ScrollView
 */
public class PullZoomScrollView extends ScrollView {
	public static final String TAG = "[PullZoomScrollView]";

	private OnEndingScroll endingListener;
	private View zoomView;

	private View contentView;
	/**
	 * Share of finger travel added to the height; reset to 0.5 on every release and shrunk while
	 * over-zoomed.
	 */
	private float MOVE_FACTOR = 0.5f;

	private ViewGroup.LayoutParams zoomLayout;
	private int resId = 0;
	private int initHeight = 0;
	private boolean isZoom = false;

	private float startY = 0;
	private float touchY = 0;

	private boolean isMoved = true;
	private boolean isCanMoved = false;
	private boolean isBottomTouch = true;

	private long endTimer = 100l;

	public PullZoomScrollView(Context context) {
		super(context);
	}

	public PullZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isBottomTouch() {
		return isBottomTouch;
	}

	public void setBottomTouch(boolean isBottomTouch) {
		this.isBottomTouch = isBottomTouch;
	}

	public void setEndTimer(long endTimer) {
		this.endTimer = endTimer;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (zoomView != null && contentView != null) {
			switch (ev.getAction()) {

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				MOVE_FACTOR = 0.5f;
				// isMoved turns false on a move made away from the top and true on each resizing
				// move.
				if (isMoved) {
					new EndRunnable().startEndAnimation(endTimer);
					// endingScorll fires only if the finger ended more than 100 px from where it
					// went down.
					if (endingListener != null && Math.abs(touchY - ev.getY()) > 100)
						endingListener.endingScorll(zoomView);
				}
				touchY = 0;
			}
				break;
			case MotionEvent.ACTION_DOWN: {
				startY = ev.getY();
				touchY = ev.getY();
				// Zooming may start only when the gesture begins with the content scrolled to the
				// top.
				isCanMoved = isMovedTop();

				// A touch during the return animation snaps the view to rest; the posted
				// EndRunnable then sees height <= initHeight and stops.
				if (zoomLayout != null && zoomLayout.height != initHeight) {
					zoomLayout.height = initHeight;
					zoomView.setLayoutParams(zoomLayout);
				}
			}
				break;
			case MotionEvent.ACTION_MOVE: {
				if (isZoom) {
					break;
				}
				if (!isCanMoved) {
					// Once scrolling reaches the top, startY restarts here so the zoom begins
					// without a jump.
					isCanMoved = isMovedTop();
					startY = ev.getY();
					isMoved = false;
					break;
				}
				if (MOVE_FACTOR <= 0) {
					break;
				}
				float currentY = ev.getY();
				float dy = currentY - startY;
				// Example: a 20 px drag step at factor 0.5 adds 10 px.
				float move = dy * MOVE_FACTOR;

				// 放大超过初始高度的四分之一后逐渐减小阻尼系数
				if (Math.abs(zoomLayout.height - initHeight) > (initHeight / 4)) {
					// With initHeight 400, beyond 100 px of extra height each move multiplies the
					// factor by 0.95; 14 such moves take 0.5 to about 0.24.
					MOVE_FACTOR *= 0.95f;
					if (MOVE_FACTOR < 0) {
						MOVE_FACTOR = 0f;
					}
				}
				// Upward steps lower the stored height too, but the view is only re-laid out while
				// it is at least initHeight.
				zoomLayout.height += move;
				if (zoomLayout.height >= initHeight) {
					zoomView.setLayoutParams(zoomLayout);
				}
				// startY moves with each step, so dy is the travel since the last move event.
				startY = currentY;
				isMoved = true;
				if (dy > 0 && endingListener != null) {
					// Within 30 px of the down point onScrollStart is reported, beyond that
					// onScroll.
					if (Math.abs(touchY - ev.getY()) <= 30) {
						endingListener.onScrollStart(zoomView);
					} else {
						endingListener.onScroll(zoomView);
					}
				}
			}
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// At the bottom with isBottomTouch set, the scroll view never intercepts, leaving events
		// to its children.
		if (isMovedBottom() && isBottomTouch) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	private class EndRunnable implements Runnable {
		private long startTime = 0l;
		private float mStepSize = 0;
		private long durtime = 0;
		private boolean isFinished;

		private final Interpolator sInterpolator = new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				float result;
				input -= 1.0f;
				// f(t) = (t-1)^5 + 1 rises fast then settles: f(0)=0, f(0.5)=0.96875, f(1)=1.
				result = input * input * input * input * input + 1.0f;
				return result;
			}
		};

		private void abordAnimation() {
			isFinished = true;
		}

		private boolean isFinished() {
			return isFinished;
		}

		@Override
		public void run() {
			if (zoomView != null && zoomLayout != null) {
				if (zoomLayout.height <= initHeight || isFinished()) {
					abordAnimation();
				} else {
					// uptimeMillis counts elapsed time since boot, excluding deep sleep.
					long currentTime = SystemClock.uptimeMillis();
					float deltaT = (currentTime - startTime) / (float) durtime;
					float interputed = sInterpolator.getInterpolation(deltaT);
					// Scale eases from mStepSize down to 1; a 600 px view over a 400 px rest gives
					// 1.5, and at t=0.5 scale is about 1.016, height 406.
					float scale = mStepSize - (mStepSize - 1) * interputed;
					// When t passes 1 the interpolation exceeds 1, scale falls to 1 or below, the
					// height is set to initHeight and the loop stops posting.
					if (scale > 1) {
						zoomLayout.height = (int) (scale * initHeight);
						zoomView.setLayoutParams(zoomLayout);
						post(this);
					} else {
						zoomLayout.height = initHeight;
						zoomView.setLayoutParams(zoomLayout);
					}
				}
			}
		}

		public void startEndAnimation(long endTime) {
			if (zoomView != null) {
				isFinished = false;
				this.durtime = endTime;
				startTime = SystemClock.uptimeMillis();
				mStepSize = (float) zoomLayout.height / initHeight;
				post(this);
			}
		}
	}

	public void setZoomView(int id) {
		resId = id;
		zoomView = findViewById(resId);
		// The id must name a view already inside this scroll view.
		zoomLayout = zoomView.getLayoutParams();
		if (zoomLayout == null)
			zoomView = null;
		if (zoomView != null)
			zoomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed at once, so the resting height is taken only from the first layout
					// pass.
					zoomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					zoomLayout.height = zoomView.getHeight();
					initHeight = zoomLayout.height;
				}
			});
	}

	public boolean isMoved() {
		return isMoved;
	}

	public void setMoved(boolean isMoved) {
		this.isMoved = isMoved;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			// The first child is the content measured by isMovedBottom.
			contentView = getChildAt(0);
		}
	}

	private boolean isMovedTop() {
		return getScrollY() == 0;
	}

	private boolean isMovedBottom() {
		// True when the visible bottom reaches or passes the content's end.
		return contentView.getHeight() <= getHeight() + getScrollY();
	}

	public void setOnEndingListener(OnEndingScroll endingListener) {
		this.endingListener = endingListener;
	}

	public interface OnEndingScroll {

		void endingScorll(View v);

		void onScrollStart(View v);

		void onScroll(View v);
	}

}
