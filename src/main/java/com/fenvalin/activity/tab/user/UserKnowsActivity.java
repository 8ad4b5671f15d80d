/*
 * Shows the terms-of-use page by loading a fixed web address into a WebView when the activity is
 * created. The base activity takes its title from configActionBar, and this screen supplies no
 * server and no right-side action bar view.
 */
package com.fenvalin.activity.tab.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.httpEry.Server;

/**
 * 用户相关使用协议.
 * @ClassName: UserKnowsActivity
 */
public class UserKnowsActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	private WebView webView ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_knows);
		webView = (WebView) findViewById(R.id.userknow_webview) ;
		webView.loadUrl("http://wxs.fruitshop.example/Person/rule");
		
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected Server configServ() {
		return null;
	}

	@Override
	protected CharSequence configActionBar() {
		return "使用协议";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

}
