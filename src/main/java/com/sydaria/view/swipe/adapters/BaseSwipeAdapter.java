package com.sydaria.view.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter for rows that hold a SwipeLayout. getView makes a row with generateView when none
 * is given for reuse, then binds it with fillValues.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** Id of the SwipeLayout inside the row at position. */
	public abstract int getSwipeLayoutResourceId(int position);

	/** Id of the SwipeLayout inside a row given by group and child position. */
	public abstract int getSwipeLayoutResourceId(int groupPosition, int childPosition);

	/** Makes a new row view for position. */
	public abstract View generateView(int position, ViewGroup parent);

	/** Binds the data of position to a new or reused row view. */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		fillValues(position, v);
		return v;
	}
}
