/*
 * Backs an expandable list of past orders, with each HisOrder as a group row and each entry of its
 * getFruits() map as a child row. A group row shows the order's randid and a "查看物流" link, and a
 * child row shows the fruit's image, name, price and model plus the entry's value after "x".
 * setData replaces the backing list and notifies the view, which then asks for counts, groups and
 * children by position. Children are found by walking the map's entry set, so child order is the
 * map's iteration order. Tapping a group's link passes that group's HisOrder and 0 to the listener
 * set through setMarketListener.
 */
package com.fenvalin.activity.tab.user.hisorder.wuliu;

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

public class WuliuExamListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used by getChildView for every image load: loadfail_256 for an empty URI or a failed load,
	 * loading_256 while loading, no scaling, memory cache only, and RGB_565 bitmaps.
	 */
	protected DisplayImageOptions options = null;

	/**
	 * Receives callBack(order, 0) from MarkClick; while it is null, taps on the link do nothing.
	 */
	private CallBackHandleInterface<HisOrder> markListener;

	// 数据
	private List<HisOrder> marks = null;

	protected Context mContext;
	private LayoutInflater mInflater;

	private ImageLoader mImageLoader;

	public WuliuExamListAdapter(Context context,
			ImageLoader mImageLoader) {
		mContext = context;
		// Starts empty so getGroupCount returns 0 before the first setData call.
		marks = new ArrayList<HisOrder>();
		mInflater = LayoutInflater.from(mContext);
		this.mImageLoader = mImageLoader;

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(
				context.getResources().getDrawable(R.drawable.loadfail_256))
				.showImageOnFail(
						context.getResources().getDrawable(
								R.drawable.loadfail_256))
				.showImageOnLoading(
						// 设置图片正在下载默认图像
						context.getResources().getDrawable(R.drawable.loading_256))
				.imageScaleType(ImageScaleType.NONE)
				.cacheOnDisk(false)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	public void setMarketListener(CallBackHandleInterface<HisOrder> inter) {
		markListener = inter;
	}

	public void setData(List<HisOrder> list) {
		if (list == null) {
			// A null list swaps in a new empty LinkedList instead of clearing, and later setData
			// calls clear and refill that LinkedList.
			marks = new LinkedList<HisOrder>();
		} else {
			// Copying into the adapter's own list means later adds or removes on the caller's list
			// are not seen until setData is called again.
			marks.clear();
			marks.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return marks.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The order's fruit map must be non-null here, or size() throws.
		return marks.get(groupPosition).getFruits().size();
	}

	@Override
	public HisOrder getGroup(int groupPosition) {
		return marks.get(groupPosition);
	}

	@Override
	public Map.Entry<Fruit, String> getChild(int groupPosition, int childPosition) {
		Map<Fruit, String> items = marks.get(groupPosition).getFruits();
		// Walks the entries until the counter reaches childPosition; for example, childPosition 2
		// returns the third entry after three steps.
		Iterator<Map.Entry<Fruit, String>> it = items.entrySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			Map.Entry<Fruit, String> entry = it.next();
			if (i == childPosition) {
				return entry;
			}
			i++;
		}
		// Reached when childPosition is negative or not below the map's size.
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one, and inflates a new row with no parent
		// only otherwise.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_wuliu_exam_list,
					null);
		}
		TextView wuliu_exam_list_ordercd = (TextView) convertView
				.findViewById(R.id.wuliu_exam_list_ordercd);
		TextView wuliu_exam_list_status = (TextView) convertView
				.findViewById(R.id.wuliu_exam_list_status);
		HisOrder hd = marks.get(groupPosition);
		wuliu_exam_list_ordercd.setText("订单号:\t\t" + hd.getRandid());
		wuliu_exam_list_status.setText("查看物流");
		// Both branches set padding because a recycled row keeps whatever padding it had before;
		// the first group gets 1px, and the others get 16dp converted to pixels.
		if (groupPosition == 0) {
			convertView.setPadding(0, 1, 0, 0);
		} else {
			convertView.setPadding(0, DensityUtil.dip2px(mContext, 16), 0, 0);
		}
		// A new listener on each bind makes a recycled row report the order it now shows, not the
		// one it was first built for.
		wuliu_exam_list_status.setOnClickListener(new MarkClick(hd));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_wuliu_exam_list_fruit, null);
		}
		ImageView wuliu_fruit_exam_icon = (ImageView) convertView
				.findViewById(R.id.wuliu_fruit_exam_icon);
		TextView wuliu_fruit_exam_name = (TextView) convertView
				.findViewById(R.id.wuliu_fruit_exam_name);
		TextView wuliu_fruit_exam_coin = (TextView) convertView
				.findViewById(R.id.wuliu_fruit_exam_coin);
		TextView wuliu_fruit_exam_model = (TextView) convertView
				.findViewById(R.id.wuliu_fruit_exam_model);
		TextView wuliu_fruit_exam_num = (TextView) convertView
				.findViewById(R.id.wuliu_fruit_exam_num);
		// The position comes from the list within getChildrenCount for this group, so the entry is
		// found in the map.
		Map.Entry<Fruit, String> entity = getChild(groupPosition, childPosition);
		mImageLoader.displayImage(entity.getKey().getImgCart(),
				wuliu_fruit_exam_icon, options);
		wuliu_fruit_exam_name.setText(entity.getKey().getName());
		wuliu_fruit_exam_coin.setText("￥" + entity.getKey().getPrice());
		wuliu_fruit_exam_model.setText("规格:" + entity.getKey().getModel());
		wuliu_fruit_exam_num.setText("x" + entity.getValue());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	/**
	 * Keeps the order bound at getGroupView time and forwards it to markListener on click.
	 */
	private class MarkClick implements View.OnClickListener {

		private HisOrder mMkt;

		@Override
		public void onClick(View v) {
			if (markListener != null)
				markListener.callBack(mMkt, 0);
		}

		private MarkClick(HisOrder mkt) {
			mMkt = mkt;
		}
	}

}
