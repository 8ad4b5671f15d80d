/*
 * A selectable row showing one shipping-date text. It inflates item_ship_date, adds it at full
 * width and wrapped height, and keeps its selected state in the check view inside.
 */
package com.fenvalin.activity.suborder.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.R;

/**
 * 配送时间
 *
 */
public class ShipdateView extends RelativeLayout{
	private LinearLayout mLlShipDate;//背景布局
	private View mVcheck;//选中按钮
	private TextView mTvShipDate;//日期

	public ShipdateView(Context context) {
		this(context, null);
	}

	public ShipdateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShipdateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		View view = inflate(context, R.layout.item_ship_date , null);
		mLlShipDate = (LinearLayout) view.findViewById(R.id.ll_ship_date);
		mVcheck = view.findViewById(R.id.v_ship_date);
		mTvShipDate = (TextView) view.findViewById(R.id.tv_ship_date);

		// These explicit parameters replace the ones lost by inflating without a root, so the row
		// fills the parent's width.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
        
		addView(view, params);
	}
	
	public void setData(String txt){
        mTvShipDate.setText(txt);
	}
	/**
	 * 设置是否被选中
	 */
	@Override
	public void setSelected(boolean selected) {
        // Selection is stored on mVcheck, not on this layout, so only the check view's drawable
        // state changes. isSelected reads the value back from the same child.
        mVcheck.setSelected(selected);
	}
	
	/**
	 * 是否被选中
	 */
	@Override public boolean isSelected() {
        return mVcheck.isSelected();
	}
}
