/*
 * Receives callbacks from the WeChat SDK and turns a payment result into an in-app broadcast.
 * onCreate and onNewIntent both pass the current intent to the shared api, which calls back onReq
 * or onResp. onResp may open the order screen and, for a pay response, broadcasts the error string
 * and finishes.
 */
package com.fenvalin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenvalin.R;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.order.TempOrderActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private static final String appid = "YOUR_WX_APP_ID";
	
    private IWXAPI api;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	// The api must exist before handleIntent, and onNewIntent relies on this field being set
    	// here.
    	api = WXAPIFactory.createWXAPI(this, appid);
        api.handleIntent(getIntent(), this);
	}

	@Override 
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent keeps later getIntent calls on the newest SDK result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.d(TAG, req.transaction);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.d(TAG, "onPayFinish, errCode = " + resp.errCode + "Code = "+ resp.errStr + "Type=" + resp.getType()+ "transaction=" + resp.transaction);
		XiandaApplication application = XiandaApplication.Instance;
		// This check is independent of the type check below, so one response can both open the
		// order screen and send the broadcast.
		if (XiandaApplication.WXPAYID == 1) {
			Intent intent = new Intent(WXPayEntryActivity.this, TempOrderActivity.class);
			startActivity(intent);
		}
		if (resp.getType() == 5) {// pay response: broadcast the result
			Intent intent = new Intent();
			intent.setAction(getResources().getString(R.string.pay_success_receiver));
			// Limiting the broadcast to this package keeps it inside the app; one string resource
			// serves as both the action and the extra key.
			intent.setPackage(getPackageName());
			intent.putExtra(getResources().getString(R.string.pay_success_receiver), resp.errStr);
			sendBroadcast(intent);
			// Only a pay response finishes the activity; other response types leave it open.
			finish();
		}
	}
}
