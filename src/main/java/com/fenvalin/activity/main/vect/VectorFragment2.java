/*
 * Shows a full-screen guide image: onCreateView builds an empty RelativeLayout and logs a marker,
 * then onViewCreated adds an ImageView that stretches the vect2 drawable to fill it. configServ
 * returns null, so no server is attached.
 */
package com.fenvalin.activity.main.vect;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvalin.BaseFragment;
import com.fenvalin.R;
import com.fenvalin.httpEry.Server;

public class VectorFragment2 extends BaseFragment {

	private RelativeLayout rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = new RelativeLayout(mContext);
		Log.i("TAG", "第二个");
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
		img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vect2));
		
		// The cast is guarded because configView only knows it was handed a View; in practice it
		// is the RelativeLayout from onCreateView.
		if (view instanceof RelativeLayout) {
			((RelativeLayout) view).addView(img);
		}
	}
}
