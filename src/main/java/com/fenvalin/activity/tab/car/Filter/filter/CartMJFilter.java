/*
 * Selects carts with a present whose favor type is "满减". Its handOper does nothing and returns
 * false, so the manager keeps the row view.
 */
package com.fenvalin.activity.tab.car.Filter.filter;

import android.content.Context;

import com.fenvalin.activity.tab.car.Filter.CartBaseFilter;
import com.fenvalin.bean.Cart;

public class CartMJFilter extends CartBaseFilter{


	@Override
	public boolean onFilt(Cart car) {
		return car.isHasPresent()&&car.getPersent()!=null&&"满减".equals(car.getPersent().getFavorType());
	}

	@Override
	public boolean handOper(Context context, Cart car, boolean isCanChanged) {
		return false;
	}

}
