/*
 * Shows a loading dialog with the dialog_progress layout over an Activity. startLoading dismisses
 * any showing dialog, builds a new cancelable one and shows it. show proceeds only when the
 * context is an Activity whose simple class name appears in the short class name of the running
 * task's top activity, so nothing is shown for a page that is not in front. The back key goes to
 * the listener, if one is set, and is consumed.
 */
package com.sydaria.view.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.sydaria.R;

/** 
 * 全局加载缓冲进度条
 */
public class InitializationDialog {
	
	private Context mContext;
	private Dialog dialog;
	private backKeyListener backkey;
	
	
	public InitializationDialog(Context context) {
		this.mContext = context;
		// An initial dialog so that show and disMiss have an instance before startLoading runs.
		dialog = new Dialog(mContext,R.style.Theme_dialog_Alert);
	}
	
	public void setKeyListener(backKeyListener backListener) {
		backkey = backListener;
	}
	
	public void startLoading() {
		if (mContext != null) {
			// The view is inflated before the old dialog is dismissed, and each call replaces the
			// dialog with a new one.
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null);
			disMiss();
			dialog = new Dialog(mContext, R.style.Theme_dialog_Alert);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean z = false;
					// Returning true consumes the back key, so the dialog does not cancel itself;
					// without a listener the key falls through to normal cancellation.
					if (keyCode == KeyEvent.KEYCODE_BACK && backkey != null) {
						backkey.back();
						z = true;
					}
					return z;
				}
			});
			show();
		}
 	}
	
	public void show() {
		if (dialog != null && ! dialog.isShowing() && mContext!=null && mContext instanceof Activity && getPageName(mContext).contains(((Activity)mContext).getClass().getSimpleName())) {
			dialog.show();
		}
	}
	
	public String getPageName(Context context) {
		String name = "";
		// Asks for one running task and reads its top activity's class name relative to the
		// package.
		ActivityManager.RunningTaskInfo info = ((ActivityManager)context.getSystemService("activity")).getRunningTasks(1).get(0);
		if (info != null){
			// The short name may keep a leading dot or package part, which is why show tests with
			// contains rather than equality.
			name = info.topActivity.getShortClassName();
		}
		return name;
	}
	
	public void disMiss() {
		// Only a showing dialog is dismissed, so repeated calls do nothing.
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	
	public interface backKeyListener {
		void back();
	}
}
