/*
 * Presents a singleton payment-method chooser for one order and hands the choice to a doEnsuer
 * callback. showDialog stores the context, order and callback, resets the choice to the first
 * payWay label, wires the four image buttons to onClick, and opens a new centred Dialog sized to
 * part of the screen width. A tap closes the dialog, maps the button id to a payWay label, and
 * passes the context, order and label to doback.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.bean.TopHisOrder;

public class PayTypeDialog implements View.OnClickListener{

	private Dialog dialog = null;
	private Context mContext = null;

	/**
	 * onClick picks labels by index, so this order is fixed by button id: paytype_remain 0,
	 * paytype_wxpay 1, paytype_mqpay 2, paytype_alipay 3.
	 */
	private String[] payWay = new String[]{"余额支付","app微信支付","手Q支付","支付宝支付"};
	
	private PayTypeDialog(){
		
	}
	public static PayTypeDialog getInstance(){
		return PayTypeInstance.t;
	}
	
	public interface doEnsuer{
		void doback(Context context,TopHisOrder order,String payType);
	}
	
	private static class PayTypeInstance{
		private static PayTypeDialog t = new PayTypeDialog();
	}
	
	private String paytype = "";
	private doEnsuer doEnsuer;
	
	private ImageButton alipay;
	private ImageButton wxpay;
	private ImageButton remain;
	private ImageButton mqpay;

	private TopHisOrder order;
	
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		// Without a callback a tap does nothing and the dialog stays open. An id outside the four
		// cases leaves paytype at its previous value, which is the first label after showDialog.
		if(doEnsuer != null){
			dismiss();
			switch (resId) {
			case R.id.paytype_alipay:
				paytype = payWay[3];
				alipay.setSelected(true);
				wxpay.setSelected(true);
				remain.setSelected(true);

				break;
			case R.id.paytype_wxpay:
				paytype=payWay[1];
				alipay.setSelected(true);
				wxpay.setSelected(true);
				remain.setSelected(true);

				break;
			case R.id.paytype_mqpay:
				paytype=payWay[2];
				alipay.setSelected(true);
				wxpay.setSelected(true);
				remain.setSelected(true);

				break;
			case R.id.paytype_remain:
				paytype=payWay[0];
				alipay.setSelected(true);
				wxpay.setSelected(true);
				remain.setSelected(true);

				break;
			}		
			doEnsuer.doback(mContext,order,paytype);
		}
	}
	
	public void showDialog(Context context,TopHisOrder order,doEnsuer e){
		mContext = context;
		doEnsuer = e;
		this.order = order;
		
		// Resets the choice so that a selection from an earlier order does not carry over.
		paytype = payWay[0];
		
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_paytype, null);
		alipay = (ImageButton) convertView.findViewById(R.id.paytype_alipay);
		wxpay = (ImageButton) convertView.findViewById(R.id.paytype_wxpay);
		remain = (ImageButton) convertView.findViewById(R.id.paytype_remain);
		mqpay = (ImageButton) convertView.findViewById(R.id.paytype_mqpay);

		
		alipay.setOnClickListener(this);
		wxpay.setOnClickListener(this);
		remain.setOnClickListener(this);
		mqpay.setOnClickListener(this);

		
		alipay.setSelected(true);
		wxpay.setSelected(true);
		remain.setSelected(true);
		mqpay.setSelected(true);
		// A dialog left open by an earlier call is closed before the field is replaced.
		if(dialog != null && dialog.isShowing()){
			dismiss();
		}
		dialog = new Dialog(mContext,R.style.Theme_dialog_Alert);
		dialog.setContentView(convertView);
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int scaleX = metrics.widthPixels;
		
		WindowManager.LayoutParams params = window.getAttributes();
		// Multiplying before dividing keeps integer precision, because 43/81 alone would be 0. For
		// a screen 1080 px wide, the width is 1080*43/81 = 573 px.
		params.width = scaleX * 43/81;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		this.show();
	}
	public void show(){
		if(dialog != null && !dialog.isShowing()){
			// Shows only while the stored context is an Activity whose simple class name appears
			// in ApplicationUtils.getPageName.
			if(mContext != null && mContext instanceof Activity){
				if (ApplicationUtils.getPageName(mContext).contains(((Activity) mContext).getClass().getSimpleName())) {
					dialog.show();
				}
			}
		}
	}
	
	/**
	 * Leaves the field set; showDialog always builds a new Dialog, so the old one is not reused.
	 */
	public void dismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
