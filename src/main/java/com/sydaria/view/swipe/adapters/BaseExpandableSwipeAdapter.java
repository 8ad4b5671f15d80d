package com.sydaria.view.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Expandable list adapter whose child rows hold a SwipeLayout. getChildView makes a child row with
 * generateView when none is given for reuse, then binds it with fillValues.
 */
public abstract class BaseExpandableSwipeAdapter extends BaseExpandableListAdapter {

	/** Id of the SwipeLayout inside the child row. */
	public abstract int getSwipeLayoutResourceId(int groupPosition, int childPosition);

	/** Makes a new child row view. */
	public abstract View generateView(int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent);

	/** Binds the data of the child to a new or reused row view. */
	public abstract void fillValues(int groupPosition, int childPosition, View convertView);

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(groupPosition, childPosition, isLastChild, parent);
		}
		fillValues(groupPosition, childPosition, v);
		return v;
	}
}
