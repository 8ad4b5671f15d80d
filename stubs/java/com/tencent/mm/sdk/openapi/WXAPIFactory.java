/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), written for this project. WeChat can't be had
 * here:
 * - sign-in answers that WeChat is not available (isWXAppInstalled() is false, and sending a
 *   SendAuth request returns false);
 * - a pay request ends unpaid: sendReq(PayReq) starts the app's own
 *   <package>.wxapi.WXPayEntryActivity with a cancelled pay response (errCode -2), and
 *   handleIntent on that Intent hands the response to the handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context.getApplicationContext());
	}

	private static class StandInApi implements IWXAPI {

		private static final String EXTRA_TYPE = "_wxapi_command_type";
		private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
		private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
		private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
		private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			int errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			// The app's receivers read errStr as the code's text ("0" paid, "-2" failed).
			intent.putExtra(EXTRA_ERR_STR, String.valueOf(errCode));
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
