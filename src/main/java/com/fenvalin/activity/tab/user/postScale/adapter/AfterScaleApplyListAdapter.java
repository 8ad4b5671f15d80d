/*
 * Feeds an ExpandableListView with past orders: each HisOrder is a group, and the entries of its
 * getFruits map are its children, one row per Fruit, with the entry value shown after x. Group
 * rows show the order number and a fixed completed label. Child rows load the fruit image through
 * the shared ImageLoader and bind name, price and model. Tapping a child's after-sale view calls
 * the listener set by setMarketListener with the order and the child position.
 */
package com.fenvalin.activity.tab.user.postScale.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.HisOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AfterScaleApplyListAdapter extends BaseExpandableListAdapter {
	protected Context mContext;
	//历史订单数据
	private List<HisOrder> hisOrders = null;
	/**
	 *  回调
	 */
	private CallBackHandleInterface<HisOrder> markListener;
	private LayoutInflater mInflater ;
	private ImageLoader mImageLoader;
	protected DisplayImageOptions options = null;

	public AfterScaleApplyListAdapter(Context context,ImageLoader imageLoader) {
		this.mContext = context;
		// Starts empty so the group count is 0 before setData is called.
		this.hisOrders = new ArrayList<HisOrder>();
		this.mInflater = LayoutInflater.from(this.mContext);
		mImageLoader = imageLoader;
		// Empty URIs and failed loads show loadfail_256 and loading shows loading_256; images are
		// cached in memory only, not scaled, and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(context.getResources().getDrawable(
				R.drawable.loadfail_256))
		.showImageOnFail(context.getResources().getDrawable(
				R.drawable.loadfail_256))
		.showImageOnLoading(context.getResources().getDrawable(
				R.drawable.loading_256))
		.imageScaleType(ImageScaleType.NONE)
		.cacheOnDisk(false).cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setMarketListener(CallBackHandleInterface<HisOrder> inter) {
		markListener = inter;
	}
	
	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setData(List<HisOrder> list) {

		// A null list swaps in a new empty LinkedList; otherwise the adapter's own list is cleared
		// and refilled, so it never holds the caller's list object.
		if (list == null) {
			this.hisOrders = new LinkedList<HisOrder>();
		} else {
			this.hisOrders.clear();
			this.hisOrders.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return hisOrders.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the order's fruit map.
		return hisOrders.get(groupPosition).getFruits().size();
	}

	@Override
	public HisOrder getGroup(int groupPosition) {
		return hisOrders.get(groupPosition);
	}

	@Override
	public Map.Entry<Fruit, String> getChild(int groupPosition, int childPosition) {
		@SuppressWarnings("unchecked")
		Map<Fruit, String> items = hisOrders.get(groupPosition).getFruits();
		Map.Entry<Fruit, String> childEty = null;
		// Map entries have no index, so the entry is found by walking the iterator childPosition
		// steps; childPosition 2 returns the third entry, and the map's iteration order fixes the
		// row order.
		Iterator<Map.Entry<Fruit, String>> iter = items.entrySet().iterator();
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry<Fruit, String> ety = (Map.Entry<Fruit, String>) iter
					.next();
			if (i == childPosition) {
				return ety;
			}
			i++;
		}

		// Reached only when childPosition is at or past the map size, and then returns null.
		return childEty;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so an id says nothing once the
		// data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.item_aftersale_apply_list, null);
		}
		TextView afterscal_apply_list_ordercd = (TextView) convertView.findViewById(R.id.afterscal_apply_list_ordercd);
		TextView afterscal_apply_list_status =  (TextView) convertView.findViewById(R.id.afterscal_apply_list_status);
		HisOrder hd=hisOrders.get(groupPosition); 
		afterscal_apply_list_ordercd.setText("订单号:\t\t"+hd.getRandid());
		// The status label is set the same for every order.
		afterscal_apply_list_status.setText("已完成");
		// Both branches set padding, so a recycled view never keeps the other spacing: 1px on top
		// for the first group, 16dp converted to pixels for the rest.
		if(groupPosition == 0){
			convertView.setPadding(0, 1, 0, 0);
		}else{
			convertView.setPadding(0, DensityUtil.dip2px(mContext, 16), 0, 0);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.mInflater.inflate(
					R.layout.item_afterscale_apply_list_fruit, null);
		}
		ImageView afterscale_fruit_apply_icon = (ImageView) convertView
				.findViewById(R.id.afterscale_fruit_apply_icon);
		TextView afterscale_fruit_apply_name = (TextView) convertView
				.findViewById(R.id.afterscale_fruit_apply_name);
		TextView afterscale_fruit_apply_coin = (TextView) convertView
				.findViewById(R.id.afterscale_fruit_apply_coin);
		TextView afterscale_fruit_apply_model = (TextView) convertView
				.findViewById(R.id.afterscale_fruit_apply_model);
		TextView afterscale_fruit_apply_num = (TextView) convertView
				.findViewById(R.id.afterscale_fruit_apply_num);
		TextView afterscale_fruit_apply_after=(TextView) convertView
				.findViewById(R.id.afterscale_fruit_apply_after);// 售后
		Map.Entry<Fruit, String> entity = getChild(groupPosition, childPosition);
		mImageLoader.displayImage(
				entity.getKey().getImgCart(),
				afterscale_fruit_apply_icon, options);
		afterscale_fruit_apply_name.setText(entity.getKey().getName());
		afterscale_fruit_apply_coin.setText("￥" + entity.getKey().getPrice());
		afterscale_fruit_apply_model.setText("规格:"+entity.getKey().getModel());
		afterscale_fruit_apply_num.setText("x" + entity.getValue());
		// A new listener is attached on every bind and replaces the one a recycled view carried,
		// so a click reports the order and position of the row now shown.
		afterscale_fruit_apply_after.setOnClickListener(new MarkClick(hisOrders.get(groupPosition),childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; taps are handled only by the after-sale view's listener.
		return false;
	}
	
	/**
	 * Captures the order and child position at bind time; markListener is read at click time, so a
	 * listener set after binding still receives later clicks, and with none set a click does
	 * nothing.
	 */
	private class MarkClick implements View.OnClickListener {

		private HisOrder mMkt;
		private int position;

		@Override
		public void onClick(View v) {
			if (markListener != null) {
				markListener.callBack(mMkt, this.position);
			}

		}

		private MarkClick(HisOrder mkt, int markPositon) {
			this.mMkt = mkt;
			this.position = markPositon;
		}
	}
}
