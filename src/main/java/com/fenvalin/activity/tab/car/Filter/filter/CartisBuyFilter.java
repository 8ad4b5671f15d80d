/*
 * Selects carts that cannot be bought. When a row view is bound, handOper broadcasts the cart's
 * content, using the same string resource as action and extra key.
 */
package com.fenvalin.activity.tab.car.Filter.filter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.car.Filter.CartBaseFilter;
import com.fenvalin.bean.Cart;

public class CartisBuyFilter extends CartBaseFilter {

	@Override
	public boolean onFilt(Cart car) {
		return !car.isCanBuy();
	}

	@Override
	public boolean handOper(Context context, Cart car, boolean isCanChanged) {
		if (isCanChanged) {
			Intent mIntent=new Intent(XiandaApplication.Instance.getResources()
					.getString(R.string.tab_car_unusual_receiver));
			mIntent.putExtra(XiandaApplication.Instance.getResources()
					.getString(R.string.tab_car_unusual_receiver),car.getContent());
			Log.i(TAG, car.getContent()+">>>>"+mIntent.getStringExtra(XiandaApplication.Instance.getResources()
					.getString(R.string.tab_car_unusual_receiver)));
			context.sendBroadcast(mIntent);
		}
		// Returns false even after broadcasting, so later passes for this cart still find its row
		// view.
		return false;
	}


}
