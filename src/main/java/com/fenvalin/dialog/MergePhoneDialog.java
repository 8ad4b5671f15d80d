/*
 * Shows one app-wide merge prompt with two actions: one only closes it, the other reports false to
 * the caller's CallBackHandleInterface, or shows a toast when no callback was given. CreateDialog
 * stores the context and callback, builds the content and calls show. show displays the dialog
 * only when the context is an Activity whose simple class name appears in
 * ApplicationUtils.getPageName.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.sydaria.view.dialog.CustomDialog;

public class MergePhoneDialog {
	private CustomDialog dialog = null;
	private 	Context mCtx;
	private CallBackHandleInterface<Boolean> mCallBackHandleInterface;


	private MergePhoneDialog() {
	}

	/**
	 * The holder class creates the single instance on the first getInstance call, and class
	 * initialisation makes that happen only once.
	 */
	public static MergePhoneDialog getInstance() {
		return RechargeDialogInstance.t;
	}

	private  static class RechargeDialogInstance {
		public static final MergePhoneDialog t = new MergePhoneDialog();
	}

	@SuppressWarnings("unchecked")
	public void CreateDialog(final Context mCtx, CallBackHandleInterface callBackHandleInterface) {
		this.mCtx = mCtx;
		this.mCallBackHandleInterface=callBackHandleInterface;

		View convertView = null;
		convertView = LayoutInflater.from(mCtx).inflate(
				R.layout.dialog_mergephone, null);
		TextView unmerge = (TextView) convertView
				.findViewById(R.id.unmerge);
		TextView tomerge = (TextView) convertView
				.findViewById(R.id.tomerge);
		// Dismisses the window directly without clearing the field, so the next CreateDialog finds
		// it not showing and builds a new CustomDialog.
		unmerge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tomerge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCallBackHandleInterface==null){
	    			Toast.makeText(mCtx, "没有回调函数", Toast.LENGTH_SHORT).show();
	    		}else{
	    			mCallBackHandleInterface.callBack(false);
	    		}
			}
		});

		// A dialog that is still showing is reused and only its content is replaced; the following
		// show call then does nothing because it is already visible.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new CustomDialog(mCtx,
					R.style.Theme_dialog_OnTouch_Alert);
		}
		dialog.setContentView(convertView);
		dialog.setGravity(Gravity.CENTER);
		this.show();
	}



	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			if (mCtx != null && mCtx instanceof Activity) {
				if (ApplicationUtils.getPageName(mCtx).contains(
						((Activity) mCtx).getClass().getSimpleName())) {
					dialog.show();
				}
			}
		}
	}

	/**
	 * 隐藏
	 */
	public void disMiss() {
		// Clearing the field after dismissing makes the next CreateDialog build a fresh
		// CustomDialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
