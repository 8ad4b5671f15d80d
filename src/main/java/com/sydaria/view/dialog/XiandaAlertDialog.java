/*
 * A single shared confirm/cancel dialog built in code rather than from a layout file. showDialog
 * stores the context, message and callbacks and builds a vertical layout: a rounded white message
 * body, a 1 dp divider, then a row of two buttons split by a vertical divider. It then replaces
 * any showing dialog with a new one sized to 7/9 of the screen width. Both buttons share one click
 * listener that dismisses the dialog and calls the confirm or cancel callback chosen by the
 * button's id. Button titles and text size are shared state set before showDialog; dismissing a
 * showing dialog restores the default titles.
 */
package com.sydaria.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaria.R;

public class XiandaAlertDialog {
	/**
	 * The shared listener dismisses first, then uses the clicked view's id to pick the callback it
	 * runs.
	 */
	private XiandaAlertDialog() {
		onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				int resid = v.getId();
				switch (resid) {
				case ies_id:
					if (iensuer!=null) {
						iensuer.ensuer(mContext, mc);
					}
					break;
				case icc_id:
					if (icancel!=null) {
						icancel.cancel();
					}
					break;
				}
			}
		};
	}
	/**
	 * Holder class: the instance is created when newInstance first touches it, and class
	 * initialization makes that happen once.
	 */
	private static class XiandaAlertInstance {
		private static XiandaAlertDialog instance = new XiandaAlertDialog();
	}
	/**
	 * Always returns the same instance, so settings and callbacks carry over between calls.
	 */
	public static XiandaAlertDialog newInstance() {
		return XiandaAlertInstance.instance;
	}
	
	private Dialog dialog = null;
	private Context mContext = null;
	
	/**
	 * Fixed view ids that let the shared click listener tell the two buttons apart.
	 */
	private final int ies_id = 4409689;
	private final int icc_id = 2030900;
	
	/**
	 * Message text size in dp, passed through dip2px and px2sp before use.
	 */
	private int textsizedip = 18;
	private CharSequence mc = null;
	private CharSequence esTitle;
	private CharSequence ccTitle;
	
	public void showDialog(Context context,CharSequence c,Ensuer ensuer,Cancel cancel) {
		// A null context or message leaves all state unchanged and shows nothing.
		if (context!=null && c!= null) {
			
			mContext = context;
			mc = c;
			iensuer = ensuer;
			icancel = cancel;
			LinearLayout convertView = new LinearLayout(mContext);
			convertView.setOrientation(LinearLayout.VERTICAL);
			configViewGroup(convertView);
			// The views are built before the old dialog is dismissed, and dismiss resets titles
			// only after that, so titles set before this call appear in this dialog.
			dismiss();
			dialog = new Dialog(mContext,R.style.Theme_dialog_Alert);
			dialog.setContentView(convertView);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wmlp = window.getAttributes();
			// Width is 7/9 of the screen, e.g. 840 px on a 1080 px screen; height wraps the
			// content.
			wmlp.width = configScreenSizeWidth();
			wmlp.height = configScreenSizeHeight();
			window.setAttributes(wmlp);
			window.setWindowAnimations(R.style.dialog_Alert_Animation);
			show();
		}
	}
	
	private void configViewGroup(ViewGroup viewGroup) {
		// Order of addition sets the vertical order: message, divider, then buttons.
		viewGroup.addView(configBody());
		viewGroup.addView(configSpiltHorizontal());
		viewGroup.addView(configChildGroup());
	}
	
	private LinearLayout configChildGroup() {
		LinearLayout linear = new LinearLayout(mContext);
		// -1 is MATCH_PARENT on both sides; the row is horizontal by LinearLayout's default
		// orientation.
		LinearLayout.LayoutParams llyp = new LinearLayout.LayoutParams(-1, -1);
		linear.setLayoutParams(llyp);
		linear.addView(configEnsureButton());
		linear.addView(configSpiltVertical());
		linear.addView(configCancelButton());
		return linear;
	}
	private TextView configBody() {
		TextView tv = new TextView(mContext);
		tv.setTextSize(configTextsize());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dip2px(32), dip2px(32), dip2px(32), dip2px(32));
		tv.setTextColor(Color.DKGRAY);
		GradientDrawable bd = new GradientDrawable();
		bd.setGradientType(GradientDrawable.RECTANGLE);
		// Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the top corners are rounded by 5 dp.
		bd.setCornerRadii(new float[]{dip2px(5),dip2px(5),dip2px(5),dip2px(5),0f,0f,0f,0f});
		bd.setColor(Color.WHITE);
		LinearLayout.LayoutParams llyp = new LinearLayout.LayoutParams(-1, -2);
		tv.setLayoutParams(llyp);
		tv.setBackgroundDrawable(bd);
		tv.setText(mc);
		return  tv;
	}
	@SuppressLint("NewApi")
	private Button configEnsureButton() {
		Button ensuer = new Button(mContext);
		ensuer.setId(ies_id);
		// Example: at density and scaledDensity 2, px2sp(18) is 9 and dip2px(9) is 18, so
		// setTextSize receives 18 sp.
		ensuer.setTextSize(dip2px(px2sp(18)));
		ensuer.setTextColor(Color.DKGRAY);
		StateListDrawable listdb = new StateListDrawable();
		GradientDrawable bd = new GradientDrawable();
		bd.setGradientType(GradientDrawable.RECTANGLE);
		// Only the bottom-left corner is rounded, matching this button's place on the left of the
		// row.
		bd.setCornerRadii(new float[]{0f,0f,0f,0f,0f,0f,dip2px(5),dip2px(5)});
		bd.setColor(Color.WHITE);
		GradientDrawable bds = new GradientDrawable();
		bds.setGradientType(GradientDrawable.RECTANGLE);
		bds.setCornerRadii(new float[]{0f,0f,0f,0f,0f,0f,dip2px(5),dip2px(5)});
		bds.setColor(Color.LTGRAY);
		// The pressed state is added before the empty state set, because StateListDrawable uses
		// the first match and the empty set matches everything.
		listdb.addState(new int[]{android.R.attr.state_pressed}, bds);
		listdb.addState(new int[]{}, bd);
		ensuer.setBackgroundDrawable(listdb);
		LinearLayout.LayoutParams llyp = new LinearLayout.LayoutParams(-1, -2);
		// Example: on an 840 px dialog, 420 - 0.5 truncates to 419 and the height is 419*5/14 =
		// 149; weight 1 lets both buttons share the row.
		llyp.width = (int)(configScreenSizeWidth()/2-0.5);
		llyp.height = llyp.width*5/14;
		llyp.weight = 1f;
		ensuer.setLayoutParams(llyp);
		// Without a custom title, a built-in default label is used.
		if (esTitle == null) {
			ensuer.setText("\u0237\ufffd\ufffd");
		}else {
			ensuer.setText(esTitle);
		}
		ensuer.setOnClickListener(onclick);
		return ensuer;
	}
	@SuppressLint("NewApi")
	private Button configCancelButton() {
		Button cancel = new Button(mContext);
		cancel.setId(icc_id);
		cancel.setTextSize(dip2px(px2sp(18)));
		cancel.setTextColor(Color.DKGRAY);
		StateListDrawable listdb = new StateListDrawable();
		GradientDrawable bd = new GradientDrawable();
		bd.setGradientType(GradientDrawable.RECTANGLE);
		bd.setColor(Color.WHITE);
		// Only the bottom-right corner is rounded, for the right-hand button.
		bd.setCornerRadii(new float[]{0f,0f,0f,0f,dip2px(5),dip2px(5),0f,0f});
		GradientDrawable bds = new GradientDrawable();
		bds.setGradientType(GradientDrawable.RECTANGLE);
		bds.setColor(Color.LTGRAY);
		bds.setCornerRadii(new float[]{0f,0f,0f,0f,dip2px(5),dip2px(5),0f,0f});
		listdb.addState(new int[]{android.R.attr.state_pressed}, bds);
		listdb.addState(new int[]{}, bd);
		cancel.setBackgroundDrawable(listdb);
		LinearLayout.LayoutParams llyp = new LinearLayout.LayoutParams(-1, -2);
		llyp.width = (int)(configScreenSizeWidth()/2-0.5);
		llyp.height = llyp.width*5/14;
		llyp.weight = 1f;
		cancel.setLayoutParams(llyp);
		if (ccTitle == null) {
			cancel.setText("\u0221\ufffd\ufffd");
		}else {
			cancel.setText(ccTitle);
		}
		cancel.setOnClickListener(onclick);
		return cancel;
	}
	private View configSpiltVertical() {
		View split_vertical = new View(mContext);
		// One dp wide and matching the row's height.
		LinearLayout.LayoutParams llyp = new LinearLayout.LayoutParams(dip2px(1), -1);
		split_vertical.setBackgroundColor(Color.LTGRAY);
		split_vertical.setLayoutParams(llyp);
		return split_vertical;
	}
	
	private View configSpiltHorizontal() {
		View split_vertical = new View(mContext);
		LinearLayout.LayoutParams llyp = new LinearLayout.LayoutParams(-1, dip2px(1));
		split_vertical.setBackgroundColor(Color.LTGRAY);
		split_vertical.setLayoutParams(llyp);
		return split_vertical;
	}
	
	private int configTextsize() {
		// Converts dp to pixels and then to sp; e.g. 18 dp at density 2 gives 36 px, then 18 sp.
		return px2sp(dip2px(textsizedip));
	}
	
	private int configScreenSizeWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels*7/9;
	}
	
	private int configScreenSizeHeight() {
		return LinearLayout.LayoutParams.WRAP_CONTENT;
	}
	
	public void setTextsize(int textsizeDip) {
		this.textsizedip = textsizeDip;
	}
	
	public void setEnsure(CharSequence es) {
		this.esTitle = es;
	}
	
	public void setCancel(CharSequence sc) {
		this.ccTitle = sc;
	}
	
	public void show() {
		// Shows only an existing dialog that is not already visible.
		if (dialog!=null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	public void dismiss() {
		if (dialog!=null && dialog.isShowing()) {
			// Dismissing a visible dialog restores the default titles, so a custom title lasts for
			// one showing.
			esTitle = "\u0237\ufffd\ufffd";
			ccTitle = "\u0221\ufffd\ufffd";
			dialog.dismiss();
		}
	}
	
	public int dip2px(int dipValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest value for non-negative input, e.g. 5
		// dp at density 1.5 gives 7.5 + 0.5 = 8 px.
		return (int) (dipValue*scale+0.5f);
	}
	
	/**
	 * Divides by scaledDensity, which includes the user's font scale, and rounds the same way.
	 */
	public int px2sp(float pxValue) {
		final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);	
	}
	
	private View.OnClickListener onclick;
	private Ensuer iensuer;
	private Cancel icancel;
	
	public interface Ensuer{
		void ensuer(Context context,CharSequence c);
	}
	
	public interface Cancel{
		void cancel();
	}

}
