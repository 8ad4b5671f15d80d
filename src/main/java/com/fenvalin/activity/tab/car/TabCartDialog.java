/*
 * Process-wide singleton for a cart dialog with delete and cancel buttons. CreateDialog stores the
 * context and callback, hooks the activity lifecycle, and builds and shows full-screen content.
 * Delete shows a toast, runs the callback and dismisses; cancel only dismisses. When the stored
 * activity is destroyed, the lifecycle hook dismisses the dialog, clears every stored reference
 * and unregisters itself.
 */
package com.fenvalin.activity.tab.car;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.sydaria.view.dialog.CustomDialog;

public class TabCartDialog implements View.OnClickListener {
    private CustomDialog dialog = null;
    private String fruit_name = null;

    private TabCartDialog() {
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and relies on
     * class initialization for thread safety.
     */
    private static class TabCartDialogInstance {
        public static final TabCartDialog t = new TabCartDialog();
    }

    public void setGroupContent(String content) {
        this.fruit_name = content;
    }

    public static TabCartDialog getInstance() {
        return TabCartDialogInstance.t;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_cart:
                Toast.makeText(mCtx, "删除成功", Toast.LENGTH_SHORT).show();
                // The callback runs after the toast and before the dismissal.
                mCallBack.callback();
                disMiss();
                break;
            case R.id.cancel:
                disMiss();
                break;
            default:
                break;
        }

    }

    public static interface TabCartCallBack {
        void callback();
    }

    private Context mCtx;
    private TabCartCallBack mCallBack;

    private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the activity passed to CreateDialog triggers cleanup; destroying any other
            // activity is ignored.
            if (activity == mCtx) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
                mCtx = null;
                mCallBack = null;
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    public void CreateDialog(Context mCtx, TabCartCallBack callback) {
        this.mCtx = mCtx;
        this.mCallBack = callback;
        if (mCtx instanceof Activity) {
            Application app = ((Activity) mCtx).getApplication();
            // Unregistering first stops repeated CreateDialog calls from registering the same
            // callback more than once.
            app.unregisterActivityLifecycleCallbacks(mLifecycle);
            app.registerActivityLifecycleCallbacks(mLifecycle);
        }
        View convertView = LayoutInflater.from(mCtx).inflate(
                R.layout.dialog_tabcart, null);
        TextView delete_cart = (TextView) convertView
                .findViewById(R.id.delete_cart);
        delete_cart.setOnClickListener(this);
        TextView cancel = (TextView) convertView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        // A dialog that is already showing is reused and its content replaced; otherwise a new one
        // is created.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new CustomDialog(mCtx, R.style.Theme_dialog_OnTouch);
        }
        dialog.setContentView(convertView);
        Resources res = mCtx.getResources();
        int width = res.getDisplayMetrics().widthPixels;
        // Height is the screen height minus the status bar, so the dialog fills the area below it.
        int height = res.getDisplayMetrics().heightPixels
                - DensityUtil.getStatusBarHeight(mCtx);
        dialog.setWidth(width);
        dialog.setHeight(height);
        dialog.show();
    }

    public void disMiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The reference is cleared only when the dialog was showing; a hidden dialog is kept
            // so show can bring it back.
            dialog = null;
        }

    }

    public void show() {
        // Re-shows a hidden dialog only if the stored activity's simple class name appears in the
        // page name returned by ApplicationUtils.
        if (dialog != null && !dialog.isShowing() && mCtx != null && mCtx instanceof Activity) {
            String topActName = ApplicationUtils.getPageName(mCtx);
            if (topActName.contains(((Activity) mCtx).getClass().getSimpleName())) {
                dialog.show();
            }
        }

    }

}
