/*
 * Base for list adapters that hold their own copy of the items. It builds one image display option
 * set with memory and disk caching for subclasses, which supply getView.
 */
package com.fenvalin.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：持有数据列表，子类只需实现 getView
 */
public abstract class XiandaBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Never null: it starts empty and setData always assigns a list.
	 */
	protected List<T> data = new ArrayList<T>();
	protected DisplayImageOptions options;

	public XiandaBaseAdapter(Context context) {
		this.mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 替换数据并刷新，null 表示清空
	 */
	public void setData(List<T> list) {
		// Copies the given list, so later changes to the caller's list do not show until setData
		// is called again.
		data = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items move.
		return position;
	}
}
