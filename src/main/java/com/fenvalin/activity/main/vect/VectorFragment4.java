/*
 * Shows the closing guide page: a full-screen vect3 image with a button pinned at the bottom
 * centre. Tapping the button opens TabActivity and finishes the host activity, so the guide cannot
 * be returned to with Back. onCreateView only supplies the empty RelativeLayout, and onViewCreated
 * fills it. No server is used.
 */
package com.fenvalin.activity.main.vect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvalin.BaseFragment;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.httpEry.Server;

public class VectorFragment4 extends BaseFragment {
	
	
	private RelativeLayout rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = new RelativeLayout(mContext);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		configView(view);
	}
	
    @SuppressLint("NewApi")
	private void configView(View view) {
		ImageView img = new ImageView(mContext);
		RelativeLayout.LayoutParams rllp_img =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		img.setLayoutParams(rllp_img);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vect3));
		
		if (view instanceof RelativeLayout) {
			((RelativeLayout) view).addView(img);
		}
		
		
		
		Button btn_site = new Button(mContext);
		btn_site.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_site));
		
		// The button is 130×35 dp, converted to pixels so that it keeps the same physical size on
		// every screen density.
		RelativeLayout.LayoutParams rllp_btn =  new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 130),DensityUtil.dip2px(mContext, 35));
		rllp_btn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rllp_btn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom margin is three times margin_more, which lifts the button above the bottom
		// edge. The left margin uses padding_biggest and the other sides use margin_more.
		rllp_btn.setMargins((int)getResources().getDimension(R.dimen.padding_biggest),(int)getResources().getDimension(R.dimen.margin_more),(int)getResources().getDimension(R.dimen.margin_more),(int)getResources().getDimension(R.dimen.margin_more)*3);
		
		btn_site.setLayoutParams(rllp_btn);
		
		if (view instanceof RelativeLayout) {
			((RelativeLayout) view).addView(btn_site);
		}
		
		btn_site.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mContext is finished right after TabActivity starts, which removes the hosting
				// guide activity from the back stack.
				startActivity(new Intent(mContext,TabActivity.class));
				mContext.finish();	
			}
		});
	}

	@Override
	protected Server configServ() {
		return null;
	}

}
