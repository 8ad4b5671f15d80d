/*
 * Shows a full-screen dialog with a hint taken from a CheckCarBean.DataBean, through one shared
 * instance created by the holder class on the first getInstance call. setGroupContent must run
 * before CreateDialog, which reads the data's type and hint. Type "1" shows a confirm button that
 * runs the callback and then closes the dialog, while a tap on the root layout only closes it.
 * show() displays an existing hidden dialog again only when its Context is an Activity whose
 * simple class name appears in the page name from ApplicationUtils.
 */
package com.fenvalin.activity.limit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.bean.CheckCarBean;
import com.sydaria.view.dialog.CustomDialog;

public class LimitDialog implements android.view.View.OnClickListener {
    private CustomDialog dialog = null;
    private Context mCtx = null;
    private CheckCarBean.DataBean data = null;
    private TabCartCallBack mCallBack;
    /**
     * Private so that every caller goes through getInstance.
     */
    private LimitDialog() {

    }
    public void setGroupContent(CheckCarBean.DataBean content) {
        this.data = content;
    }

    public static LimitDialog getInstance() {
        return TabCartDialogInstance.t;
    }

    public interface TabCartCallBack {
        void callback();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_limit_dialog:
                disMiss();
                break;
            case R.id.tv_limit_confirm:
                mCallBack.callback();
                disMiss();
                break;
        }
    }

    public void CreateDialog(Context ctx, TabCartCallBack callback) {
        this.mCtx = ctx;
        this.mCallBack = callback;
        View convertView = LayoutInflater.from(ctx).inflate(R.layout.dialog_limit, null);
        TextView dialogMsg = (TextView) convertView.findViewById(R.id.tv_limit_dialog);
        RelativeLayout rlDialog = (RelativeLayout) convertView.findViewById(R.id.rl_limit_dialog);
        TextView confirm = (TextView) convertView.findViewById(R.id.tv_limit_confirm);
        confirm.setOnClickListener(this);
        rlDialog.setOnClickListener(this);

        if("1".equals(data.getType())){
            confirm.setVisibility(View.VISIBLE);
            confirm.setText("查看我的抢购次数");
        }else{
            confirm.setVisibility(View.GONE);
        }
        dialogMsg.setText(data.getHint());

        // A new CustomDialog is built unless one is already showing, in which case that dialog
        // gets the new content view in place.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new CustomDialog(ctx, R.style.Theme_dialog_OnTouch);
        }

        dialog.setContentView(convertView);
        int width = ctx.getResources().getDisplayMetrics().widthPixels;
        // The height leaves out the status bar, so the dialog fills the screen area below it.
        int height = ctx.getResources().getDisplayMetrics().heightPixels - DensityUtil.getStatusBarHeight(ctx);
        dialog.setWidth(width);
        dialog.setHeight(height);
        dialog.show();

    }

    public void disMiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                // The reference is cleared only after a real dismiss, so a dialog that was created
                // but is hidden stays available to show().
                dialog = null;
            }
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing() && mCtx != null) {
            if (mCtx instanceof  Activity) {
                String pageName = ApplicationUtils.getPageName(mCtx);
                if (pageName.contains(((Activity) mCtx).getClass().getSimpleName())) {
                    dialog.show();
                }
            }

        }
    }

    private static class TabCartDialogInstance {
        /**
         * The JVM initialises this holder class on first access, which creates the single
         * LimitDialog lazily.
         */
        public static final LimitDialog t = new LimitDialog();
    }

}
