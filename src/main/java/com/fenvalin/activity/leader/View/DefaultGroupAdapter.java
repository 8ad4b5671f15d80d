/*
 * Binds DefaultOrderGroup rows into the item_location layout, showing each group's name and memo
 * while keeping the distance field hidden. Each row view is inflated once, and later binds reach
 * its views through a ViewHolder stored as the view tag. Row text comes from the list given to the
 * two-argument constructor, not from what setData passes to the base adapter.
 */
package com.fenvalin.activity.leader.View;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.DefaultOrderGroup;

import java.util.List;

public class DefaultGroupAdapter extends XiandaBaseAdapter<DefaultOrderGroup>{

	private LayoutInflater mInflater;
	/**
	 * The list getView reads from; only the two-argument constructor sets it, and it is never
	 * replaced afterwards.
	 */
	private List<DefaultOrderGroup> defaultOrderGroup = null;
	public DefaultGroupAdapter(Context context) {
		super(context);

		mInflater = LayoutInflater.from(context);
	}
	public DefaultGroupAdapter(Context context,
			List<DefaultOrderGroup> defaultOrderGroup) {
		super(context);
		
		mInflater = LayoutInflater.from(context);
		this.defaultOrderGroup = defaultOrderGroup;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.item_location, parent, false);

			mHolder.group_item_name = (TextView) convertView
					.findViewById(R.id.group_name);
			mHolder.group_item_xingzhengqu = (TextView) convertView
					.findViewById(R.id.group_xingzhengqu);
			mHolder.location_distance = (TextView) convertView
					.findViewById(R.id.location_distance);
			// Hidden only when the row is first inflated, and no later bind makes it visible, so
			// recycled rows also keep it hidden.
			mHolder.location_distance.setVisibility(View.INVISIBLE);
			Log.i("TAG", "adapter==grouplocation");
			convertView.setTag(mHolder);
		} else {
			// A recycled row already carries the holder from its first inflation, so findViewById
			// runs only once for each row view.
			mHolder = (ViewHolder) convertView.getTag();

		}

		Log.i("TAG", "adapter==grouplocation");
		
		// Each row shows the element at its position, so the list must be non-null and cover
		// every position; the one-argument constructor leaves it null.
		Log.i("TAG", "adapter散单"+defaultOrderGroup.get(position).getGroupname());

		mHolder.group_item_name.setText(defaultOrderGroup.get(position).getGroupname());

		mHolder.group_item_xingzhengqu.setText(defaultOrderGroup.get(position).getMemo());

		return convertView;
	}
	class ViewHolder {
		TextView group_item_name;
		TextView group_item_xingzhengqu;
		TextView location_distance;

	}
	
	@Override
	public void setData(List<DefaultOrderGroup> list) {
		super.setData(list);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		LogUtils.d("aa", "执行地址页面");
	}

}
