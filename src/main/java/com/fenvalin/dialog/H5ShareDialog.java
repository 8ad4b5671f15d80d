/*
 * Shares content from an H5 page through one shared dialog. createDialogForH5 reads sharetype and
 * either shares at once through ShareUtils or shows a bottom sheet with per-platform buttons,
 * hiding the Weibo row for "5". setShareBody must be called first, since both paths share mBody
 * and the buttons ignore clicks while it is null. After any outcome the listener drops the
 * platform's stored account. On success it closes the sheet and passes mBody to the registered
 * callback.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fenvalin.OperationUtils.Interface.CallBackInterface;
import com.fenvalin.OperationUtils.ShareUtils;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.ShareBody;
import com.sydaria.view.dialog.CustomDialog;

import java.util.HashMap;

public class H5ShareDialog implements View.OnClickListener {
	private H5ShareDialog(){
		
	}

	/**
	 * Holder-class singleton, so mBody and callback persist between uses.
	 */
	public static final H5ShareDialog getInstance()
	{
		return H5ShareInstance.t;
	}
	
	private ShareBody mBody;
	private CustomDialog dialog;
	private Context mContext;
	/**
	 * Receives mBody after a successful share; it may be null.
	 */
	private CallBackInterface<ShareBody> callback;
	public void setShareBody(ShareBody body)
	{
		mBody = body;
	}
	public void setCallBackListener(CallBackInterface<ShareBody> t)
	{
		callback = t;
	}
	public void createDialogForH5(Context context, String sharetype, String userid) {
		mContext = context;
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.dialog_h5_share, null);
		// Keeps the dialog that is showing and only swaps its content; otherwise a new one is
		// built.
		if(!isShow())
		{
			dialog = new CustomDialog(context, R.style.Theme_dialog_Alert);
		}
		
		dialog.setContentView(convertView);
		convertView.findViewById(R.id.h5_wechatground).setOnClickListener(this);
		convertView.findViewById(R.id.h5_wechat).setOnClickListener(this);
		convertView.findViewById(R.id.h5_sina).setOnClickListener(this);
        // "1" calls weChatShareGround, "2" weChatShare and "3" sinaShare right away; the sheet is
        // still built but not shown.
        if("1".equals(sharetype))
        {
        	new ShareUtils(mContext, mBody, platListener).weChatShareGround();
        }else if("2".equals(sharetype))
        {
        	new ShareUtils(mContext, mBody, platListener).weChatShare();
        }else if("3".equals(sharetype))
        {
        	new ShareUtils(mContext, mBody, platListener).sinaShare();
        }
        else if("4".equals(sharetype))
        {
        	// Visibility is set on each button's parent container, so the whole row appears or
        	// disappears.
        	ViewGroup view1 = (ViewGroup)convertView.findViewById(R.id.h5_wechatground).getParent();
        	view1.setVisibility(View.VISIBLE);
        	ViewGroup view2 = (ViewGroup)convertView.findViewById(R.id.h5_wechat).getParent();
        	view2.setVisibility(View.VISIBLE);
        	ViewGroup view3 = (ViewGroup)convertView.findViewById(R.id.h5_sina).getParent();
        	view3.setVisibility(View.VISIBLE);
        }
        else if("5".equals(sharetype))
        {
        	// "5" hides only the Weibo row; "4" and any unlisted value show all three.
        	ViewGroup view1 = (ViewGroup)convertView.findViewById(R.id.h5_wechatground).getParent();
        	view1.setVisibility(View.VISIBLE);
        	ViewGroup view2 = (ViewGroup)convertView.findViewById(R.id.h5_wechat).getParent();
        	view2.setVisibility(View.VISIBLE);
        	ViewGroup view3 = (ViewGroup)convertView.findViewById(R.id.h5_sina).getParent();
        	view3.setVisibility(View.GONE);
        }
        else
        {
        	ViewGroup view1 = (ViewGroup)convertView.findViewById(R.id.h5_wechatground).getParent();
        	view1.setVisibility(View.VISIBLE);
        	ViewGroup view2 = (ViewGroup)convertView.findViewById(R.id.h5_wechat).getParent();
        	view2.setVisibility(View.VISIBLE);
        	ViewGroup view3 = (ViewGroup)convertView.findViewById(R.id.h5_sina).getParent();
        	view3.setVisibility(View.VISIBLE);
        }
        // Only the direct-share types "1", "2" and "3" skip the sheet; every other value shows it.
        if(!"1".equals(sharetype) && !"2".equals(sharetype) && !"3".equals(sharetype))
        {
        	dialog.setWidth(context.getResources().getDisplayMetrics().widthPixels);
        	dialog.setGravity(Gravity.BOTTOM);
        	showDialog();
        }
	}
	@Override
	public void onClick(View v) {
		// With no body set, clicks do nothing and no toast appears.
		if(mBody != null)
		{
			switch(v.getId())
			{
			case R.id.h5_wechatground:
				new ShareUtils(mContext, mBody, platListener).weChatShareGround();
				break;
			case R.id.h5_wechat:
				new ShareUtils(mContext, mBody, platListener).weChatShare();
				break;
			case R.id.h5_sina:
				new ShareUtils(mContext, mBody, platListener).sinaShare();
				break;
			}
			
		}
	}
	
	private PlatformActionListener platListener = new PlatformActionListener(){

		// removeAccount(true) clears the platform's stored authorisation, so the next share starts
		// without it; the same happens on success and cancel.
		@Override
		public void onError(Platform plat, int arg1, Throwable throwable) {
			if(plat != null && plat.isValid())
			{
				plat.removeAccount(true);
			}
			LogUtils.d("ShareUtils",throwable.getMessage());
			Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Platform plat, int arg1,
				HashMap<String, Object> arg2) {
			// Closes the sheet before the toast and callback; for a direct share the sheet was
			// never shown, so this does nothing.
			disMiss();
			if(plat != null && plat.isValid())
			{
				plat.removeAccount(true);
			}
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			if(callback != null)
			{
				callback.callBack(mBody);
			}
		}

		@Override
		public void onCancel(Platform plat, int arg1) {
			if(plat != null && plat.isValid())
			{
				plat.removeAccount(true);
			}
			Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
		}
	};
	private boolean isShow()
	{
		if(dialog!=null && dialog.isShowing())
		{
			return true;
		}
		
		return false;
	}
	/**
	 * Shows only when mContext is an Activity whose simple class name appears in
	 * ApplicationUtils.getPageName's result.
	 */
	private void showDialog()
	{
		if(dialog != null &&  !dialog.isShowing() ) 
		{
			if(mContext != null && mContext instanceof Activity && ApplicationUtils.getPageName(mContext).contains(((Activity)mContext).getClass().getSimpleName()))
			{
				dialog.show();
			}
		}
	}
	/**
	 * Keeps the reference; since the dialog is no longer showing, the next createDialogForH5
	 * replaces it.
	 */
	private void disMiss()
	{
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	private static final class H5ShareInstance
	{
		private static final H5ShareDialog t =  new H5ShareDialog();
	}
}
