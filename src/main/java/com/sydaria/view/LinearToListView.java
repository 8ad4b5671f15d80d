/*
 * A LinearLayout that builds its children from a BaseAdapter, like a simple list that does not
 * recycle views. setAdapter only stores the adapter; nothing appears until notifyDataSetChanged
 * removes the item views it added before, asks the adapter for a fresh view per position and
 * records each view by index. A click listener set before that call is wired to each item view
 * with its position. A header view is kept at child index 0 and is replaced when a new one is
 * added.
 */
package com.sydaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Iterator;

public class LinearToListView extends LinearLayout {

	/**
	 * Maps adapter position to the view built for it; also tells item views apart from a header at
	 * index 0.
	 */
	private final HashMap<Integer, View> childrenView = new HashMap<Integer ,View>();
	
	private BaseAdapter adapter;
	
	public LinearToListView(Context context) {
		super(context);
	}
	
	public LinearToListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public LinearToListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }	
	
	
	/**
	 * set adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		// A null adapter is ignored, so the previous adapter stays in place.
		if (adapter!=null) {
			this.adapter = adapter;
		}
	}
	
	public void notifyDataSetChanged() {
		Iterator<View> iterator = childrenView.values().iterator();
		while (iterator.hasNext()) {
			View v = iterator.next();
			if (v!=null) {
				removeView(v);
			}
		}
		childrenView.clear();
		if (adapter!=null) {
			
			for (int i = 0, size = adapter.getCount(); i < size; i++) {
				
				// No convertView or parent is passed, so every refresh inflates new item views.
				final View convertView = adapter.getView(i, null, null);
				
				if (convertView==null) throw new RuntimeException("this view must not be null");
				addView(convertView);
				
				// A handler is attached only if a listener is set at build time; the handler reads
				// the current listener field when clicked.
				if (this.onItemClick!=null) {
					
					final int point = i;
					
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onItemClick.onItemClick(point, convertView);
						}
					});
					
				}
				
				childrenView.put(i, convertView);
				
			}
			
		}
	}
	
	public View getItemView(int index) {
		return childrenView.get(index);
	}
	public int getChildrenCount() {
		return childrenView.size();
	}
	
	
	/**
	 * set header view
	 */
	public void addHeaderView(View v) {
		if (v!=null) {
			// The current child 0 is removed only when it is not an item view, so an earlier
			// header is replaced while items stay.
			if (getChildAt(0) != null && !childrenView.containsValue(getChildAt(0))) {
				removeViewAt(0);
			}
			
			addView(v, 0);
		}
	}
	public View getHeaderView() {
		return getChildAt(0);
	}
	
	
	
	private OnLinearItemClick onItemClick;
	
	public void setOnLinearItemClick(OnLinearItemClick item) {
		this.onItemClick = item;
	}
	
	public interface OnLinearItemClick{
		void onItemClick(int position,View view);
	}
	
	public interface LinearNotifyDataSetChangedInterface{
		void notifyDataSetChanged();
	}
}
