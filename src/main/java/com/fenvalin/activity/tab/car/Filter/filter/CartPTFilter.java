/*
 * Selects carts without a present. Its handOper draws nothing and returns true, so the manager
 * drops the stored row view.
 */
package com.fenvalin.activity.tab.car.Filter.filter;

import android.content.Context;

import com.fenvalin.activity.tab.car.Filter.CartBaseFilter;
import com.fenvalin.bean.Cart;

public class CartPTFilter extends CartBaseFilter {

	@Override
	public boolean handOper(Context context,Cart car,boolean isCanChanged) {
		return true;
	}

	@Override
	public boolean onFilt(Cart car) {
		return !car.isHasPresent();
	}

}
