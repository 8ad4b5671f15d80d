/*
 * A ScrollView that stretches a chosen header view when the user pulls down while the content is
 * at the top, then animates it back on release. setZoomView finds the view and records its
 * laid-out height as initHeight; onFinishInflate takes the first child as contentView, and the
 * zoom handling is skipped until both are set. dispatchTouchEvent grows the header's layout height
 * by a fraction of the finger travel; that fraction shrinks once the header is stretched past a
 * quarter of its height. On release it posts an EndRunnable that eases the height back over
 * endTimer milliseconds. Optional listeners receive scroll changes and the pull's start, progress
 * and end.
 */
package com.sydaria.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.ScrollView;

public class PullZoomScrollView extends ScrollView {

    public static final String TAG = "[PullZoomScrollView]";

    private ScrollViewListener scrollViewListener = null;

    private View zoomView;
    private View contentView;
    /**
     * Fraction of finger travel added to the header height; reset to 0.5 on each release and
     * multiplied by 0.95 on each move while the stretch exceeds a quarter of initHeight.
     */
    private float MOVE_FACTOR = 0.5f;
    private int resId = 0;
    /**
     * Header height measured after first layout; zero until then.
     */
    private int initHeight = 0;
    private ViewGroup.LayoutParams zoomLayout;
    private boolean isZoom = false;
    private float startY = 0f;
    private float touchY = 0f;
    /**
     * Starts true and is cleared only by a move made while not at the top; release runs the shrink
     * animation only when it is set.
     */
    private boolean isMoved = true;
    /**
     * Whether moves may stretch the header, which needs the scroll position to be at the top.
     */
    private boolean isCanMoved = false;
    /**
     * When true and the content is scrolled to its bottom, touches are not intercepted, so
     * children receive them.
     */
    private boolean isBottomTouch = true;
    /**
     * Duration in milliseconds of the shrink animation.
     */
    private long endTimer = 100;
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
		int action = ev.getAction();
		// Without both views there is nothing to zoom, so plain scrolling applies.
		if (zoomView == null || contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                touchY = ev.getY();
                isCanMoved = isMovedTop();
                // A header left stretched from an earlier gesture snaps back to its base height
                // before the new one begins.
                if (zoomLayout != null && zoomLayout.height != initHeight) {
                    zoomLayout.height = initHeight;
                    zoomView.setLayoutParams(zoomLayout);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                MOVE_FACTOR = 0.5f;
                if (isMoved) {
                	new EndRunnable().startEndAnimation(endTimer);
                	// The ending callback fires only when the finger travelled more than 100 px
                	// vertically from the down point; touchY is cleared afterwards.
                	if (endingListener != null && Math.abs((touchY - ev.getY())) > 100) {
                		endingListener.endingScorll(zoomView);
                	}
                }
                touchY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoom) {
                    break;
                }
                // A gesture that began away from the top keeps checking; once scrollY is 0, this
                // move becomes the starting point and the next move stretches.
                if (!isCanMoved) {
                    isCanMoved = isMovedTop();
                    startY = ev.getY();
                    isMoved = false;
                    break;
                }
                if (MOVE_FACTOR <= 0.0f) {
                    return super.dispatchTouchEvent(ev);
                }
                float currentY = ev.getY();
                // Example: a 40 px downward move with factor 0.5 adds 20 px to the height; an
                // upward move gives a negative value that shrinks it.
                float moveY = (currentY - startY);
                float upY = moveY * MOVE_FACTOR;
                // Once the stretch exceeds a quarter of initHeight, e.g. 50 px on a 200 px header,
                // each move cuts the factor by 5%, so pulling gets stiffer.
                if (Math.abs((zoomLayout.height - initHeight)) > (initHeight / 4)) {
                    MOVE_FACTOR *= 0.95f;
                    if (MOVE_FACTOR < 0) {
                        MOVE_FACTOR = 0f;
                    }
                }
                zoomLayout.height = (int) (zoomLayout.height + upY);
                // The params always hold the new height, but the view is relaid out only at or
                // above the base height; a smaller value is reset on the next down event.
                if (zoomLayout.height >= initHeight) {
                    zoomView.setLayoutParams(zoomLayout);
                }
                startY = currentY;
                isMoved = true;
                // Only downward moves notify; a move within 30 px of the down point counts as the
                // pull start, later ones as progress.
                if (moveY > 0 && endingListener != null) {
					if (Math.abs(touchY - ev.getY()) <= 30) {
						endingListener.onScrollStart(zoomView);
						break;
					}
					endingListener.onScroll(zoomView);
				}
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At the bottom of the content, with isBottomTouch set, children keep the touch stream
        // instead of this scroll view.
        if (isMovedBottom() && isBottomTouch) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public PullZoomScrollView(Context context) {
        super(context);
    }

    public PullZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call this after inflation, because it looks the view up among this view's descendants; the
     * base height is read on the next global layout.
     */
    public void setZoomView(int id) {
        this.resId = id;
        zoomView = findViewById(resId);
        zoomLayout = zoomView.getLayoutParams();
        if (zoomLayout == null) {
            zoomView = null;
        }
        if (zoomView != null) {
            // The listener removes itself on its first call, so the height is captured once.
            zoomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
				@Override
                public void onGlobalLayout() {
                    zoomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Stores the measured height in the params, so stretching adds to a pixel
                    // value rather than a match or wrap constant.
                    zoomLayout.height =  zoomView.getHeight();
                    initHeight = zoomLayout.height;
                }
            });
        }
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
        // Only the first child is treated as content, since a ScrollView hosts a single child.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }
    private boolean isMovedTop() {
        return getScrollY() == 0;
    }
    private boolean isMovedBottom() {
		// True when the content's height fits within the visible bottom edge at the current scroll
		// offset.
		return contentView != null && contentView.getHeight() <= getHeight() + getScrollY();
	}

