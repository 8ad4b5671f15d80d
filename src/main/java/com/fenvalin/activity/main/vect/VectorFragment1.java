/*
 * Shows a single full-screen guide image. onCreateView returns an empty RelativeLayout, and
 * onViewCreated then fills it with an ImageView that stretches the vect1 drawable to both edges
 * (FIT_XY, so the aspect ratio is not kept). configServ returns null, so this page has no server.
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

/**新手指引的菜单*/
public class VectorFragment1 extends BaseFragment{
	
	private RelativeLayout rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = new RelativeLayout(mContext);
		
		return rootView;
	}
	
	@Override
	protected Server configServ() {
		return null;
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
		img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vect1));
		
		// The view passed in is the RelativeLayout returned by onCreateView, so this check passes
		// here and the image is added.
		if (view instanceof RelativeLayout) {
			((RelativeLayout) view).addView(img);
		}
	}
}
