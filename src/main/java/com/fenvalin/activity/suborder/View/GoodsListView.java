/*
 * A RelativeLayout subclass whose constructors each pass their arguments unchanged to the matching
 * platform constructor and add no children.
 */
package com.fenvalin.activity.suborder.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.activity.tab.NewGroup.PercentRelativeLayout;

public class GoodsListView extends RelativeLayout {
	private TextView mType;
	public GoodsListView(Context context) {
		super(context);
	}

	public GoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoodsListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The four-argument RelativeLayout constructor exists only from API level 21, so this
	 * constructor may only be called on Lollipop or later.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GoodsListView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	private void initView(Context context){
		mType=new TextView(context);
		new PercentRelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}
		
	/**
	 * 设置产品图片
	 */
	public void setImage(){
		
	}
	
	/**
	 * 设置产品类型
	 */
	public void setGoodsType(){
		
	}
	
	/**
	 * 设置产品数量（打包）
	 */
	public void setGoodsNum(){
		
	}
}
