package com.sydaria.view.wheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an Adapter, with a selected position and item clicks.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public static final int INVALID_POSITION = -1;

	/** Called when an item of the view is clicked. */
	public interface OnItemClickListener {
		void onItemClick(TosAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	/** Position of the selected item, or INVALID_POSITION when there is none. */
	public abstract int getSelectedItemPosition();

	/** Data of the selected item, or null when there is none. */
	public Object getSelectedItem() {
		T adapter = getAdapter();
		int position = getSelectedItemPosition();
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			return adapter.getItem(position);
		}
		return null;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Calls the item click listener, if any; returns whether one was called. */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}
}
