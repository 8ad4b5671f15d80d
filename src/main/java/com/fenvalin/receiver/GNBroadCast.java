/*
 * Handles the app's own broadcasts by action: a network-failure broadcast shows its "net_stat"
 * text as a short toast, a payment broadcast turns its result string into a toast, and a
 * customer-service broadcast opens the phone dialer. Except for the network-failure action, which
 * is a literal, the action names are read from string resources on each call. The action is
 * compared with each name in turn, and an action that matches none of them does nothing.
 */
package com.fenvalin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fenvalin.R;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.bean.Result;

public class GNBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = RegUtils.handleNull(intent.getAction());

		LogUtils.d("[GNBroadCast]", action);
		if("com.fenvalin.main.net.failed".equals(action)){
		
			if(!RegUtils.CheckStringToNull(intent.getStringExtra("net_stat")))
				ToastUtils.showShortToast(context, RegUtils.handleNull(intent.getStringExtra("net_stat")));
		}
		else if (context.getResources()
				.getString(R.string.tab_car_unusual_receiver).equals(action)) {

			String titles = intent.getStringExtra(context.getResources()
					.getString(R.string.tab_car_unusual_receiver));

		} else if (context.getResources().getString(R.string.pay_success_receiver)
				.equals(action)) {

			// The payment extra is wrapped in a Result, and the toast text is chosen from it.
			Result result=new Result(RegUtils.handleNull(intent.getStringExtra(context.getResources()
					.getString(R.string.pay_success_receiver))));
			
			String message="";
			// When Result reports a status, its memo is preferred and its result text is the
			// fallback for an empty memo. When the status is null, the raw extra string is shown
			// unchanged.
			if (result.getResultStatus()!=null){
				if (result.getMemo().isEmpty())
					message = result.getResult();
				else message=result.getMemo();
			}
			else message=RegUtils.handleNull(intent.getStringExtra(context.getResources()
					.getString(R.string.pay_success_receiver)));

			// An empty message shows no toast, so a broadcast without usable text stays silent.
			if (null != message&&!message.isEmpty()) {
				Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
			}
		} else if (context.getResources()
				.getString(R.string.tel_custom_service_receiver).equals(action)) {
			Intent intent_tel=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
			// A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
			// start the dialer. The dialer is also kept out of the recents list.
			intent_tel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent_tel);
		}
	}

}
