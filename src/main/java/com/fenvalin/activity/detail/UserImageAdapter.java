/*
 * Feeds a list of buyers' head images into an AbsListView, with one 58dp square ImageView cell per
 * FruitGroupUserImg. A ViewHolder stored in each cell's tag lets inflated cells be reused.
 */
package com.fenvalin.activity.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.FruitGroupUserImg;

public class UserImageAdapter extends XiandaBaseAdapter<FruitGroupUserImg> {

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public UserImageAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mImageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a newly inflated cell gets a holder and the 58dp size; a recycled convertView
		// already carries both, in its tag and its layout params.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_imgs, null);
			viewHolder.user_img = (ImageView) convertView.findViewById(R.id.user_img);
			convertView.setTag(viewHolder);

			AbsListView.LayoutParams abs = new AbsListView.LayoutParams(DensityUtil.dip2px(mContext, 58),
					DensityUtil.dip2px(mContext, 58));
			convertView.setLayoutParams(abs);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FruitGroupUserImg userImg = data.get(position);
		if (userImg != null) {
			// A missing or empty headimg URI shows goods_detail_hm_open instead.
			mImageLoader.displayImage(userImg.getHeadimg(), viewHolder.user_img,
					new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.goods_detail_hm_open).build());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView user_img;
	}
}
