/*
 * A Dialog that stages its window size, gravity, position and flags in WindowManager.LayoutParams
 * taken at construction; show applies them to the window. The constructor records the screen size,
 * sets a blank content view and makes the window 63/81 of the screen width, wrap-content in height
 * and centered. The float setters scale the screen size; the int setters take pixels. dismiss
 * drops the stored context and params.
 */
package com.sydaria.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sydaria.R;

public class CustomDialog extends Dialog {
	
	private Context mCt;
	/**
	 * Screen size in pixels, captured once at construction and used by the fractional setters.
	 */
	private int D_width = 0;
	private int D_height = 0;
	private WindowManager.LayoutParams wmg;
	
	public CustomDialog(Context context) {
		this(context,R.style.Theme_dialog_Alert);
	}
	
	public CustomDialog(Context context,int resId) {
		super(context,resId);
        mCt = context; 
        D_width = mCt.getResources().getDisplayMetrics().widthPixels;
		D_height = mCt.getResources().getDisplayMetrics().heightPixels;
		//init dialog
		initDialog();
		// init window;
		initWindow();
	}
	
	@Override
	public void setContentView(View cv) {
		super.setContentView(cv);;
	}
	
	/**
	 * A blank view gives the dialog content until a caller sets its own.
	 */
	private void initDialog() {
		// init dialog_content_view
		setContentView(new View(mCt));
	}
	
	private void initWindow() {
		Window window = getWindow();
		wmg = window.getAttributes();
		// Example: a 1080 px wide screen gives 1080*63/81 = 840 px; multiplying before dividing
		// keeps integer precision.
		wmg.width = D_width * 63/81;
		wmg.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wmg.gravity = Gravity.CENTER;
	}
	
	@Override
	public void show() {
		// Staged params reach the window only here, so setter changes take effect at the next show
		// call.
		getWindow().setAttributes(wmg);
		super.show();
	}
	
	public void setGravity(int gty) {
		wmg.gravity = gty;
	}
	
	/**
	 * Fraction of screen width, e.g. 0.5f on a 1080 px screen gives 540 px.
	 */
	public void setWidth(float wf) {
		wmg.width = (int) (D_width * wf);
	}
	/**
	 * An int argument selects this overload, so 1 means one pixel, not full width; LayoutParams
	 * constants such as WRAP_CONTENT also fit here.
	 */
	public void setWidth(int wf) {
		wmg.width = wf;
	}
	
	public void setHeight(float hf) {
		wmg.height = (int) (D_height * hf);
	}
	public void setHeight(int hf) {
		wmg.height = hf;
	}
	
	
	public void setFlags(int flags) {
		wmg.flags = flags;
	}
	
	public void setX(int x) {
        wmg.x = x;
    }   
    
    public void setY(int y) {
        wmg.y = y;
    }
	
	public WindowManager.LayoutParams getCurrentLayoutParams() {
		return wmg;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		mCt = null;
		wmg = null;
	}
}
