/*
 * Filter contract: onFilt selects a cart, and handOper then acts on the cart and its row view.
 */
package com.fenvalin.activity.tab.car.Filter;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvalin.bean.Cart;

public interface CartOperationFilter {
	public boolean handOper(Context context,ViewGroup operView, Cart car);
	boolean onFilt(Cart car);
	
}
