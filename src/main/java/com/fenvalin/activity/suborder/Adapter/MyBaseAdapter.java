/*
 * Generic ListView adapter base. It keeps the list, the context and an inflater created once, and
 * answers count, item and id from the list. It forwards each getView to the subclass's getItemView
 * together with the list and the inflater.
 */
package com.fenvalin.activity.suborder.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类在 getItemView 中生成每一行。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected List<T> datas;
	protected Context context;
	protected LayoutInflater inflater;

	public MyBaseAdapter(List<T> datas, Context context) {
		// The list is kept by reference, so the caller's changes appear after
		// notifyDataSetChanged.
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem has no such check, but with a count of 0 no item is
		// requested.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent, datas, inflater);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent, List<T> datas, LayoutInflater inflater);
}
