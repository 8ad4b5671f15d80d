/*
 * Shows a centered confirm dialog, built from the dialog_regist layout, through one shared
 * instance and reports the confirm tap to a callback the caller supplies. CreateDialog stores the
 * context and callback, wires both buttons, reuses a dialog that is still showing or builds a new
 * one, and then calls show. show opens it only under an Activity context whose simple class name
 * appears in the string from ApplicationUtils.getPageName. A dismiss listener clears the dialog,
 * context and callback, so the instance stops holding them once the dialog closes.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.sydaria.view.dialog.CustomDialog;

public class AlreadyRegistDialog {

    private CustomDialog dialog = null;
    private Context mCtx;
    private CallBackHandleInterface<Boolean> mCallBackHandleInterface;

    private AlreadyRegistDialog(){}

    /**
     * The holder class is loaded, and the instance built, on the first call; JVM class
     * initialization makes that creation happen once.
     */
    public static AlreadyRegistDialog getInstance(){
        return RechargeDialogInstance.t;
    }

    private static class RechargeDialogInstance{
        public static final AlreadyRegistDialog t = new AlreadyRegistDialog();
    }

    public void CreateDialog(Context mCtx,CallBackHandleInterface callBackHandleInterface){
        this.mCtx = mCtx;
        this.mCallBackHandleInterface = callBackHandleInterface;
        final View convertView = LayoutInflater.from(this.mCtx).inflate(R.layout.dialog_regist, null);

        final TextView unmerge = (TextView) convertView.findViewById(R.id.regist_cancel);
        final TextView tomerge = (TextView) convertView.findViewById(R.id.regist_sure);

        unmerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            dialog.dismiss();
            }
        });
        tomerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends false to the callback and leaves the dialog open; with no callback
                // set it only shows a short toast.
                if(mCallBackHandleInterface==null){
                    Toast.makeText(mCtx,"没有回调函数",Toast.LENGTH_SHORT).show();
                }else mCallBackHandleInterface.callBack(false);
            }
        });


        // A dialog still on screen is kept and only given the new content view, so a second
        // CreateDialog call swaps its layout without opening a second window.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new CustomDialog(this.mCtx, R.style.Theme_dialog_OnTouch_Alert);
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The null test lets cleanup still run after disMiss has cleared the field;
                    // the identity test stops the closing of an older dialog from clearing a newer
                    // one.
                    if (dialog == null || dialog == d) {
                        dialog = null;
                        AlreadyRegistDialog.this.mCtx = null;
                        mCallBackHandleInterface = null;
                    }
                }
            });
        }
        this.dialog.setContentView(convertView);
        this.dialog.setGravity(Gravity.CENTER );

        show();

    }

    public void show() {
        if (this.dialog != null && !this.dialog.isShowing() &&
                this.mCtx != null &&
                this.mCtx instanceof Activity &&
                ApplicationUtils.getPageName(this.mCtx).contains(((Activity) this.mCtx).getClass().getSimpleName()))
            this.dialog.show();
    }

    public void disMiss() {
        if (this.dialog != null && this.dialog.isShowing()){
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
