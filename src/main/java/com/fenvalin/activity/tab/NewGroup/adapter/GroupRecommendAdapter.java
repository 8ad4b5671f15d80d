/*
 * Shows a list of recommendation rows in a LinearToListView, where a row typed "Banner" (any
 * letter case) becomes a one-page auto-scrolling image pager and any other row becomes a product
 * card. setData keeps the fruits of "商品" rows in mFruits, so setUserSpraise and cancelUserLoved
 * can reset their loved flags and redraw. getView binds each card and sets its click handlers for
 * adding to the cart, opening feedback, toggling love through the SpraiseCallback and opening the
 * detail page. Redraw requests, including this adapter's own notifyDataSetChanged, go to the list
 * view.
 */
package com.fenvalin.activity.tab.NewGroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.FeedbackActivity;
import com.fenvalin.activity.tab.NewGroup.SpraiseCallback;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.group.GroupCartAnimation;
import com.fenvalin.activity.tab.group.adapter.BannerXAdapter;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.ImageData;
import com.fenvalin.bean.Recommend;
import com.fenvalin.exception.XiandaBusinessException;
import com.sydaria.view.LinearToListView;
import com.sydaria.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupRecommendAdapter extends XiandaBaseAdapter<Recommend> {

	/**
	 * mListview is used as the inflation parent and also receives every redraw request.
	 */
	private LayoutInflater mInflater;
	private LinearToListView mListview;
	private ImageLoader mImageLoader;
	private SpraiseCallback mSpraise;

	/**
	 * Holds the fruits that setData collected from "商品" rows; the loved-flag methods work only on
	 * these.
	 */
	private List<Fruit> mFruits = new ArrayList<Fruit>();

	public GroupRecommendAdapter(Context context, LinearToListView lv) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.mListview = lv;
		this.mImageLoader = XiandaApplication.Instance.getmImageLoader();
	}


	/**
	 * A fruit is marked loved only when the map holds its item code with the value "1". A missing
	 * key or any other value clears the flag. For example, {"A1":"1","B2":"0"} marks A1 loved and
	 * clears B2 and every other collected fruit.
	 */
	public void setUserSpraise(Map<String,String> isUserLove){
		for(Fruit fruit:mFruits){
			if(isUserLove.containsKey(fruit.getItemcd()) && "1".equals(isUserLove.get(fruit.getItemcd()))){
				fruit.setIsUserLoved(true);
			}else{
				fruit.setIsUserLoved(false);
			}
		}
		mListview.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Logs the row count under the tag "count" and returns the base count unchanged.
		LogUtils.d("count",""+super.getCount());
		return super.getCount();
	}

	/**
	 * Clears the loved flag on every collected fruit, then redraws the list so each card shows the
	 * not-loved icon.
	 */
	public void cancelUserLoved(){
		for(Fruit fruit:mFruits){
			fruit.setIsUserLoved(false);
		}
		mListview.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Sends the request to the LinearToListView instead of the base adapter, so callers of
		// this adapter refresh the visible list.
		mListview.notifyDataSetChanged();
	}

	public void setSpraiseCallback(SpraiseCallback spraiseCallback){
		this.mSpraise = spraiseCallback;
	}

	@Override
	public void setData(List<Recommend> data) {
		// The base call stores the list in this.data, which the loop then reads. Only rows whose
		// type equals "商品" add their fruit.
		super.setData(data);
		for(Recommend recommend:this.data){
			if(!"Banner".equalsIgnoreCase(recommend.getType()) && "商品".equals(recommend.getType())){
				mFruits.add(recommend.getFruit());
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Uses the view-holder pattern: the first bind inflates the row and caches its child views
		// in the tag, and later binds reuse them.
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_group_recommend,mListview,false);
			mHolder.recommend_fruit = (RelativeLayout) convertView.findViewById(R.id.recommend_fruit);
			mHolder.recommend_desc = (TextView) convertView.findViewById(R.id.recommend_desc);
			mHolder.recommend_fruit_root = convertView.findViewById(R.id.recommend_fruit_root);
			mHolder.recommend_banner = (AutoScrollViewPager) convertView.findViewById(R.id.recommend_banner);
			mHolder.recommend_fruit_name = (TextView) convertView.findViewById(R.id.recommend_fruit_name);
			mHolder.recommend_fruit_model = (TextView) convertView.findViewById(R.id.recommend_fruit_model);
			mHolder.recommend_fruit_price = (TextView) convertView.findViewById(R.id.recommend_fruit_price);
			mHolder.recommend_fruit_single_price = (TextView) convertView.findViewById(R.id.recommend_fruit_single_price);
			mHolder.feedback_num = (TextView) convertView.findViewById(R.id.feedback_num);
			mHolder.user_love_num = (TextView) convertView.findViewById(R.id.user_love_num);
			mHolder.user_love_img = convertView.findViewById(R.id.user_love_img);
			mHolder.add_cart = (LinearLayout) convertView.findViewById(R.id.add_cart);
			mHolder.recommend_fruit_img = (ImageView) convertView.findViewById(R.id.recommend_fruit_img);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.recommend_banner.setSlideBorderMode(2);
		final Recommend recommend = getItem(position);
		final Fruit clickedFruit;
		// A row without a fruit gets an empty Fruit, so the card binding and click handlers always
		// have an object to read.
		if(recommend.getFruit()==null){
			clickedFruit = new Fruit();
		}else {
			clickedFruit = recommend.getFruit();
		}
		final ImageData banner = recommend.getBanner();
		// The type is compared ignoring case, so "banner" also shows the pager, and every other
		// type shows the product card.
		if("Banner".equalsIgnoreCase(recommend.getType())){
			mHolder.recommend_fruit.setVisibility(View.GONE);
			mHolder.recommend_banner.setVisibility(View.VISIBLE);
			// The single banner is wrapped in a one-element list, so the pager always gets exactly
			// one page.
			loadBanner(new ArrayList<ImageData>(){{ add(banner); }},mHolder.recommend_banner);
		}else{
			mHolder.recommend_fruit.setVisibility(View.VISIBLE);
			mHolder.recommend_banner.setVisibility(View.GONE);
			// Shows the same placeholder for an empty URI, a failed load and a load in progress,
			// and caches in memory only, using RGB_565 bitmaps.
			mImageLoader.displayImage(RegUtils.handleNull(clickedFruit.getImgRrecommend()),mHolder.recommend_fruit_img,new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.recommend_loading_img).showImageOnFail(R.drawable.recommend_loading_img).showImageOnLoading(R.drawable.recommend_loading_img).imageScaleType(ImageScaleType.NONE).cacheOnDisk(false).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build());
			// The listener is replaced on each bind, so a recycled row adds the fruit it shows
			// now.
			mHolder.add_cart.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try {
						Fruit clone = new Fruit();
						clone.clone(clickedFruit,true);
						// The buy way is set on the copy, not the row's own fruit, before it is
						// added to the cart.
						clone.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
						XiandaApplication.addCar(clone);
						ToastUtils.showShortToast(mContext, "加入购物车成功");
						// The context is cast to TabActivity, so this animation works only when
						// the adapter was built with one. It runs from the clicked view toward the
						// view R.id.car.
						new GroupCartAnimation((TabActivity) mContext, v, ((Activity) mContext).findViewById(R.id.car)).setDrawer(R.drawable.fruit_add_cart).setAnim();
					} catch (XiandaBusinessException e) {
						e.printStackTrace();
					}finally {
						// Runs whether or not the fruit was added.
						XiandaApplication.checkCarSize();
					}
				}
			});

			// Draws the non-member price with a line through it.
			mHolder.recommend_fruit_single_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mHolder.recommend_desc.setText(clickedFruit.getDescTitle());
			// The background is set only for a non-empty string. Color.parseColor accepts forms
			// such as "#RRGGBB" and throws IllegalArgumentException for text it cannot parse.
			if(!RegUtils.CheckStringToNull(clickedFruit.getBackground())){
				mHolder.recommend_desc.setBackgroundColor(Color.parseColor(clickedFruit.getBackground()));
			}
			mHolder.recommend_fruit_name.setText(RegUtils.handleNull(clickedFruit.getShortName()));
			mHolder.recommend_fruit_model.setText(clickedFruit.getModel());

			// A price of "12.5" shows as "￥12.5".
			mHolder.recommend_fruit_price.setText("￥"+clickedFruit.getPrice());
			mHolder.recommend_fruit_single_price.setText("非果友价：￥"+clickedFruit.getSinglePrice());

			mHolder.feedback_num.setText(clickedFruit.getCommentCount());
			mHolder.user_love_num.setText(clickedFruit.getLoveCount());

			// A null flag counts as not loved.
			if(clickedFruit.getIsUserLoved() != null && clickedFruit.getIsUserLoved()){
				mHolder.user_love_img.setBackgroundResource(R.drawable.recommend_user_loved);
			}else{
				mHolder.user_love_img.setBackgroundResource(R.drawable.recommend_no_love);
			}
			((View)mHolder.feedback_num.getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,FeedbackActivity.class);
					intent.putExtra("fruit",clickedFruit);
					mContext.startActivity(intent);
				}
			});
			// Kept as final locals so the callback updates this row's icon and count.
			final View userImg = mHolder.user_love_img;
			final TextView userCount = mHolder.user_love_num;
			((View)mHolder.user_love_num.getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mSpraise must be set through setSpraiseCallback before any click. The
					// current flag decides whether the love is removed or added.
					if(clickedFruit.getIsUserLoved()!=null && clickedFruit.getIsUserLoved()){
						mSpraise.minuSpraise(clickedFruit,userImg,userCount,1);
					}else{
						mSpraise.addSpraise(clickedFruit,userImg,userCount,1);
					}
				}
			});

			// Tapping anywhere on the card root opens the fruit detail page.
			mHolder.recommend_fruit_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new IntentUtils().GoFruitDetail(mContext,clickedFruit);
				}
			});
		}
		return convertView;
	}
	/**
	 * Reads the ImageData that loadBanner stored in the tag, then routes by its class code. Any
	 * code other than 1, 2 or 3 does nothing.
	 */
	private View.OnClickListener bannerClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == null)
				return;

			if(v instanceof ImageView){
				ImageData imgData = (ImageData) v.getTag();
				String cls = RegUtils.handleNull(imgData.getCls());
				/**图标分类 1、商品 2、H5 3、H5（不留历史）*/
				if ("2".equals(cls)) {
					new IntentUtils().GoH5Activity(mContext, imgData, null);
				} else if ("1".equals(cls)) {
					// The detail page gets a Fruit with only its item code set, taken from the
					// banner's memo.
					Fruit fruit = new Fruit();
					fruit.setItemcd(imgData.getMemo());
					new IntentUtils().GoFruitDetail(mContext, fruit);
				} else if ("3".equals(cls)) {
					new IntentUtils().GoH5Activity(mContext, imgData, IntentUtils.IntentFlag.FLAG_ACTIVITY_NO_HISTORY);
				}
			}
		}
	};

	/**
	 * Creates one clickable FIT_XY ImageView for each entry, tagged with its ImageData, and loads
	 * its image. The views then go into a new BannerXAdapter, and auto-scroll starts. Since
	 * getView calls this on every bind of a banner row, each bind replaces the pager's adapter.
	 */
	private void loadBanner(List<ImageData> result,AutoScrollViewPager pager){
		int pagerSize = result.size();
		final ImageView[] pagerView = new ImageView[pagerSize];
		for (int i = 0; i < pagerSize; i++) {
			ImageData imgData = result.get(i);
			ImageView imv = new ImageView(mContext);
			pagerView[i] = imv;
			pagerView[i].setOnClickListener(bannerClick);
			pagerView[i].setScaleType(ImageView.ScaleType.FIT_XY);
			pagerView[i].setTag(imgData);
			DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(mContext.getResources().getDrawable(R.drawable.banner_recommen))
					.showImageOnFail(mContext.getResources().getDrawable(R.drawable.banner_recommen))
					.showImageForEmptyUri(mContext.getResources().getDrawable(R.drawable.banner_recommen))
					.cacheInMemory(true).cacheOnDisk(false).build();
			mImageLoader.displayImage(imgData.getUrl(), pagerView[i], options, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// After loading, the bitmap is set and a layout listener is added that shows
					// it center-cropped from then on.
					if(view instanceof ImageView){
						((ImageView)view).setImageBitmap(loadedImage);
						view.addOnLayoutChangeListener(new onLayoutIistener(loadedImage));
					}
				}
			});
		}
		BannerXAdapter mAdapter = new BannerXAdapter(mContext, pagerView);
		pager.setAdapter(mAdapter);
		pager.startAutoScroll();
	}

	/**
	 * Stores the loaded bitmap. On every layout change of an ImageView it switches the view to
	 * CENTER_CROP, replacing the FIT_XY set in loadBanner, and sets the bitmap again.
	 */
	private class onLayoutIistener implements View.OnLayoutChangeListener{

		private Bitmap mBitmap;

		private onLayoutIistener(Bitmap bitmap){
			this.mBitmap = bitmap;
		}

		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if(v instanceof ImageView){
				((ImageView)v).setScaleType(ImageView.ScaleType.CENTER_CROP);
				((ImageView)v).setImageBitmap(mBitmap);
			}
		}
	}


	/**
	 * Caches a row's child views. A row shows either recommend_banner or recommend_fruit, and
	 * getView keeps the other one hidden.
	 */
	class ViewHolder{
		RelativeLayout recommend_fruit;
		TextView recommend_desc;
		View recommend_fruit_root;
		ImageView recommend_fruit_img;
		TextView recommend_fruit_name;
		TextView recommend_fruit_model;
		TextView recommend_fruit_price;
		TextView recommend_fruit_single_price;
		TextView feedback_num;
		TextView user_love_num;
		View user_love_img;
		LinearLayout add_cart;
		AutoScrollViewPager recommend_banner;
	}
}
