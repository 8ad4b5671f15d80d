/*
 * Shows the final guide page, which is a single ImageView stretching the vect3 drawable across an
 * empty RelativeLayout. onCreateView creates the layout, and onViewCreated adds the image to it.
 * configServ returns null, so no server calls are made.
 */
package com.fenvalin.activity.main.vect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvalin.BaseFragment;
import com.fenvalin.R;
import com.fenvalin.httpEry.Server;

/**
 * 这个类是最后一个界面
 * 
 */

public class VectorFragment_end extends BaseFragment {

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
	
	private void configView(View view) {
		ImageView img = new ImageView(mContext);
		RelativeLayout.LayoutParams rllp_img =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		img.setLayoutParams(rllp_img);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vect3));
		
		// The guarded cast adds the image only when the root is a RelativeLayout, as onCreateView
		// provides.
		if (view instanceof RelativeLayout) {
			((RelativeLayout) view).addView(img);
		}
	}


	@Override
	protected Server configServ() {
		return null;
	}
}
