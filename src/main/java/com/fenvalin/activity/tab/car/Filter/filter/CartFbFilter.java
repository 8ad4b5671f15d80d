/*
 * Draws the gift rows of a "买赠" present under a cart item. When a row view is bound, it reuses or
 * adds one vertical LinearLayout inside cart_child_dix and inflates one line per gifted fruit. It
 * then shows or hides the container and sizes it. It always returns true, so the manager drops the
 * stored view.
 */
package com.fenvalin.activity.tab.car.Filter.filter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.tab.car.Filter.CartBaseFilter;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.FBPresent;
import com.fenvalin.bean.Fruit;

public class CartFbFilter extends CartBaseFilter{

	@Override
	public boolean onFilt(Cart car) {
		return car.isHasPresent()&&car.getPersent()!=null&&"买赠".equals(car.getPersent().getFavorType());
	}

	@Override
	public boolean handOper(Context context, Cart car, boolean isCanChanged) {
		if (isCanChanged) {
			// Carts whose present is not an FBPresent get no gift rows drawn.
			if (car.getPersent()==null||!(car.getPersent() instanceof FBPresent)) {
				return  true;
			}
			FBPresent precent=(FBPresent) car.getPersent();
			if (precent==null) {
				precent=new FBPresent();
			}
			LinearLayout layout=new LinearLayout(context);
			android.view.ViewGroup.LayoutParams vgp=new android.view.ViewGroup.LayoutParams(0, 0);
			vgp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			vgp.width=ViewGroup.LayoutParams.MATCH_PARENT;
			layout.setLayoutParams(vgp);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Reuses the LinearLayout already in the container and clears its old rows, so
			// rebinding a recycled row does not stack layouts.
			if (mHolder.cart_child_dix.getChildCount()>0) {
				layout=(LinearLayout) mHolder.cart_child_dix.getChildAt(0);
				layout.removeAllViews();
			}else{
				mHolder.cart_child_dix.addView(layout);
			}
			// Without an itemcd no rows are added, and the empty layout leads to the container
			// being hidden below.
			if (precent.getItemcd()!=null) {
				for (Fruit mFruit : precent.getPts()) {
					View precentView=LayoutInflater.from(context).inflate(R.layout.view_item_cart_children_tach, null);
					TextView cart_child_present_name=(TextView) precentView.findViewById(R.id.cart_child_present_name);
					TextView cart_child_present_num=(TextView) precentView.findViewById(R.id.cart_child_present_num);
					TextView view=(TextView) precentView.findViewById(R.id.cart_child_present_unite);
					cart_child_present_name.setText(RegUtils.handleNull(mFruit.getName()));
					// Timer gifts scale with whole multiples of the present's num. With num 4, add
					// 2 and a cart count of 9: count is 8, bi is 0.5, and the text shows 4. A cart
					// count below num gives count 0 and leaves the inflated text unchanged.
					if (precent.isTimer()&&car.getNum()!=null&&car.getNum().matches("\\d+")) {
						double bi=(double)precent.getAdd()/(double)precent.getNum();
						int num=Integer.parseInt(car.getNum());
						int count=(num/precent.getNum())*precent.getNum();
						if (count>0) {
							cart_child_present_num.setText(""+(int)(count*bi));
						}
					}else{
						// Otherwise the fixed add value is shown, whatever the quantity bought.
						cart_child_present_num.setText(""+precent.getAdd());
					}
					layout.addView(precentView);
				}
			}
			Log.i(TAG,""+mHolder.cart_child_dix+mHolder.cart_child_body);
			if (mHolder.cart_child_dix!=null) {
				if (layout.getChildCount()>0) {
					mHolder.cart_child_dix.setVisibility(View.VISIBLE);
					// With more than one gift, the container height is fixed at 48dp per gift. A
					// single gift gets the layout's own params back.
					if (precent.getPts().length>1) {
						// The original params are saved in the tag only once, so a later
						// multi-gift pass cannot overwrite them with a fixed height.
						if (mHolder.cart_child_dix.getTag()==null) {
							mHolder.cart_child_dix.setTag(mHolder.cart_child_dix.getLayoutParams());
						}
						android.view.ViewGroup.LayoutParams parentVgp=new android.view.ViewGroup.LayoutParams(0, 0);
						parentVgp.height=precent.getPts().length*DensityUtil.dip2px(context, 48);
						parentVgp.width=ViewGroup.LayoutParams.MATCH_PARENT;
						mHolder.cart_child_dix.setLayoutParams(parentVgp);
					}else if (mHolder.cart_child_dix.getTag() instanceof android.view.ViewGroup.LayoutParams) {
						mHolder.cart_child_dix.setLayoutParams((android.view.ViewGroup.LayoutParams) mHolder.cart_child_dix.getTag());
					}
				}else{
					mHolder.cart_child_dix.setVisibility(View.GONE);
				}
			}
		}
		return true;
	}

}
