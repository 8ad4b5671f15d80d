/*
 * Supplies cells for a grid of fruits. Each data position becomes a card showing the fruit image,
 * short name, first model entry, price, struck-through single price, origin name and an optional
 * flag. Clicks on a card either add a copy to the cart or open the detail screen. The position
 * equal to the constructor's size instead shows the category image from the given url, and tapping
 * it sends a local broadcast carrying the category id. GridLayoutByCategory requests getCount() +
 * 1 views, so that trailing position is reached when size equals the data count.
 */
package com.fenvalin.activity.tab.NewGroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.NewGroup.SpraiseCallback;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.group.GroupCartAnimation;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Fruit;
import com.fenvalin.exception.XiandaBusinessException;

import java.util.Map;

public class GroupCategoryAdapter extends XiandaBaseAdapter<Fruit> {

	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private SpraiseCallback mSpraise;
	private String imgurl;
	private String id;
	private int size;

	/** 判断要显示的数据是否已经存在 */
	private boolean containItemcds(Map<String, String> hs_inHs) {
		boolean contains = false;

		for (Fruit s_o : data) {
			if (hs_inHs.containsKey(s_o.getItemcd())) {
				contains = true;
				break;
			}
		}

		return contains;
	}

	/**
	 * url is the image for the trailing category cell, id is the extra put on its broadcast, and
	 * size is the position at which getView switches to that cell.
	 */
	public GroupCategoryAdapter(Context context, String url, String id,
			int size) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mImageLoader = XiandaApplication.Instance.getmImageLoader();
		imgurl = url;
		this.id = id;
		this.size = size;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;

		// 最后一项显示分类默认图片
		if (position == this.size) {
			// A holder is created once per inflated view and stored as its tag, so recycled views
			// skip findViewById.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_categoryimage_default, parent, false);
				mHolder.category_default_img = (ImageView) convertView
						.findViewById(R.id.item_image_default);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// Uses the memory cache only, with no disk cache; category_default is shown while
			// loading, on failure and for an empty url.
			mImageLoader.displayImage(imgurl, mHolder.category_default_img,
					new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.category_default)
							.showImageOnFail(R.drawable.category_default)
							.showImageOnLoading(R.drawable.category_default)
							.imageScaleType(ImageScaleType.NONE)
							.cacheOnDisk(false).cacheInMemory(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build());

			mHolder.category_default_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The action is the text of the tab_category_fragment string resource;
					// LocalBroadcastManager delivers it only to receivers registered in this app
					// process.
					Intent intent = new Intent(mContext.getResources().getString(R.string.tab_category_fragment));
					intent.putExtra("id", id);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				}
			});
		} else {

			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_category_fruit_item, parent, false);
				mHolder.category_fruit_root = convertView
						.findViewById(R.id.category_fruit_root);
				mHolder.national_flag =(ImageView) convertView
						.findViewById(R.id.national_flag);
				mHolder.category_fruit_name = (TextView) convertView
						.findViewById(R.id.category_fruit_name);
				mHolder.chandi_bg = (LinearLayout) convertView.findViewById(R.id.chandi_bg);

				mHolder.category_fruit_model = (TextView) convertView
						.findViewById(R.id.category_fruit_model);

				mHolder.category_fruit_price = (TextView) convertView
						.findViewById(R.id.category_fruit_price);
				mHolder.category_fruit_single_price = (TextView) convertView
						.findViewById(R.id.category_fruit_single_price);

				mHolder.product_location_name = (TextView) convertView
						.findViewById(R.id.product_location_name);

				mHolder.category_add_cart = convertView
						.findViewById(R.id.category_add_cart);
				
				mHolder.category_furit_img = (ImageView) convertView.findViewById(R.id.category_furit_img);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			final Fruit fruit = getItem(position);
			String[] models;

			// Models may be separated by a full-width or an ASCII comma, and the full-width one is
			// checked first. For example, "500g，1kg" splits to ["500g", "1kg"], and text with no
			// comma yields a single element holding the whole string.
			if (fruit.getModel().contains("，")) {
				models = fruit.getModel().split("，");
			} else {
				models = fruit.getModel().split(",");
			}

			mImageLoader.displayImage(fruit.getImgClassification(),
					mHolder.category_furit_img,
					new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.category_fruit_loading_img)
					.showImageOnFail(R.drawable.category_fruit_loading_img)
					.showImageOnLoading(R.drawable.category_fruit_loading_img)
					.imageScaleType(ImageScaleType.NONE)
					.cacheOnDisk(false).cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build());
			
			mHolder.category_fruit_name.setText(RegUtils.handleNull(fruit
					.getShortName()));

			mHolder.category_fruit_model.setText(models[0]);

			mHolder.category_fruit_price.setText("￥" + fruit.getPrice());
			// Paint flags are set to strike-through so the single price appears crossed out beside
			// the current price.
			mHolder.category_fruit_single_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			mHolder.category_fruit_single_price.setText("￥"
					+ fruit.getSinglePrice());

			// The flag image is requested only when CheckStringToNull returns false for the
			// national value.
			if (!RegUtils.CheckStringToNull(fruit.getNational())) {
				mImageLoader.displayImage(fruit.getNational(),
						mHolder.national_flag, new DisplayImageOptions.Builder()
								.showImageForEmptyUri(R.drawable.default_icon)
								.showImageOnFail(R.drawable.default_icon)
								.showImageOnLoading(R.drawable.default_icon)
								.imageScaleType(ImageScaleType.NONE)
								.cacheOnDisk(false).cacheInMemory(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build());
			} 

			mHolder.product_location_name.setText(fruit.getBasename());

			mHolder.category_add_cart.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// The cart receives a new Fruit filled by clone, so setting its
								// buy way leaves the adapter's own item untouched.
								Fruit f = new Fruit();
								f.clone(fruit, true);
								f.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
								// If addCar throws XiandaBusinessException, the toast and
								// animation are skipped, but checkCarSize in finally runs either
								// way.
								XiandaApplication.addCar(f);
								ToastUtils.showShortToast(mContext, "加入购物车成功");
								// Casts mContext to TabActivity and Activity, so the adapter must
								// be built with a TabActivity context; the animation runs from the
								// tapped button toward the view with id car.
								new GroupCartAnimation((TabActivity) mContext,v, ((Activity) mContext).findViewById(R.id.car))
									.setDrawer(R.drawable.fruit_add_cart).setAnim();
							} catch (XiandaBusinessException e) {
								e.printStackTrace();
							} finally {
								XiandaApplication.checkCarSize();
							}
						}
					});

			mHolder.category_fruit_root
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.i("TAG", "适配器" + fruit.getItemcd());
							// Tapping anywhere on the card root opens this fruit's detail screen
							// through IntentUtils.
							new IntentUtils().GoFruitDetail(mContext, fruit);
						}
					});
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated cell. The trailing category cell fills only
	 * category_default_img, and fruit cards fill the fields looked up in the other branch.
	 */
	class ViewHolder {
		View category_fruit_root;
		ImageView national_flag;
		TextView category_fruit_name;
		LinearLayout chandi_bg;
		TextView category_fruit_model;
		TextView category_fruit_price;
		TextView category_fruit_single_price;
		TextView product_location_name;
		View category_add_cart;
		TextView category_feedback_num;
		TextView category_love_num;
		View category_user_love_img;
		TextView category_fruit_desc;
		TextView product_location_distance;
		ImageView category_default_img;
		ImageView category_furit_img;
	}
}
