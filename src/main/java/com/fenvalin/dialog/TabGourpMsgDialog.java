/*
 * Builds and shows a CustomDialog with post time and distance texts and two image buttons. Its
 * size is the screen minus two action bar heights and the status bar. One shared instance keeps
 * the last context and dialog, and show applies the same Activity check as the other dialogs here.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.sydaria.view.dialog.CustomDialog;

public class TabGourpMsgDialog implements OnClickListener {
	private Context mCtx;
	private CustomDialog dialog = null;

	/**
	 * The context argument is not used; every call returns the same instance.
	 */
	public static TabGourpMsgDialog getInstance(Context context) {
		return TabGourpMsgDialogInstance.t;
	}

	private static class TabGourpMsgDialogInstance {
		public static final TabGourpMsgDialog t = new TabGourpMsgDialog();
	}

	private TabGourpMsgDialog() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Returns without showing anything for a null or empty array. Otherwise it reads indexes 0 to
	 * 2, so an array with fewer than three elements throws ArrayIndexOutOfBoundsException.
	 */
	public void CreateDialog(Context mCtx,String[] datas){
		if(datas==null || datas.length<=0)
			return;
		this.mCtx = mCtx;
		dialog = new CustomDialog(mCtx, R.style.Theme_dialog_OnTouch);
		View convertView = LayoutInflater.from(mCtx).inflate(R.layout.dialog_tabgroup_msg, null);
		TextView postTime = (TextView)convertView.findViewById(R.id.post_time);
		TextView postDistance = (TextView)convertView.findViewById(R.id.post_distance);
		ImageButton ok = (ImageButton)convertView.findViewById(R.id.ok);
		ImageButton changeGroup = (ImageButton)convertView.findViewById(R.id.change_group);
		
		// Writes back into the caller's array: the first four characters, a newline, then index 5
		// up to but not including the last character, so "abcdefgh" becomes "abcd\nfg".
		if(datas[0].length()>5){
			StringBuffer sbuffer = new StringBuffer(datas[0].substring(0, 4));
			sbuffer.append("\n").append(datas[0].substring(5,datas[0].length()-1));
			datas[0]=sbuffer.toString();
		}
		postTime.setText(datas[1]);
		postDistance.setText(datas[2]);
		ok.setOnClickListener(this);
		changeGroup.setOnClickListener(this);
		dialog.setContentView(convertView);
		int width = mCtx.getResources().getDisplayMetrics().widthPixels;
		int height = (int)(mCtx.getResources().getDisplayMetrics().heightPixels- mCtx.getResources().getDimension(R.dimen.actionbarHeight) - mCtx.getResources().getDimension(R.dimen.actionbarHeight)-DensityUtil.getStatusBarHeight(mCtx));
		dialog.setWidth(width);
		dialog.setHeight(height);
		show();
		
	}

	public void show(){
		if(dialog != null && !dialog.isShowing() && mCtx != null && mCtx instanceof Activity 
				&& ApplicationUtils.getPageName(mCtx).contains(((Activity)mCtx).getClass().getSimpleName()))
			dialog.show();
	}
}
