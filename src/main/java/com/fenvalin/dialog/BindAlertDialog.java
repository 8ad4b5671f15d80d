/*
 * Shows a centered alert with text from the caller and one confirm button, through a single shared
 * instance. CreateDialog sets the text, reuses a dialog that is still showing or builds a new one
 * with a dismiss listener, and then calls show. show opens it only under an Activity context whose
 * simple class name appears in the string from ApplicationUtils.getPageName. When the dialog
 * closes, the listener drops the dialog and the context if that dialog is still the current one or
 * disMiss has already cleared the field.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.sydaria.view.dialog.CustomDialog;

public class BindAlertDialog {

    private CustomDialog dialog = null;
    private Context mCtx;
    private CallBackHandleInterface<Boolean> mCallBackHandleInterface;

    private BindAlertDialog(){}

    public static BindAlertDialog getInstance(){
        return RechargeDialogInstance.t;
    }

    private static class RechargeDialogInstance{
        public static final BindAlertDialog t = new BindAlertDialog();
    }

    public void CreateDialog(Context mCtx,String alert_text){
        this.mCtx = mCtx;
        final View convertView = LayoutInflater.from(this.mCtx).inflate(R.layout.dialog_bindalert, null);

        final TextView bind_alert_text = (TextView) convertView.findViewById(R.id.bind_alert_text);

        final TextView makesure = (TextView) convertView.findViewById(R.id.makesure);
        makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener lets go of the dialog and the screen.
                dialog.dismiss();
            }
        });

        bind_alert_text.setText(alert_text);

        // A showing dialog keeps its window and just takes the new view, so calling again with new
        // text updates the alert in place.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new CustomDialog(this.mCtx, R.style.Theme_dialog_OnTouch_Alert);
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (dialog == null || dialog == d) {
                        dialog = null;
                        BindAlertDialog.this.mCtx = null;
                    }
                }
            });
        }
        this.dialog.setContentView(convertView);
        this.dialog.setGravity(Gravity.CENTER );

        show();

    }

    /**
     * All conditions must hold; otherwise the call does nothing and the dialog stays built but
     * hidden.
     */
    public void show() {
        if (this.dialog != null && !this.dialog.isShowing() &&
                this.mCtx != null &&
                this.mCtx instanceof Activity &&
                ApplicationUtils.getPageName(this.mCtx).contains(((Activity) this.mCtx).getClass().getSimpleName()))
            this.dialog.show();
    }

    /**
     * Does nothing if the dialog is absent or already closed; clearing the field makes the next
     * CreateDialog build a fresh dialog.
     */
    public void disMiss() {
        if (this.dialog != null && this.dialog.isShowing()){
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
