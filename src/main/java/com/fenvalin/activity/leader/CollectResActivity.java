/*
 * Shows a fixed web page in a WebView under the title 推荐好货源; onActivityResult only passes through
 * to the base class, and the click handler has no cases.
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
 * Desc  推荐好货源网页
 */

public class CollectResActivity extends BaseActionBarActivity implements View.OnClickListener {

	private final String TITLE="推荐好货源";
	
    WebView webView;
    /**
     * 当Activity被初次创建的时候会调用此方法
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        super.setContentView(LayoutInflater.from(mCtx).inflate(R.layout.activity_collect_res, null));
        
        webView=(WebView) findViewById(R.id.collet_res_webview);
        
        // The page is loaded once when the screen is created; nothing here changes the WebView
        // settings, so the page runs with the WebView defaults.
        webView.loadUrl("http://www.fruitshop.example/page11.html");
      
    }

    /**
     *当此Activity由另外一个Activity返回的时候被调用
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * This screen's requests go through a LeaderServ, as on the other leader screens.
     */
    @Override
    protected Server configServ() {
        LeaderServ serv = new LeaderServ();
        return serv;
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
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
