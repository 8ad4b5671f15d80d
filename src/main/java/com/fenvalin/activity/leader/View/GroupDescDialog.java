/*
 * Shows a full-screen group description dialog through one process-wide instance held by a lazy
 * holder class. CreateDialog inflates fresh views, wires both buttons to this listener and shows
 * the dialog sized to the screen minus the status bar. The dismiss listener drops the views and
 * the context, and onClick closes the dialog when the ok button is pressed.
 */
package com.fenvalin.activity.leader.View;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.sydaria.view.dialog.CustomDialog;

/**
 * Single shared dialog. Its fields and context keep the values from the most recent CreateDialog
 * call until that dialog is dismissed.
 */
public class GroupDescDialog implements View.OnClickListener{
	private TextView group_name; 
	private TextView post_distance;
	private ImageButton ok , change_group;
	
	private Context mContext;
	private CustomDialog dialog = null;
	
	private GroupDescDialog(){}

	public void CreateDialog(Context context){
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tabgroup_msg, null);
	
		ok = (ImageButton) view.findViewById(R.id.ok);
		change_group = (ImageButton) view.findViewById(R.id.change_group);
		
		group_name = (TextView) view.findViewById(R.id.group_name);
		post_distance = (TextView) view.findViewById(R.id.post_distance);
		
		
		ok.setOnClickListener(this);
		change_group.setOnClickListener(this);
		// A dialog that is still showing is reused and only gets the new content and dismiss
		// listener; in every other case a new dialog is created.
		if(dialog == null || !dialog.isShowing())
			dialog = new CustomDialog(mContext, R.style.Theme_dialog_OnTouch);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Compares against the current dialog, so the dismissal of an older dialog cannot
				// clear fields that a newer CreateDialog call has set.
				if (d == dialog) {
					dialog = null;
					mContext = null;
					ok = null;
					change_group = null;
					group_name = null;
					post_distance = null;
				}
			}
		});
	    int width = mContext.getResources().getDisplayMetrics().widthPixels;//获取屏幕宽度
	    // Example: a screen 1920 px tall with a 72 px status bar gives a dialog 1848 px tall.
	    int height = mContext.getResources().getDisplayMetrics().heightPixels  - DensityUtil.getStatusBarHeight(mContext);//屏幕高度减去状态栏高度
	    dialog.setWidth(width);//设置宽高
	    dialog.setHeight(height);
		dialog.show();
	}
	public static GroupDescDialog GetDialogGroupDescInstance()
	{
		return DialogGroupDescInstance.d;
	}
	
	
	public void setGroupName(){

	}
	public void setPostDistance(){

	}
	
	@Override
	public void onClick(View v) {
		// Only the ok id closes the dialog; any other id, change_group included, does nothing
		// here.
		switch(v.getId())
		{
		case R.id.ok:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Holder idiom: the JVM creates d the first time GetDialogGroupDescInstance touches this
	 * class, and class initialization is thread-safe.
	 */
	private static class DialogGroupDescInstance
	{
		public static final GroupDescDialog d = new GroupDescDialog();
	}
}
