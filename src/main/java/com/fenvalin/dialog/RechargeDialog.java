/*
 * Keeps one recharge prompt for the whole app. Its single button reports false to the caller's
 * CallBackHandleInterface, or shows a toast when no callback was given. CreateDialog must be
 * called first, because it stores the context and callback, builds the content and calls show.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.sydaria.view.dialog.CustomDialog;

/**
 * 使用单例模式的Dialog
 */
public class RechargeDialog {
	private CustomDialog dialog = null;
    private Context mCtx;
    private CallBackHandleInterface<Boolean> mCallBackHandleInterface;
	private RechargeDialog() {

	}

	public static RechargeDialog getInstance() {
		return RechargeDialogInstance.t;
	}

	private  static class RechargeDialogInstance {
		public static final RechargeDialog t = new RechargeDialog();
	}

	@SuppressWarnings("unchecked")
	public void CreateDialog(final Context mCtx, CallBackHandleInterface callBackHandleInterface) {
		this.mCtx = mCtx;
        this.mCallBackHandleInterface=callBackHandleInterface;
		View convertView = null;
		convertView = LayoutInflater.from(mCtx).inflate(
				R.layout.dialog_recharge, null);
		Button btn_recharge_hint = (Button) convertView
				.findViewById(R.id.btn_recharge_hint);
		btn_recharge_hint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(mCallBackHandleInterface==null){
        			Toast.makeText(mCtx, "没有毁掉函数", Toast.LENGTH_SHORT).show();
        		}else{
        			mCallBackHandleInterface.callBack(false);
        		}
            }
        });

		// A dialog that is still showing keeps its window and only gets the new content; otherwise
		// a fresh CustomDialog is made.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new CustomDialog(mCtx,
					R.style.Theme_dialog_OnTouch_Alert);
		}
		dialog.setContentView(convertView);
		dialog.setGravity(Gravity.CENTER);
		this.show();
	}

	

    public void show(){
    	if(dialog != null && !dialog.isShowing()){
    		// Shows only when the context is an Activity whose simple class name appears in
    		// ApplicationUtils.getPageName; any other context leaves the dialog hidden.
    		if(mCtx != null && mCtx instanceof Activity){
    			if (ApplicationUtils.getPageName(mCtx).contains(((Activity) mCtx).getClass().getSimpleName())) {
    				dialog.show();
    			}
    		} 
    	}
    }
	
	/**
	 * 隐藏
	 */
	public void disMiss() {
		// Clearing the field forces the next CreateDialog to create a new dialog.
		if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
		}
	}
}
