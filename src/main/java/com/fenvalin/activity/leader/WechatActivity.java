/*
 * Shows the activity_wechat layout under a fixed action-bar title, with no right-hand action-bar
 * view. It supplies a LeaderServ as its server through configServ.
 */
package com.fenvalin.activity.leader;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.httpEry.Server;

/**
 * 通过微信添加朋友
 */
public class WechatActivity extends BaseActionBarActivity implements View.OnClickListener {
	/**
	 * configActionBar returns this text as the action-bar title.
	 */
	private final String TITLE="添加好友";
	WebView wechatweb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated without a parent view and then handed to the base class as the
		// content view.
		View rootView = LayoutInflater.from(mCtx).inflate(R.layout.activity_wechat, null);
		super.setContentView(rootView);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected Server configServ() {
		// A new LeaderServ is created on each call.
		return new LeaderServ();
	}
	


	@Override
	protected CharSequence configActionBar() {
		return TITLE;
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	@Override
	public void onClick(View view) {
	}

}
