/*
 * Flies a small icon from one view to another inside a temporary overlay on the activity's window.
 * The constructor records both views' window positions and creates the icon; setDrawer can swap
 * its image before setAnim runs. setAnim adds a full-window transparent layout to the decor view,
 * places the icon at the start point and plays three translations together: a 30 dp rise, a linear
 * horizontal move, and an accelerating fall to the end point. When the set ends, the icon and the
 * overlay are removed again. The expected order is constructor, optional setDrawer, then setAnim.
 */
package com.fenvalin.activity.tab.group;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;

public class GroupCartAnimation {

	private ViewGroup anim_mask_layout;
	private Activity activity;
	/**
	 * Window coordinates of the start and end points; the start x is shifted to the source view's
	 * horizontal center.
	 */
	private int []start_location=new int[2];
	private int []end_location=new int[2];
	private View sign;
	
	/**
	 * If any argument is null the constructor returns early, leaving activity and sign unset.
	 */
	public GroupCartAnimation(Activity context,View input_position,View output_position){
		if(context==null || !(context instanceof Activity) 
				|| input_position==null || output_position==null){
			return;
		}
		this.activity=context;
		input_position.getLocationInWindow(start_location);
		output_position.getLocationInWindow(end_location);
		
		// Only x is centered: a source at x 100 with width 60 starts the icon at 130, while y
		// stays at the view's top edge.
		start_location[0]=start_location[0]+(input_position.getWidth()/2);
		
		sign=new ImageView(context);
		sign.setBackgroundResource(R.drawable.ic_launcher);
	}
	
	/**
	 * A resid of 0 is ignored and the current image is kept; returning this allows chaining before
	 * setAnim.
	 */
	public GroupCartAnimation setDrawer(int resid){
		if(sign!=null &&  resid!=0){
			sign.setBackgroundResource(resid);
		}
		return this;
	}
	
	// 创建动画层
	private ViewGroup createAnimLayout() {
		// The overlay goes on the window's decor view, so it spans the whole window and the icon
		// can cross other views' bounds.
		ViewGroup rootView = (ViewGroup) this.activity.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this.activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	
	// 将商品增加到宿主动画层
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The icon is sized 24 by 22 dp and placed at the start point through its left and top
		// margins.
		lp.width=DensityUtil.dip2px(this.activity, 24);
		lp.height=DensityUtil.dip2px(this.activity, 22);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		vg.addView(view);
		return view;
	}

	public void setAnim() {
        anim_mask_layout=null;
		anim_mask_layout = createAnimLayout();
		View view = addViewToAnimLayout(anim_mask_layout,
				sign, start_location);
		
		// Example: start x 130 and end x 430 give moveX 300; start y 800 and end y 100 give moveY
		// -700.
		int moveX = -start_location[0] + end_location[0];
		int moveY = end_location[1] - start_location[1];
		
		// 先上抛，再水平移动并加速落到终点
		TranslateAnimation translateAnimationY1 = new TranslateAnimation(0,0,0,-DensityUtil.dip2px(this.activity, 30));
		translateAnimationY1.setInterpolator(new DecelerateInterpolator());
		translateAnimationY1.setRepeatCount(0);
		translateAnimationY1.setFillAfter(true);
		translateAnimationY1.setDuration(300);
		
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, moveX,0,0 );
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		translateAnimationX.setDuration(900);
		
		// The fall adds back the 30 dp of the rise, so the net vertical shift equals moveY: with
		// 30 dp at 90 px, -90 + (-700 + 90) = -700.
		TranslateAnimation translateAnimationY=new TranslateAnimation(0,0, 0, moveY+DensityUtil.dip2px(this.activity, 30));
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationY.setFillAfter(true);
		// The fall starts at 300 ms, when the rise ends, and lasts 600 ms, so it ends at 900 ms
		// together with the horizontal move.
		translateAnimationY.setStartOffset(300);
		translateAnimationY.setDuration(600);

		// false keeps each translation's own interpolator instead of sharing one across the set.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY1);
		set.addAnimation(translateAnimationX);
		set.addAnimation(translateAnimationY);
		view.startAnimation(set);
		
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing the icon and then the overlay leaves the decor view as it was before
				// setAnim.
				if(anim_mask_layout!=null && sign!=null){
					anim_mask_layout.removeView(sign);
					((ViewGroup) activity.getWindow().getDecorView()).removeView(anim_mask_layout);
				}
			}
		});
	}
}
