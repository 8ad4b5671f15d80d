/*
 * Adapter that shows a list of FruitAccess items, one row each with an image loaded from its url
 * and its content text. The caller supplies the image loader. Rows are recycled, but their two
 * views are looked up again on every call.
 */
package com.fenvalin.activity.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.R;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.FruitAccess;

import java.util.List;

public class FruitAccessAdapter extends XiandaBaseAdapter<FruitAccess> {

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	

	public FruitAccessAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
		this.mImageLoader = imageLoader;
	}

	
	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public List<FruitAccess> getData(){
		return data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_fruit_access, null);
		ImageView f_ass_icon = (ImageView) convertView.findViewById(R.id.f_ass_icon);
		TextView f_ass_info = (TextView) convertView.findViewById(R.id.f_ass_info);
		FruitAccess info = data.get(position);
		mImageLoader.displayImage(info.getUrl(), f_ass_icon,options);
		f_ass_info.setText(info.getContent());
		return convertView;
	}
	
}
