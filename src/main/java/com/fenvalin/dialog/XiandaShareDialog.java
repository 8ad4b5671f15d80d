/*
 * Offers sharing of a ShareBody to WeChat moments, WeChat and Weibo through ShareUtils. A
 * ShareDialogBuilder holds the entity, an operation type and a completion listener, and Build
 * binds a new dialog to that builder. createDialog requires an entity and then either shares at
 * once for types "1", "2" and "3", or shows a full-width bottom sheet whose visible icons depend
 * on the type. Icon clicks check the entity again and start the matching share. platformListener
 * shows a toast for each outcome; on completion it also closes the sheet and passes the entity to
 * the completion listener.
 */
package com.fenvalin.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.OperationUtils.ShareUtils;
import com.fenvalin.R;
import com.fenvalin.bean.ShareBody;
import com.sydaria.view.dialog.CustomDialog;

import java.util.HashMap;

public class XiandaShareDialog implements OnClickListener {

	/**
	 * This is a static nested class, so a builder can be created without a XiandaShareDialog
	 * instance; Build returns a new dialog bound to this builder.
	 */
	public static class ShareDialogBuilder {
		/**
		 * Defaults to "4", which shows all three share icons in the sheet.
		 */
		private String OperationType = "4";
		private ShareBody mEntity;
		private CallBackHandleInterface<ShareBody> completeListener;

		public ShareDialogBuilder setmEntity(ShareBody mEntity) {
			this.mEntity = mEntity;
			return this;
		}

		public ShareDialogBuilder setCompleteListener(
				CallBackHandleInterface<ShareBody> completeListener) {
			this.completeListener = completeListener;
			return this;
		}

		/**
		 * Returns void, unlike the other setters, so it cannot be chained and must be called on
		 * its own before createDialog runs.
		 */
		public void setOperationType(String operationType) {
			OperationType = operationType;
		}

		public XiandaShareDialog Build() {
			return new XiandaShareDialog(this);
		}
	}

	/**
	 * Held by reference and read when createDialog runs or an icon is clicked, so builder changes
	 * made after Build still take effect.
	 */
	private ShareDialogBuilder builder;

	/**
	 * Created on the first showDialog call and reused afterwards; each later call replaces its
	 * content view.
	 */
	private CustomDialog dialog;

	private XiandaShareDialog(ShareDialogBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Throws a RuntimeException when no entity was set, so setmEntity must be called before this.
	 */
	public void createDialog(Context context) {
		if (builder.mEntity == null) {
			throw new RuntimeException("没有分享参数,无法调起分享");
		}
		if (builder.mEntity != null)
			inflatView(context);
	}

	/**
	 * 类型 1、2、3 直接分享，其余类型弹出选择框
	 * 
	 * @param context
	 */
	private void inflatView(Context context) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.dialog_share_friend, null);
		ImageButton weixin_pyq = (ImageButton) convertView
				.findViewById(R.id.pengyouquan_icon);
		ImageButton wechat = (ImageButton) convertView
				.findViewById(R.id.weixin_icon);
		ImageButton weibo = (ImageButton) convertView
				.findViewById(R.id.weibo_icon);

		// Listeners are attached for every type, even those that share at once without showing the
		// view.
		weixin_pyq.setOnClickListener(this);
		wechat.setOnClickListener(this);
		weibo.setOnClickListener(this);

		String type = builder.OperationType;
		// Types "1", "2" and "3" share directly and the inflated view is discarded. "5" hides the
		// container of the Weibo icon. "4" and any other value leave all three containers visible.
		if ("1".equals(type)) {
			new ShareUtils(context, builder.mEntity, platformListener)
					.weChatShareGround();
		} else if ("2".equals(type)) {
			new ShareUtils(context, builder.mEntity, platformListener)
					.weChatShare();
		} else if ("3".equals(type)) {
			new ShareUtils(context, builder.mEntity, platformListener)
					.sinaShare();
		} else if ("4".equals(type)) {
			((ViewGroup) convertView.findViewById(R.id.pengyouquan_icon)
					.getParent()).setVisibility(View.VISIBLE);
			((ViewGroup) convertView.findViewById(R.id.weixin_icon).getParent())
					.setVisibility(View.VISIBLE);
			((ViewGroup) convertView.findViewById(R.id.weibo_icon).getParent())
					.setVisibility(View.VISIBLE);
		} else if ("5".equals(type)) {
			((ViewGroup) convertView.findViewById(R.id.pengyouquan_icon)
					.getParent()).setVisibility(View.VISIBLE);
			((ViewGroup) convertView.findViewById(R.id.weixin_icon).getParent())
					.setVisibility(View.VISIBLE);
			((ViewGroup) convertView.findViewById(R.id.weibo_icon).getParent())
					.setVisibility(View.GONE);
		} else {
			((ViewGroup) convertView.findViewById(R.id.pengyouquan_icon)
					.getParent()).setVisibility(View.VISIBLE);
			((ViewGroup) convertView.findViewById(R.id.weixin_icon).getParent())
					.setVisibility(View.VISIBLE);
			((ViewGroup) convertView.findViewById(R.id.weibo_icon).getParent())
					.setVisibility(View.VISIBLE);
		}
		// Only the exact types "1", "2" and "3" skip the sheet;
		// every other value shows it.
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
			showDialog(context, convertView);
		}
	}

	private void showDialog(Context context, View convertView) {
		if (dialog == null)
			dialog = new CustomDialog(context, R.style.Theme_dialog_Alert);
		dialog.setContentView(convertView);
		// The sheet spans the full screen width and sits at the bottom edge.
		dialog.setWidth(context.getResources().getDisplayMetrics().widthPixels);
		dialog.setGravity(Gravity.BOTTOM);
		showDialog();
	}

	@Override
	public void onClick(View v) {

		// This can only happen if the builder's entity was cleared after the sheet was shown,
		// because createDialog throws when it is null.
		if (builder.mEntity == null) {
			Toast.makeText(v.getContext(), "暂无可分享的内容", Toast.LENGTH_SHORT)
					.show();
			disMiss();
			return;
		}

		// 校验分享参数
		if (!builder.mEntity.checkShareParams()) {
			// Failed validation closes the sheet without showing any message.
			disMiss();
			return;
		}

		// A new ShareUtils is created per click and bound to the clicked view's context.
		ShareUtils utils = new ShareUtils(v.getContext(), builder.mEntity,
				platformListener);
		int resId = v.getId();
		// An id outside the three icons does nothing and leaves the sheet open.
		switch (resId) {
		case R.id.pengyouquan_icon:
			utils.weChatShareGround();
			break;
		case R.id.weixin_icon:
			utils.weChatShare();
			break;
		case R.id.weibo_icon:
			utils.sinaShare();
			break;
		}
	}

	/**
	 * Only onComplete closes the sheet and calls the completion listener; error and cancel show a
	 * toast and leave the sheet open. For the direct-share types the sheet was never created, so
	 * the disMiss call does nothing.
	 */
	private PlatformActionListener platformListener = new PlatformActionListener() {

		@Override
		public void onError(Platform plat, int arg1, Throwable err) {
			Toast.makeText(plat.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Platform plat, int arg1,
				HashMap<String, Object> arg2) {
			Toast.makeText(plat.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
			disMiss();
			if (builder.completeListener != null) {
				builder.completeListener.callBack(builder.mEntity);
			}
		}

		@Override
		public void onCancel(Platform plat, int arg1) {
			Toast.makeText(plat.getContext(), "取消分享", Toast.LENGTH_SHORT).show();
		}
	};

	private void showDialog() {

		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

	}

	private void disMiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
