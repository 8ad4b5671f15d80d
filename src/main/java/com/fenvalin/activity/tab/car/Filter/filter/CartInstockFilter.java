/*
 * Caps a cart's count at the fruit's stock. onFilt adjusts the cart and the application's cart
 * store and reports whether the cart needs handling. A count that is not all digits passes with no
 * change. handOper writes the count into the row and broadcasts the cart's content, using the same
 * string resource as both action and extra key.
 */
package com.fenvalin.activity.tab.car.Filter.filter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvalin.R;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.car.Filter.CartBaseFilter;
import com.fenvalin.bean.Cart;

public class CartInstockFilter extends CartBaseFilter {

	@Override
	public boolean onFilt(Cart car) {
		LogUtils.d(TAG, car.getNum() + ">>>>" + car.getInstockNum());
		if (car.getNum() != null && car.getNum().matches("\\d+")) {
			if (!RegUtils.CheckStringToNull(car.getmFt().getInstocknum())) {
				// Stock is parsed as a double and truncated, so "3.0" gives 3. A count of 5 then
				// drops by one to 4 per call, not straight to 3.
				int instock = (int) Double.parseDouble(car.getmFt()
						.getInstocknum());
				Log.i("TAG", car.getmFt().getInstocknum());
				if (Integer.parseInt(car.getNum()) > instock) {
					if (instock == 0) {
						car.setNum("0");
						XiandaApplication.removeCar(car.getmFt());
						Log.e(TAG,car.getUniqueSign());
					} else {
						car.setNum("" + (Integer.parseInt(car.getNum()) - 1));
						XiandaApplication.reduceCar(car.getmFt());
					}
				} else {
					return false;
				}

			} else {
				// When CheckStringToNull returns true for the stock text, the fruit is removed
				// from the store but the count is left unchanged.
				XiandaApplication.removeCar(car.getmFt());
			}

		}
		return true;
	}

	@Override
	public boolean handOper(Context context, Cart car, boolean isCanChanged) {
		if (isCanChanged) {
			mHolder.cart_child_num.setText(car.getNum());
			Intent mIntent = new Intent();
			mIntent.setAction(XiandaApplication.Instance.getResources()
					.getString(R.string.tab_car_unusual_receiver));
			mIntent.putExtra(XiandaApplication.Instance.getResources()
					.getString(R.string.tab_car_unusual_receiver),
					car.getContent());
			context.sendBroadcast(mIntent);

		}

		return true;
	}

}
