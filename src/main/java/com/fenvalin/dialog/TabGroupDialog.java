/*
 * Full-width dialog at the top of the screen, with texts set beforehand through the setters and
 * buttons whose action depends on the operation given to CreateDialog. Depending on that
 * operation, a submit either calls ApplicationUtils.isOpenLocation and dismisses, or opens the
 * city selector; the second button always opens the selector. A key listener consumes every key,
 * and mApplyClose decides whether the key also goes to the Activity.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.CitiesActivity;
import com.fenvalin.bean.Location;
import com.sydaria.view.dialog.CustomDialog;


public class TabGroupDialog implements OnClickListener{
	private CustomDialog dialog = null;
	private Context mCtx;
	private String group_content = null;
	private String group_submit = null;
	private String group_submit2 = null;
	private TabGroupDialogOper mOper;
	/**
	 * While false, key presses are passed on to the Activity; in either case a key never closes
	 * the dialog.
	 */
	private boolean mApplyClose = true;
	private Location location;
	public enum TabGroupDialogOper{
		Group_Location,
		Group_SwitchCity,
		Group_OPTCity,
		Group_LocationFail
	}

	private static class TabGroupDialogInstance{
		public static final TabGroupDialog t = new TabGroupDialog();
	}

	private TabGroupDialog(){

	}

	public boolean ismApplyClose() {
		return mApplyClose;
	}

	public void setmApplyClose(boolean mApplyClose) {
		this.mApplyClose = mApplyClose;
	}
	
	/**
	 * These setters must run before CreateDialog, because a value left unset shows as the text
	 * "null" through the string concatenation there.
	 */
	public void setGroupContent(String content){
		this.group_content = content;
	}

	public void setGroupSubmit(String subSign){
		this.group_submit = subSign;
	}

	public void setGroupChoose(String choose){
		this.group_submit2 = choose;
	}
	private long currentTime =0L;
	private int mThemeId = R.style.Theme_dialog_OnTouch;
	public void setTheme(int themeId) {
		mThemeId = themeId;
	}

	public static TabGroupDialog getInstance(){
		return TabGroupDialogInstance.t;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// root_rel fills the dialog and dismisses it on a tap. dialog_layout also has this
		// listener but no case, so taps inside the panel stop there without closing it.
		case R.id.root_rel:
			disMiss();
			break;
		case R.id.groupdialog_submit:
			// Only Group_Location dismisses after acting, and a null mOper does nothing.
			if(mOper == TabGroupDialogOper.Group_Location){
				ApplicationUtils.isOpenLocation(mCtx, true);
				disMiss();
				
			}
			else if(mOper == TabGroupDialogOper.Group_SwitchCity || mOper == TabGroupDialogOper.Group_OPTCity || mOper == TabGroupDialogOper.Group_LocationFail){
				// Opens the city selector with code DTD_GROUPLIST, which goes on to the group list,
				// as the second button does. The dialog stays open in both cases.
				new IntentUtils().GoCitySelector(mCtx, CitiesActivity.DTD_GROUPLIST,null);
			}
			break;
		case R.id.groupdialog_submit2:
			new IntentUtils().GoCitySelector(mCtx, CitiesActivity.DTD_GROUPLIST,null);
			break;
			
		}
	}
	public void CreateDialog(Context mCtx,TabGroupDialogOper oper){
		this.mOper = oper;
		this.mCtx = mCtx;
		View convertView = LayoutInflater.from(mCtx).inflate(R.layout.dialog_tabgroup, null);
		TextView dialog_content = (TextView) convertView.findViewById(R.id.groupdialog_content);
		dialog_content.setText("" + group_content);
		convertView.findViewById(R.id.root_rel).setOnClickListener(this);
		convertView.findViewById(R.id.dialog_layout).setOnClickListener(this);
		TextView dialog_submit = (TextView) convertView.findViewById(R.id.groupdialog_submit);
		TextView dialog_submit2 = (TextView) convertView.findViewById(R.id.groupdialog_submit2);
		dialog_submit.setText("" + group_submit);
		dialog_submit2.setText("手动选择果友圈");
		dialog_submit.setOnClickListener(this);
		dialog_submit2.setOnClickListener(this);
		// When the group already has a code, the current dialog is closed first, so a new
		// CustomDialog is built below; otherwise a dialog that is showing is reused with the new
		// content.
		if(XiandaApplication.getGroup().getGroupcd() != null){
			disMiss();
		}
		
		if(dialog == null || !dialog.isShowing())
			dialog = new CustomDialog(mCtx,mThemeId);
		dialog.setContentView(convertView);
		int width = mCtx.getResources().getDisplayMetrics().widthPixels;
		// Screen height minus one action bar and the status bar.
		int height = (int)(mCtx.getResources().getDisplayMetrics().heightPixels- mCtx.getResources().getDimension(R.dimen.actionbarHeight) - DensityUtil.getStatusBarHeight(mCtx));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setGravity(Gravity.TOP);
		dialog.setWidth(width);
		dialog.setHeight(height);
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes every key, back included, so the dialog never closes on
				// one. Forwarding only ACTION_DOWN keeps the Activity from getting each press
				// twice, and the cast needs an Activity context.
				if(!mApplyClose){
					if(event.getAction() == KeyEvent.ACTION_DOWN)
						((Activity)mCtx).onKeyDown(keyCode, event);
				}
				return true;
			}
		});
		show();
		
	}
	
	/**
	 * Clears the reference, so the next CreateDialog builds a new dialog.
	 */
	public void disMiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
		
	}

	public void show(){
		if(dialog != null && !dialog.isShowing() && mCtx != null && mCtx instanceof Activity && ApplicationUtils.getPageName(mCtx).contains(((Activity)mCtx).getClass().getSimpleName()))
		dialog.show();
	}

}
