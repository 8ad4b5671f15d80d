/*
 * Shows each collected order as a delivery card with ship time, contact, phone, address, an
 * optional fee and a nested fruit list. Every bind builds a new HisOrderDetailList for the card
 * and feeds it the order's orders. The list is collapsed to two fruits or expanded according to a
 * flag kept per position in dis. Tapping the more row flips that flag and redraws the whole list.
 */
package com.fenvalin.activity.tab.user.hisorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.CollectHisOrder;
import com.sydaria.view.XiandaListView;

import java.util.HashMap;
import java.util.Map;

public class TopHisOrderDetailAdapter extends XiandaBaseAdapter<CollectHisOrder> {

	/**
	 * Holds an expanded flag per row position. The flag follows the position, not the order, so
	 * flags stay with their positions if the data changes.
	 */
	private final Map<Integer, Boolean> dis = new HashMap<Integer, Boolean>(); 

	public TopHisOrderDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_td, null);
		} 
		TextView td_shiptime = (TextView) convertView
				.findViewById(R.id.td_shiptime);
		TextView td_ct = (TextView) convertView.findViewById(R.id.td_ct);
		TextView td_tel = (TextView) convertView.findViewById(R.id.td_tel);
		TextView td_addr = (TextView) convertView.findViewById(R.id.td_addr);
		XiandaListView td_fruit_list = (XiandaListView) convertView
				.findViewById(R.id.td_fruit_list);
		TextView td_fee = (TextView) convertView.findViewById(R.id.td_fee);
		RelativeLayout td_more_layout = (RelativeLayout) convertView
				.findViewById(R.id.td_more_layout);
		TextView td_more_txt = (TextView) convertView
				.findViewById(R.id.td_more_txt);
		View td_more_sign = (View) convertView.findViewById(R.id.td_more_sign);
		CollectHisOrder cd = data.get(position);

		td_shiptime.setText("配送时间:" + RegUtils.handleNull(cd.getShipTime()));
		td_ct.setText("联系人:" + RegUtils.handleNull(cd.getContact()));
		td_tel.setText("电话:" + RegUtils.handleNull(cd.getTel()));
		td_addr.setText("配送地址:" + RegUtils.handleNull(cd.getShipAddress()));
		String fee = cd.getFee();
		// The fee line appears only for a non-null fee of digits with up to two decimals that is
		// above zero. A fee of "0" or "0.00" hides it.
		if (fee != null && fee.matches("\\d+|\\d+[.]\\d{0,2}")
				&& Double.parseDouble(fee) > 0) {
			Double d = Double.parseDouble(fee);
			String content = "运费:￥" + RegUtils.formatCoin(d);
			td_fee.setText(RegUtils.spanChar(content, new String[] { "￥" },
					new int[] { -2534524 }, new int[] {}));
			td_fee.setVisibility(View.VISIBLE);
		} else {
			td_fee.setVisibility(View.GONE);
		}

		// A new inner adapter is created on each bind, so the fruit rows always reflect this
		// position's order and flag.
		HisOrderDetailList fpt = new HisOrderDetailList(mContext,XiandaApplication.Instance.getmImageLoader());
		td_fruit_list.setAdapter(fpt);

		// Seeding false here means the unboxed reads below never get null on a row's first bind,
		// and that first bind starts collapsed.
		if (dis.get(position) == null) {
			dis.put(position, false);
		} 
		
		fpt.configData(cd.getOrders(), dis.get(position));

		// The more row shows only when fruits beyond the first two were cut, so 5 fruits show
		// "还有3件".
		if (cd.getOrders() == null || fpt.getAllFruits() <= 2) {
			td_more_txt.setText("还有0件");
			td_more_layout.setVisibility(View.GONE);
		} else {
			td_more_layout.setVisibility(View.VISIBLE);
			// Expanded rows show "收起" with the close icon. Collapsed rows show the hidden count
			// with the load-more icon.
			if (dis.get(position)) {
				td_more_txt.setText("收起");
				td_more_sign.setBackgroundResource(R.drawable.hd_list_close);
			} else {
				int i = (fpt.getAllFruits() - 2);
				if (i <= 0) {
					i = 0;
					td_more_layout.setVisibility(View.GONE);
				}else{
					td_more_layout.setVisibility(View.VISIBLE);
				}
				td_more_txt.setText("还有" + i + "件");
				td_more_sign.setBackgroundResource(R.drawable.hd_list_loadmore);
			}
		}
		
		// Each bind sets a new listener that captures this final position. notifyDataSetChanged
		// then rebinds the rows, which rebuilds the inner list with the flipped flag.
		td_more_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {  
			  
				if (dis.get(position) == null) {
					dis.put(position, false);
				}
				
				 dis.put(position, !dis.get(position));
				 
				TopHisOrderDetailAdapter.this.notifyDataSetChanged();
				
			}
		});
		return convertView;
	}

}