    public interface ScrollViewListener {
        void onScrollChanged(PullZoomScrollView scrollView,
                             int x, int y, int oldx, int oldy);

    }
    
    public interface OnEndingScroll{
    	void onScroll(View view);
    	void onScrollStart(View view);
    	void endingScorll(View view);
    }
    
    private OnEndingScroll endingListener;
    
    public void setOnEndingListener(OnEndingScroll listener) {
    	this.endingListener = listener;
	}

	/**
	 * Shrinks the header from its released height back to initHeight by reposting itself each
	 * frame; each release creates a new instance.
	 */
	private class EndRunnable implements Runnable {

        private long startTime = 0l;
        private float mStepSize = 0f;
        private long durtime = 0;
        /**
         * Quintic ease-out: (t-1)^5 + 1 is 0 at t=0 and 1 at t=1, fast at first and then slowing.
         */
        private final Interpolator sInterpolator = new Interpolator() {
            public float getInterpolation(float t) {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        };

        private void abordAnimation() {
            isFinished = true;
        }

        private boolean isFinished = false;

        private boolean isFinished() {
            return isFinished;
        }

        @SuppressWarnings("deprecation")
		@Override
        public void run() {
            if (zoomView != null && zoomLayout != null) {
                // A header at or below its base height has nothing to animate, so the run ends.
                if (zoomLayout.height > initHeight) {
                    if (!isFinished()) {
                        // Uptime clock, the same one that set startTime.
                        float time = (float) SystemClock.uptimeMillis() - (float) startTime;
                        // Example: released at 300 px on a 200 px base gives step 1.5; halfway
                        // through, the curve is 0.96875, so the ratio is 1.5 - 0.5*0.96875 =
                        // 1.015625 and the height is 203 px.
                        float percent = time / durtime;
                        float raio = mStepSize - ((mStepSize - 1.0f) * sInterpolator.getInterpolation(percent));
                        // Stops once the ratio reaches 1, setting the height to initHeight exactly.
                        if (raio > 1.0f) {
                            zoomLayout.height = (int) (initHeight * raio);
                            zoomView.setLayoutParams(zoomLayout);
                            PullZoomScrollView.this.post(this);

                        } else {
                            zoomLayout.height = initHeight;
                            zoomView.setLayoutParams(zoomLayout);
                        }
                    }
                } else {
                    abordAnimation();
                }
            }
        }

        @SuppressWarnings("deprecation")
		public void startEndAnimation(long time) {
            if (zoomView != null) {
                isFinished = false;
                durtime = time;
                startTime = SystemClock.uptimeMillis();
                // The starting scale is the released height divided by the base height.
                mStepSize = (float) zoomLayout.height / initHeight;
                PullZoomScrollView.this.post(this);
            }
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Forwards every scroll change to the listener after the default handling.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
    
}
