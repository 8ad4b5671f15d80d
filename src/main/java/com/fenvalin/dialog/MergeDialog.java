/*
 * Shows one shared centred dialog that offers two choices about merging. The "unmerge" view closes
 * it. The "tomerge" view calls the stored callback with false, or shows a toast when none was
 * given. CreateDialog stores the context and callback, then reuses a dialog that is showing or
 * builds a new one before showing it.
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

public class MergeDialog {
	private Context mCtx;
	private CustomDialog dialog = null;
	private CallBackHandleInterface<Boolean> mCallBackHandleInterface;

	private MergeDialog() {

	}

	public static MergeDialog getInstance() {
		return RechargeDialogInstance.t;
	}

	/**
	 * The callback is stored per call, so each CreateDialog call replaces the previous one.
	 */
	public void CreateDialog(Context mCtx, CallBackHandleInterface callBackHandleInterface) {
		this.mCtx = mCtx;
		this.mCallBackHandleInterface = callBackHandleInterface;
		View convertView = LayoutInflater.from(mCtx).inflate(R.layout.dialog_merge, null);
		TextView unmerge = (TextView) convertView.findViewById(R.id.unmerge);
		TextView tomerge = (TextView) convertView.findViewById(R.id.tomerge);

		unmerge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes directly without clearing the field; CreateDialog replaces the dialog
				// anyway once it is no longer showing.
				dialog.dismiss();
			}
		});
		tomerge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBackHandleInterface == null)
					Toast.makeText(mCtx, "没有回调函数", Toast.LENGTH_SHORT).show();
				else
					mCallBackHandleInterface.callBack(false);
			}
		});
		// A dialog that is showing is reused with new content rather than opening a second one.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new CustomDialog(mCtx, R.style.Theme_dialog_OnTouch_Alert);
		}
		dialog.setContentView(convertView);
		dialog.setGravity(Gravity.CENTER);
		show();
	}

	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			// Shows only for an Activity whose simple class name appears in
			// ApplicationUtils.getPageName's result.
			if (mCtx != null && mCtx instanceof Activity && ApplicationUtils.getPageName(mCtx).contains(((Activity) mCtx).getClass().getSimpleName())) {
				dialog.show();
			}
		}
	}

	public void disMiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private static class RechargeDialogInstance {
		public static final MergeDialog t = new MergeDialog();
	}
}
