/*
 * A composite tile for one product: it inflates order_fruit_view into itself and exposes the icon
 * image, a quantity label and three badge icons. Every constructor ends in initView, so the child
 * views exist before any setter runs.
 */
package com.fenvalin.activity.suborder.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.R;

public class FruitImageView extends RelativeLayout {
	private ImageView mIvIcon;/***商品图标**/
	private ImageView mIvpresell;/**预售图标**/
	private ImageView mIvAdd;/**买/送图标**/
	private ImageView mIvLimit;/**限购图标**/
	
	private TextView mTvNum;/**商品数量**/

	public FruitImageView(Context context) {
		this(context, null);
	}

	public FruitImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FruitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// The layout is inflated without a root and then added, so its root gets the default
		// addView parameters rather than the ones declared in the XML.
		View view = inflate(context, R.layout.order_fruit_view, null);
		mIvIcon = (ImageView) view.findViewById(R.id.iv_fruit_icon);
		mIvpresell = (ImageView) view.findViewById(R.id.iv_fruit_ys);
		mIvAdd = (ImageView) view.findViewById(R.id.iv_fruit_add);
		mIvLimit=(ImageView) view.findViewById(R.id.iv_fruit_limit);
		mTvNum = (TextView) view.findViewById(R.id.tv_fruit_num);

		addView(view);
	}

	/**
	 * 设置商品数量
	 * 
	 * @param num
	 */
	public void setData(String num) {
		mTvNum.setText(num);
		
		// num must be decimal integer text, or parseInt throws NumberFormatException. "3" shows
		// the label, while "1" or "0" hides it.
		if(Integer.parseInt(num)>1){
			mTvNum.setVisibility(View.VISIBLE);
		}else{
			mTvNum.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 产品是否预售
	 * @param MaxWidth 图标最大宽度
	 * @param MaxHeight 图标最大高度
	 */
	public void isUnified(int MaxWidth,int MaxHeight){
		// No method here hides the badges again, so a reused tile keeps the badges turned on
		// earlier.
		mIvpresell.setMaxWidth(MaxWidth);
		mIvpresell.setMaxHeight(MaxHeight);
		mIvpresell.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取图片
	 */
	public ImageView getImageView(){
		return mIvIcon;
	}
	
	/**
	 * 如果产品赠送，设置购买或赠送图标
	 * @param MaxWidth 图标最大宽度
	 * @param MaxHeight 图标最大高度
	 */
	public void setImage(int MaxWidth,int MaxHeight){
		// The maximum width and height only limit the drawable when adjustViewBounds is enabled on
		// the ImageView.
		mIvAdd.setMaxWidth(MaxWidth);
		mIvAdd.setMaxHeight(MaxHeight);
		mIvAdd.setVisibility(View.VISIBLE);
	}

	/**
	 * 如果产品限购，设置限购图标
	 * @param MaxWidth 图标最大宽度
	 * @param MaxHeight 图标最大高度
	 */
	public void setLimit(int MaxWidth,int MaxHeight){
		mIvLimit.setMaxWidth(MaxWidth);
		mIvLimit.setMaxHeight(MaxHeight);
		mIvLimit.setVisibility(View.VISIBLE);
	}
}
