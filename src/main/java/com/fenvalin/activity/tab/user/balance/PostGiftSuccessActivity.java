/*
 * Confirmation screen shown after a gift choice is submitted. Its only action, the go-shopping
 * text, sends a local broadcast whose action is a string resource, starts TabActivity and finishes
 * this activity so that Back does not return here.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.httpEry.Server;

/**
 * 充值送水果赠送成功
 * @ClassName: PostGiftSuccessActivity
 */
public class PostGiftSuccessActivity extends BaseActionBarActivity{
	
	private TextView go_shopping ;//继续购物
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_gift_success);
		
		go_shopping = (TextView)findViewById(R.id.go_shopping);
		
		go_shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The broadcast goes out through LocalBroadcastManager before TabActivity starts.
				// Only receivers registered in this app's process for that action receive it.
				LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(mCtx.getResources().getString(R.string.tab_group_fragment))) ;
				startActivity(new Intent(mCtx , TabActivity.class)) ;
				finish();
			}
		});
	}
	@Override
	protected Server configServ() {
		return null;
	}
	@Override
	protected CharSequence configActionBar() {
		return "充值完成";
	}
	@Override
	protected View configActionBarRightView() {
		return null;
	}
}
