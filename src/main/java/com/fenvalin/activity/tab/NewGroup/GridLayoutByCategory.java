/*
 * A GridLayout that builds its children from a BaseAdapter instead of XML. setAdapter stores the
 * adapter and calls notifyDataSetChanged, which removes every child and adds getCount() + 1 views
 * from the adapter, in order. The extra view is one more than the adapter reports. It also keeps
 * ACTION_MOVE events from reaching children, and offers density-based dp/px conversion helpers.
 */
package com.fenvalin.activity.tab.NewGroup;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridLayout;

import com.fenvalin.Utils.LogUtils;

public class GridLayoutByCategory extends GridLayout {

	private Context mContext;
	private int imgres;
	private BaseAdapter mAdapter;

	private int mScreenSizeWidth;

	final static String TAG = "[GridLog]";

	public void setScreenSizeWidth(int mScreenSizeWidth) {
		this.mScreenSizeWidth = mScreenSizeWidth;
	}

	@Override
	public void setColumnCount(int columnCount) {
		super.setColumnCount(columnCount);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public GridLayoutByCategory(Context context, int imgres) {
		super(context);
		this.mContext = context;
		this.imgres = imgres;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.mAdapter = adapter;
		notifyDataSetChanged();
	}

	public GridLayoutByCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public GridLayoutByCategory(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * Rounds to nearest by adding 0.5 before truncating; at density 2.0, 10.3 dp gives 20.6 + 0.5
	 * = 21.1, returned as 21.
	 */
	public static int dip2px(Context context, double dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding; at density 2.0, 31 px gives 15.5 + 0.5 = 16.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public void notifyDataSetChanged() {
		WindowManager wm = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			// Children are rebuilt on every call, and getView always receives a null convertView,
			// so nothing is recycled.
			this.removeAllViews();

			int hgap = 0;
			// 多出的一项为分类默认图片
			for (int i = 0; i < mAdapter.getCount() + 1; i++) {
				View v = mAdapter.getView(i, null, this);

				LogUtils.d("notifyDataSetChanged", "执行");
				// 奇数位置的子View设置左边距
				if (i % 2 != 0) {
					// The cast needs the child's layout params to be margin params; with hgap at
					// 0, odd positions get a zero left margin.
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v
							.getLayoutParams();
					params.setMargins(hgap, 0, 0, 0);
					v.requestLayout();
				}

				// 将子View加入组中
				addView(v);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false for moves means children never receive drag events, while down and up
		// events still go through normal dispatch.
		if(ev.getAction()==MotionEvent.ACTION_MOVE){
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
