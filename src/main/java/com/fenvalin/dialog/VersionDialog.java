/*
 * Shows a centered update prompt with a text body and confirm and cancel buttons, and forwards
 * button clicks to caller-supplied callbacks. Both create methods inflate the same layout, store
 * the callbacks and url in fields, close any dialog still showing, size the window to 63/81 of the
 * screen width and show it. The force-update variant hides the cancel button and never wires it.
 * onClick closes the dialog first, then routes the click by view id.
 */
package com.fenvalin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvalin.R;

/**
 * 版本更新提示
 * 
 */
public class VersionDialog implements OnClickListener {

	private Button ensuer, cancel;

	private TextView body;

	private Dialog versionDialog;

	private CallBackVersionEnsure versionEnsure;

	private CallBackVersionCancel versionCancel;
	
	/**
	 * Passed to the confirm callback; a null url makes confirm only close the dialog.
	 */
	private String url;

	@Override
	public void onClick(View v) {
		// Closing comes before dispatch, so either button closes the dialog even when no callback
		// is set.
		disMiss();
		switch (v.getId()) {
		case R.id.version_ensure:
			// Both the callback and url must be non-null for the callback to run.
			if (versionEnsure != null && url!=null) {
				 versionEnsure.callBack(url);
			}
			break;
		case R.id.version_cancle:
			if (versionCancel != null) {
				versionCancel.cancell();
			}
			versionDialog.dismiss();
			break;
		default:
			break;

		}
	}

	/**
	 * 提供回调，点击事件将回调方法
	 * 
	 * @param context
	 *            上下文
	 * @param Body
	 *            显示的内容
	 * @param callBack
	 *            回调
	 */
	public void createDialog(Context context,CharSequence Body, String url, CallBackVersionEnsure callBack,CallBackVersionCancel versioncancel) {

		versionEnsure = callBack;
		this.url = url ;
		versionCancel  = versioncancel ;
		
		View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_version, null);
		body = (TextView) convertView.findViewById(R.id.version_body);
		ensuer = (Button) convertView.findViewById(R.id.version_ensure);
		cancel = (Button) convertView.findViewById(R.id.version_cancle);
		ensuer.setOnClickListener(this);
		cancel.setOnClickListener(this);

		body.setText(Body);

		// An earlier dialog from this instance is closed before the field is overwritten;
		// otherwise it would stay on screen with no reference left to dismiss it.
		if (versionDialog != null && versionDialog.isShowing())
			disMiss();

		versionDialog = new Dialog(context, R.style.Theme_dialog_Alert);
		versionDialog.setContentView(convertView);

		Window window = versionDialog.getWindow();
		window.setGravity(Gravity.CENTER);

		int width = context.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams params = window.getAttributes();
		// Multiplication happens before integer division: a 1080 px wide screen gives 1080 * 63 =
		// 68040, and 68040 / 81 = 840 px.
		params.width = width * 63 / 81;
		window.setAttributes(params);
		show();
	}
	
	/**
	 * 提供回调，点击事件将回调方法
	 * 
	 * @param context
	 *            上下文
	 * @param Body
	 *            显示的内容
	 * @param callBack
	 *            回调
	 */
	public void createDialogWithforceUpdate(Context context,CharSequence Body, String url, CallBackVersionEnsure callBack) {

		versionEnsure = callBack;
		this.url = url ;
		
		View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_version, null);
		body = (TextView) convertView.findViewById(R.id.version_body);
		ensuer = (Button) convertView.findViewById(R.id.version_ensure);
		cancel = (Button) convertView.findViewById(R.id.version_cancle);
		// Cancel is hidden and gets no listener, so confirm is the only button. versionCancel is
		// not reset here and keeps whatever an earlier createDialog call stored.
		cancel.setVisibility(View.GONE);
		ensuer.setOnClickListener(this);

		body.setText(Body);

		if (versionDialog != null && versionDialog.isShowing())
			disMiss();

		versionDialog = new Dialog(context, R.style.Theme_dialog_Alert);
		versionDialog.setContentView(convertView);

		Window window = versionDialog.getWindow();
		window.setGravity(Gravity.CENTER);

		int width = context.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width * 63 / 81;
		window.setAttributes(params);
		show();
	}

	/**
	 * Does nothing before any create method has run or while the dialog is already visible.
	 */
	public void show() {
		if (versionDialog != null && !versionDialog.isShowing())
			versionDialog.show();
	}

	public void disMiss() {
		if (versionDialog != null && versionDialog.isShowing())
			versionDialog.dismiss();
	}

	public interface CallBackVersionEnsure {

		public void callBack(String url);

	}
	
	public interface CallBackVersionCancel {
		public void cancell() ;
	}

}
