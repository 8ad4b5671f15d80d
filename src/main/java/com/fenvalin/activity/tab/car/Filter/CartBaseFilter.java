/*
 * Base for cart filters: the interface's three-argument handOper binds the row's child views into
 * one shared ViewHolder. It then calls the subclass's handOper with isCanChanged set to whether a
 * row view was given. Subclasses should read mHolder only when isCanChanged is true, since with a
 * null view the holder still points at the last bound row.
 */
package com.fenvalin.activity.tab.car.Filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.Cart;
import com.sydaria.view.swipe.SwipeLayout;

public abstract class CartBaseFilter implements CartOperationFilter {
	protected String TAG;
	/**
	 * One holder per filter instance, reused for every cart row. Each bind overwrites all eleven
	 * fields, so the holder describes only the most recent row.
	 */
	protected ViewHolder mHolder;
	protected CartBaseFilter() {
		mHolder=new ViewHolder();
		// Full class name of the concrete subclass, used as the log tag.
		TAG=getClass().getName();
	}
	
	/**
	 * Subclass hook. CartOperationManager removes its stored row view for the cart when this
	 * returns true and keeps the view when it returns false.
	 */
	public abstract boolean handOper(Context context,Cart car,boolean isCanChanged);

	@Override
	public boolean handOper(Context context,ViewGroup operView,Cart car) {
		LogUtils.e(TAG, TAG+" is already hand");
		if (operView!=null) {
			mHolder.cart_child_icon=(ImageView) operView.findViewById(R.id.cart_child_icon);
			mHolder.cart_child_name=(TextView) operView.findViewById(R.id.cart_child_name);
			mHolder.cart_child_model=(TextView) operView.findViewById(R.id.cart_child_model);
			mHolder.cart_child_minus=(View) operView.findViewById(R.id.cart_child_minus);
			mHolder.cart_child_num=(TextView) operView.findViewById(R.id.cart_child_num);
			mHolder.cart_child_plus=(View) operView.findViewById(R.id.cart_child_plus);
			mHolder.cart_child_selected=(View) operView.findViewById(R.id.cart_child_selected);
			mHolder.cart_child_price=(TextView) operView.findViewById(R.id.cart_child_price);
			mHolder.cart_child_body=(SwipeLayout) operView.findViewById(R.id.cart_child_body);
			mHolder.cart_child_del=(TextView) operView.findViewById(R.id.cart_child_del);
			mHolder.cart_child_dix=(RelativeLayout) operView.findViewById(R.id.cart_child_dix);
		}
		return handOper(context, car,operView!=null);
	}


	public class ViewHolder {
		public ImageView cart_child_icon;
		public TextView cart_child_name;
		public TextView cart_child_model;
		public View cart_child_minus;
		public TextView cart_child_num;
		public View cart_child_plus;
		public View cart_child_selected;
		public TextView cart_child_price;
		public SwipeLayout cart_child_body;
		public TextView cart_child_del;
		public RelativeLayout cart_child_dix;
	}

}
