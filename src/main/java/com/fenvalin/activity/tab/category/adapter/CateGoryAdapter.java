/*
 * Adapts an ordered map of top-level categories to their sub-categories for an ExpandableListView.
 * Each group and child view is built in code on every call. Groups and children are found by
 * position, walking the map's entries in insertion order. A two-slot selected array holds the
 * highlighted group and child. setData resets it to group 0 with no child, and setChildSelected
 * changes it. The views are styled by comparing their position with that array.
 */
package com.fenvalin.activity.tab.category.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.bean.CateGory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 二级目录
 * 
 */
public class CateGoryAdapter extends BaseExpandableListAdapter {
	/**
	 * TEXT_COLOR marks the selected child; HINT_TEXT_COLOR is used for every unselected group and
	 * child.
	 */
	private static final int TEXT_COLOR = 0xffea5144;
	private static final int HINT_TEXT_COLOR = 0xffa6a3a1;

	/**
	 * A LinkedHashMap keeps insertion order, which is what makes the position-based lookups in
	 * getGroup and getChildren stable.
	 */
	private Map<CateGory, List<CateGory>> data;
	private Context mContext;
	private ExpandableListView listView;

	// selected group position and child position
	private final int[] selected = { 0, -1 };

	public CateGoryAdapter(Context context, ExpandableListView view) {
		mContext = context;
		listView = view;
		data = new LinkedHashMap<CateGory, List<CateGory>>();
	}

	/**
	 * Selection returns to group 0 with no child selected. The adapter's map is emptied and
	 * refilled from the argument, so a null argument simply leaves no groups. The lists are shared
	 * with the caller's map, not copied.
	 */
	public void setData(Map<CateGory, List<CateGory>> data) {
		setChildSelected(0, -1);
		this.data.clear();
		if (data != null) {
			this.data.putAll(data);
		}

		notifyDataSetChanged();
	}

	/**
	 * Only stores the positions; callers must refresh the list for the new highlight to be drawn.
	 */
	public void setChildSelected(int groupPosition, int childPosition) {
		selected[0] = groupPosition;
		selected[1] = childPosition;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	/**
	 * Walks the entries linearly until the count matches. For example, groupPosition 1 returns the
	 * second entry's list. A position past the end, such as 3 with two groups, returns an empty
	 * list, so getChildrenCount reports 0 instead of throwing.
	 */
	public List<CateGory> getChildren(int groupPosition) {
		int position = 0;
		Set<Entry<CateGory, List<CateGory>>> set = data.entrySet();
		Iterator<Entry<CateGory, List<CateGory>>> it = set.iterator();
		while (it.hasNext()) {
			Entry<CateGory, List<CateGory>> entry = it.next();
			if (position == groupPosition) {
				return entry.getValue();
			}
			position++;
		}
		return new ArrayList<CateGory>();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public void cleardata(){
		data.clear();
    }
	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildren(groupPosition).size();
	}

	@Override
	public CateGory getGroup(int groupPosition) {
		int position = 0;
		Set<Entry<CateGory, List<CateGory>>> set = data.entrySet();
		Iterator<Entry<CateGory, List<CateGory>>> it = set.iterator();
		while (it.hasNext()) {
			Entry<CateGory, List<CateGory>> entry = it.next();
			if (position == groupPosition) {
				return entry.getKey();
			}
			position++;
		}
		// Out-of-range group positions yield a new blank CateGory rather than null.
		return new CateGory();
	}

	@Override
	public CateGory getChild(int groupPosition, int childPosition) {
		// Throws IndexOutOfBoundsException when childPosition is outside the group's list,
		// including any index on an out-of-range group's empty list.
		return getChildren(groupPosition).get(childPosition);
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

	/**
	 * convertView is ignored, so a new layout of a TextView plus a thin indicator view is built
	 * for every group row.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		RelativeLayout root = new RelativeLayout(mContext);

		CateGory cg = getGroup(groupPosition);

		TextView tv = new TextView(mContext);

		RelativeLayout.LayoutParams abslayout = new RelativeLayout.LayoutParams(0, 0);

		abslayout.width = DensityUtil.dip2px(mContext, 87);

		abslayout.height = DensityUtil.dip2px(mContext, 43);
		tv.setLayoutParams(abslayout);
		tv.setPadding(DensityUtil.dip2px(mContext, 4), 0, 0, 0);
		tv.setBackgroundResource(R.drawable.category_group_stoke_background);

		tv.setGravity(Gravity.CENTER);
		// The 13dp size is converted to pixels and then to sp, because setTextSize with one
		// argument expects sp.
		tv.setTextSize(DensityUtil.px2sp(mContext, DensityUtil.dip2px(mContext, 13)));
		tv.setTextColor(mContext.getResources().getColor(R.color.xianda_system_theme_color));
		tv.setText(cg.getName());

		View view = new View(mContext);
		RelativeLayout.LayoutParams abslayout1 = new RelativeLayout.LayoutParams(0, 0);

		abslayout1.height = DensityUtil.dip2px(mContext, 43);
		// The indicator strip is one tenth of the row height wide.
		abslayout1.width = abslayout1.height / 10;
		view.setLayoutParams(abslayout1);

		// Both branches replace the stroke background set above with a plain colour. The selected
		// group gets white, since -1 is 0xFFFFFFFF, plus the theme colour; the others get light
		// grey plus the hint colour.
		if (selected[0] == groupPosition) {
			view.setSelected(true);
			tv.setTextColor(mContext.getResources().getColor(R.color.xianda_system_theme_color));
			tv.setBackgroundColor(-1);
		} else {
			tv.setTextColor(HINT_TEXT_COLOR);
			tv.setBackgroundColor(0xFFF7F7F7);

		}

		root.addView(tv);
		root.addView(view);
		return root;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		RelativeLayout root = new RelativeLayout(mContext);
		CateGory cg = getChild(groupPosition, childPosition);
		TextView tv = new TextView(mContext);

		RelativeLayout.LayoutParams abslayout = new RelativeLayout.LayoutParams(0, 0);

		abslayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		abslayout.height = DensityUtil.dip2px(mContext, 38);

		tv.setLayoutParams(abslayout);

		tv.setPadding(DensityUtil.dip2px(mContext, 12), 0, 0, 0);
		tv.setBackgroundResource(R.drawable.category_group_stoke_background);

		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(DensityUtil.px2sp(mContext, DensityUtil.dip2px(mContext, 13)));
		tv.setTextColor(mContext.getResources().getColor(R.color.system_text_selector));
		tv.setText(cg.getName());

		View view = new View(mContext);
		// The indicator's selected state is what shows the marker for the chosen child.
		view.setBackgroundResource(R.drawable.category_indicator);
		RelativeLayout.LayoutParams abslayout1 = new RelativeLayout.LayoutParams(0, 0);

		abslayout1.height = DensityUtil.dip2px(mContext, 38);
		abslayout1.width = abslayout1.height / 10;
		view.setLayoutParams(abslayout1);
		// A child is highlighted only when both its group and its position match. After setData
		// the child slot is -1, so no child is highlighted.
		if (selected[0] == groupPosition && selected[1] == childPosition) {

			view.setSelected(true);

			tv.setTextColor(TEXT_COLOR);
		} else {

			tv.setTextColor(HINT_TEXT_COLOR);

		}

		root.addView(tv);
		root.addView(view);
		return root;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
