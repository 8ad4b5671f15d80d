/*
 * Shows the delivery times that every free-buy fruit in the passed OrderDetail offers, and returns
 * the one tapped. onCreate intersects each fruit's getNextTimer array into one list, then builds a
 * fixed-height TextView row for each time. A tap sends the time back under "switchTimerback" with
 * result code 25652.
 */
package com.fenvalin.activity.order.shipinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.OrderDetail;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description 配送时间切换
 */

public class SwitchFreeBuyDataActivity extends BaseActionBarActivity {
	
	private OrderDetail mDetail;

	@Override
	protected Server configServ() {
		return null;
	}

	@Override
	protected CharSequence configActionBar() {
		return "更改配送时间";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setPadding(0, DensityUtil.dip2px(mCtx, 10), 0, 0);
		setContentView(rootView);
		mDetail = (OrderDetail) getIntent().getSerializableExtra("switchShipData");
		final List<String> times = new ArrayList<>();
		// Worked case in iteration order: fruit A with {t1, t2, null} and fruit B with {t2, t3}
		// give [t1, t2] after A and [t2] after B. The list is refilled from a fruit's array
		// whenever it is empty on reaching that fruit, which is true for the first fruit and after
		// any fruit that shared no time with the list.
		Map<Fruit, Integer> map =  mDetail.getFreebuyFruit();
		Iterator<Fruit> it = map.keySet().iterator();
		while(it.hasNext()){
			Fruit mFruit = it.next();
			String[] nextTimer = mFruit.getNextTimer();
			List<String> valid = new ArrayList<>();
			if (times.isEmpty()) {
				times.addAll(Arrays.asList(nextTimer));
				times.removeAll(Collections.singleton((String) null));
			}
			for (int i = 0; i < nextTimer.length; i++) {
				// Each array is read only up to its first null entry.
				if (nextTimer[i]==null) {
					break;
				}
				valid.add(nextTimer[i]);
			}
			times.retainAll(valid);
		}
		rootView.removeAllViews();
		for(final String arry : times){
			TextView tv = new TextView(mCtx);
			LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					DensityUtil.dip2px(mCtx,38));
			rllp.topMargin = 2;
			tv.setLayoutParams(rllp);
			tv.setBackgroundColor(0xffffffff);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(DensityUtil.dip2px(mCtx,10), 0, 0, 0);
			tv.setTextColor(0xffa6a6a6);
			// 13dp is converted to pixels and back to sp, because setTextSize with one argument
			// takes sp.
			tv.setTextSize(DensityUtil.px2sp(mCtx, DensityUtil.dip2px(mCtx, 13)));
			tv.setText(arry);
			rootView.addView(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.putExtra("switchTimerback", arry);
					setResult(25652, mIntent);
					finish();
				}
			});
		}
	}

}
