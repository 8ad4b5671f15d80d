/*
 * Shows an adapter's rows as plain child views of a LinearLayout, rebuilt in full on each
 * notifyDataSetChanged call. setAdapter only stores a non-null adapter, so nothing appears until
 * notifyDataSetChanged runs. That method removes the views it added last time, asks the adapter
 * for a fresh view per position, appends it and records it by position. Header views live at index
 * 0 and are kept out of that record, so rebuilds leave them in place.
 */
package com.fenvalin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * 把LinearLayout视图给LIstView化
 */
public class LinearToListView extends LinearLayout {
    /**
     * Position to view for the last rebuild; it holds only item views, which is how addHeaderView
     * tells a header apart from an item.
     */
    private final HashMap<Integer, View> childrenView = new HashMap<>();
    private OnLinearItemClick onItemClick;
    private BaseAdapter adapter;

    public LinearToListView(Context context) {
        super(context);
    }

    public LinearToListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearToListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置适配器，适配器绑定view
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
        }
    }

    /**
     * 当数据来源改变的时候调用这个方法
     */
    public void notifyDataSetChanged() {
        for (final View view : childrenView.values()) {
            if (view != null) {
                removeView(view);
            }
        }
        childrenView.clear();
        if (adapter != null) {
            final int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // No recycled view and no parent are passed, so every rebuild builds new views.
                final View convertView = adapter.getView(i, null, null);
                if (convertView == null) {
                    throw new RuntimeException("this view must not be null");
                }
                addView(convertView);
                // The listener is read at rebuild time, so one set afterwards only applies after
                // the next notifyDataSetChanged.
                if (onItemClick != null) {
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

    /**
     * 得到子View根据位置
     *
     * @param position
     * @return
     */
    public View getItemView(int position) {
        // Returns null for a position outside 0 to count-1, or before the first rebuild.
        return childrenView.get(position);
    }

    /**
     * 得到子View的个数
     *
     * @return
     */
    public int getChildrenCount() {
        return childrenView.size();
    }

    public void addHeaderView(View view) {
        if (view != null) {
            // Index 0 is treated as the header slot: a header already sitting there is removed
            // first, so a second call swaps the header instead of stacking one.
            if (getChildAt(0) != null && !childrenView.containsValue(getChildAt(0))) {
                removeViewAt(0);
            }
            addView(view, 0);
        }
    }

    public View getHeaderView() {
        return getChildAt(0);
    }

    public void setOnLinearItemClick(OnLinearItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface LinearNotifyDataSetChangedInterface {
        void notifyDataSetChanged();
    }

    //点击事件
    public interface OnLinearItemClick {
        void onItemClick(int point, View view);
    }
}
