/*
 * Binds foretaste entries into rows that show a name, a status and a picture loaded through the
 * supplied ImageLoader. Each row view is inflated once, and later binds reach its views through a
 * ViewHolder tag. Each bind sets the texts, then either starts loading the image URL or cancels
 * any pending load and shows the fail placeholder.
 */
package com.fenvalin.activity.leader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Foretaste;

/** 
 * @ClassName: ForetasteAdapter 
 *  预尝
 */
public class ForetasteAdapter extends XiandaBaseAdapter<Foretaste> {

	private LayoutInflater mInflater;
	protected DisplayImageOptions options = null;
	/**
	 * The shared loader passed in by the caller; this adapter only starts and cancels display
	 * tasks on it.
	 */
	private ImageLoader mImageLoader;
	private Context mContext;
	
	public ForetasteAdapter(Context context, ImageLoader imageloader) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mImageLoader = imageloader;
		// Settings: placeholder drawables for loading, failure and an empty URI; no scaling;
		// memory cache only; 16-bit RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.loadfail_256)
		.showImageOnFail(R.drawable.loadfail_256)
		.showImageOnLoading(R.drawable.loading_256)
		.imageScaleType(ImageScaleType.NONE)
		.cacheOnDisk(false)
		.cacheInMemory(true)   
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.item_my_foretaste, parent, false);
			
			mHolder.foretaste_fruit_name = (TextView)convertView.findViewById(R.id.item_foretaste_fruit_name);
			mHolder.fore_fruit_bg = (ImageView)convertView.findViewById(R.id.fore_fruit_bg);
			mHolder.m_f_view_selector_right = convertView.findViewById(R.id.m_f_view_selector_right);
			mHolder.foretaste_status = (TextView)convertView.findViewById(R.id.foretaste_status);
			convertView.setTag(mHolder);
			
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The item is fetched once per bind. An image is requested only when getImgList is
		// non-empty by RegUtils.CheckStringToNull; otherwise fore_fruit_bg shows the empty-URI placeholder.
		Foretaste f  = getItem(position);
		// Both texts are set on every bind, so a recycled row never shows the previous item's name
		// or status.
		mHolder.foretaste_status.setText(f.getStatus());
		mHolder.foretaste_fruit_name.setText(f.getName());
		 
		//图片为空则不加载
		if(!RegUtils.CheckStringToNull(f.getImgList()))
			mImageLoader.displayImage(f.getImgList(), mHolder.fore_fruit_bg );
		else {
			// A recycled row may still have a load pending for its previous item, and cancelling
			// it stops that image from replacing the placeholder later.
			mImageLoader.cancelDisplayTask(mHolder.fore_fruit_bg);
			mHolder.fore_fruit_bg.setImageResource(R.drawable.loadfail_256);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView fore_fruit_bg;
		TextView foretaste_fruit_name;
		TextView foretaste_status;
		View m_f_view_selector_right;
	}

}
