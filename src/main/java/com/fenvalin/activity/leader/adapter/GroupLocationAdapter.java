/*
 * Lists groups with their name, shipping address and distance from the current position, using the
 * item_location row layout. The tag given to the second constructor decides whether the distance
 * is shown. Each row view is inflated once, and later binds reach its views through a ViewHolder
 * tag.
 */
package com.fenvalin.activity.leader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Group;

import java.util.List;

public class GroupLocationAdapter extends XiandaBaseAdapter<Group> {

	private LayoutInflater mInflater;
	/**
	 * Set to 1 to hide the distance; the one-argument constructor leaves it at 0, so the distance
	 * is shown.
	 */
	private int tag; 

	public GroupLocationAdapter(Context context) {
		super(context);

		mInflater = LayoutInflater.from(context);
	}
	
	public GroupLocationAdapter(Context context,int tag) {
		super(context);
		this.tag = tag;
		mInflater = LayoutInflater.from(context);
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
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();

		}

		Group group = data.get(position);
		mHolder.group_item_name.setText(group.getName());
		// Looked up on every bind, recycled rows included, because the lookup sits outside the
		// inflation branch; the icon itself is not changed here.
		mHolder.choose_icon = (ImageView) convertView
				.findViewById(R.id.choose_icon);

		mHolder.group_item_xingzhengqu.setText(group.getShipaddress());


		// getDistance must be an integer string, because parseInt throws otherwise, null included.
		// The value is kept in meters, so "2350" shows as "2350.0m" because the
		// result is a double.
		double distance = (Integer.parseInt(group.getDistance()));
		
		// tag为1时不显示距离
		if(tag == 1)
			mHolder.location_distance.setVisibility(View.INVISIBLE);
		else{
			// Visibility is set in both branches, so a recycled row that was hidden for a tag of 1
			// still gets the correct state on each bind.
			mHolder.location_distance.setVisibility(View.VISIBLE);
			mHolder.location_distance.setText("距离当前位置 "+distance+"m");
		}

		return convertView;
	}
	class ViewHolder {
		TextView group_item_name;
		TextView group_item_xingzhengqu;
		TextView location_distance;
		ImageView choose_icon;

	}
	
	@Override
	public void setData(List<Group> list) {
		super.setData(list);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		LogUtils.d("aa", "执行地址页面");
	}

}
