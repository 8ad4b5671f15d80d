/*
 * Binds each BalanceRule to an item_my_balance row that shows its show price and its sale price.
 * Tapping the row opens RechargeActivity with that rule under the "balance" extra, which
 * RechargeActivity.initData reads.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.BalanceRule;

/**
 * 充值适配器
 */
public class RechargeAdapter extends XiandaBaseAdapter<BalanceRule> {
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	public RechargeAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mImageLoader = XiandaApplication.Instance.getmImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Rows are recycled through the ViewHolder kept in the view's tag, so findViewById runs
		// only when a row is first inflated.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_balance, parent, false);
			mHolder.balance_show_price = (TextView) convertView.findViewById(R.id.balance_show_price);
			mHolder.balance_real_price = (TextView) convertView.findViewById(R.id.balance_real_price);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final BalanceRule item = getItem(position);
		mHolder.balance_show_price.setText(item.getShowPrice()+"元");
		mHolder.balance_real_price.setText("售价"+item.getRealPrice()+"元");

		((View)mHolder.balance_show_price.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RechargeActivity.class);
				intent.putExtra("balance", item);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
	class ViewHolder {
		
		TextView balance_show_price,balance_real_price;
	}

}
