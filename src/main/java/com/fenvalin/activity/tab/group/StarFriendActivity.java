/*
 * Shows a market's star friends and up to three recommended fruits. onCreate builds the views,
 * reads the Group from the "group" extra, and only then, and only if a group came in, starts the
 * two requests in initNet. The star-friend reply fills the list through JieloneAdapter, and the
 * recommended-fruit reply inflates rows into recommend_group. The two requests run independently,
 * so either part can appear without the other.
 */
package com.fenvalin.activity.tab.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.StarFriend;
import com.fenvalin.httpEry.Server;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class StarFriendActivity extends BaseActionBarActivity{
	
	/**
	 * This title is what configActionBar returns.
	 */
	private String  ACTIVITY_TITLE="明星食友";
	private LinearLayout recommend_group;  //推荐商品
	private LinearLayout fruits_null;      //无数据显示
	private ListView star_list;               //明星食友列表
	private Group mGroup;
	/**
	 * The list is set only from a successful queryStarFruits reply, and initRecommmendFruit reads
	 * it right after.
	 */
	private List<Fruit> recommendFruits; 
 
	private ImageLoader mImageLoader;
	/**
	 * This handler is kept so onDestroy can cancel the star-friend request; the recommended-fruit
	 * request is stored in mHttpHandler instead.
	 */
	private HttpHandler<?> mStarFriendHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// Without a group extra no request is sent, and the screen keeps its layout defaults.
		if(mGroup!=null){
			initNet();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the star-friend request is cancelled here.
		if(mStarFriendHandler!=null){
			mStarFriendHandler.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.activity_star_friend);
		star_list = (ListView) findViewById(R.id.star_list);
	    // Passing star_list as parent with attachToRoot false gives the header the list's layout
	    // params without adding it twice.
	    View  headerview = LayoutInflater.from(mCtx).inflate(R.layout.star_friend_header, star_list, false);
	    headerview.findViewById(R.id.dashline).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    star_list.addHeaderView(headerview);
	    recommend_group=(LinearLayout)findViewById(R.id.recommend_group);
	    fruits_null=(LinearLayout)findViewById(R.id.fruits_null);
	}
	@SuppressLint({ "NewApi" })
	private void initRecommmendFruit(){
		// 最多展示三个推荐商品
		int count = Math.min(3, recommendFruits.size());
		for(int i=0;i<count;i++){
			final Fruit fruit=recommendFruits.get(i);
			View re = LayoutInflater.from(mCtx).inflate(R.layout.item_star_fruit, recommend_group, false);
			ImageView fruit_bg=(ImageView)re.findViewById(R.id.fruit_bg);
			TextView star_fruit_name=(TextView)re.findViewById(R.id.star_fruit_name);
			TextView star_fruit_price=(TextView)re.findViewById(R.id.star_fruit_price);
			TextView star_fruit_model=(TextView)re.findViewById(R.id.star_fruit_model);
			LinearLayout fruit_detail=(LinearLayout)re.findViewById(R.id.fruit_detail);
			fruit_detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 商品详情
					Intent intent = new Intent(mCtx, GoodsDetailActivity.class);
					intent.putExtra("goodsFruit", fruit);
					startActivity(intent);
					// Opening a fruit's detail also closes this screen.
					finish();
				}
			});
			star_fruit_name.setText(fruit.getName());
			String reg=RegUtils.handleNull(fruit.getPrice());
		      // The pattern accepts digits, optionally followed by a dot and up to two decimals:
		      // "12" and "12.5" are formatted, while "12.345" or "" are shown as they are after
		      // the ￥ sign.
		      if(reg.matches("\\d+|\\d+[.]\\d{0,2}")){
		    	  star_fruit_price.setText(RegUtils.spanChar("￥"+RegUtils.formatCoin(Double.parseDouble(reg)), new String[]{"."}, new int[]{},new int[]{DensityUtil.dip2px(mCtx, 10)}));
		      }else{
		    	  star_fruit_price.setText("￥"+reg);
		      }
			star_fruit_model.setText(fruit.getModel());
			mImageLoader.displayImage(fruit.getImgCart(), fruit_bg, new DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.loadfail_256).showImageOnFail(R.drawable.loadfail_256)
	        .showImageOnLoading(R.drawable.loading_256).imageScaleType(ImageScaleType.NONE).cacheOnDisk(false).cacheInMemory(true).
	        bitmapConfig(Bitmap.Config.RGB_565).build(),new SimpleImageLoadingListener(){
			      
			      @Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			    	   // The loaded bitmap is redrawn into an 80dp square in RGB_565, and its
			    	   // whole source rectangle is scaled to fill the square, so its aspect ratio
			    	   // is not kept.
			    	   int width=DensityUtil.dip2px(mCtx, 80);
			    	   int height=width;
			    	   Bitmap overlay = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
			    	    Canvas cv = new Canvas(overlay);
			    	    cv.drawBitmap(loadedImage, new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight()),new Rect(0, 0, width, height), null);
			    	    cv.save();
			    	    ((ImageView)view).setImageBitmap(overlay);
			      }
			      
			});
			recommend_group.addView(re);
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The extra is read with getSerializableExtra and cast to Group; if it is missing, mGroup
		// stays null and onCreate skips initNet.
		mImageLoader=XiandaApplication.Instance.getmImageLoader();
		mGroup=(Group)getIntent().getSerializableExtra("group");
	}
	private void initNet() {
		mStarFriendHandler=serv.getStarFriend(mCtx, mGroup.getGroupcd(),new TerminationTask<List<StarFriend>>() {
			
			@Override
			public void onTermination(boolean isSuccess,
					DataResult<List<StarFriend>> data) {
				if(isSuccess){
					final List<StarFriend> list = data.getDataResult();
					// An empty list changes nothing, so fruits_null and star_list keep their
					// layout visibility.
					if(list.size()>0){
					fruits_null.setVisibility(View.GONE);
					star_list.setVisibility(View.VISIBLE);
					JieloneAdapter jieloneAdapter=new JieloneAdapter(mCtx);
					jieloneAdapter.setData(list);
					star_list.setAdapter(jieloneAdapter);
					}
				}
			}
		});
		mHttpHandler=serv.queryStarFruits(mCtx, "asdf", new TerminationTask<List<Fruit>>() {
			
			@Override
			public void onTermination(boolean isSuccess,
					DataResult<List<Fruit>> data) {
				if(isSuccess){
					// initRecommmendFruit runs only after this assignment, since it reads
					// recommendFruits.size().
					recommendFruits=data.getDataResult();
					initRecommmendFruit();
				}
			}
		});
	}
	/**
	 * 前去逛逛
	 * @param view
	 */
	public void goShopping(View view){
	   // Bound from the layout by name as the "go shopping" action. It opens TabActivity and
	   // closes this screen.
	   Intent intent=new Intent(mCtx,TabActivity.class);
       startActivity(intent);
       finish();
	}
	class JieloneAdapter extends XiandaBaseAdapter<StarFriend>{

		public JieloneAdapter(Context context) {
			super(context);
		}

		@SuppressLint("SetTextI18n") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are reused: a new view and ViewHolder are made only when convertView is null,
			// and the holder is taken back from the tag otherwise.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView  = LayoutInflater.from(mContext).inflate(R.layout.item_jielong, parent, false);
				viewHolder.jielong_sort=(TextView)convertView.findViewById(R.id.jielong_sort);
				viewHolder.buy_user=(TextView)convertView.findViewById(R.id.buy_user);
				viewHolder.buy_model=(TextView)convertView.findViewById(R.id.buy_model);
				viewHolder.buy_status=(TextView)convertView.findViewById(R.id.buy_status);
				viewHolder.dashline= convertView.findViewById(R.id.dashline);
				viewHolder.dashline.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			   StarFriend mStarFriend=(StarFriend)getItem(position);
			   int sort=Integer.parseInt(mStarFriend.getSort());
			   LogUtils.d(StarFriendActivity.this.TAG, sort+","+getCount());
			   // The shown rank counts down from the total: with 5 items, a sort of "1" shows "4".
			   // A sort that is not an integer makes parseInt throw.
			   viewHolder.jielong_sort.setText((getCount()-sort)+"");
			   // Only the first character of the name is kept, so "abc" shows as "a**"; an empty
			   // username throws here.
			   viewHolder.buy_user.setText(mStarFriend.getUsername().substring(0, 1)+"**");
			   StringBuilder sb=new StringBuilder("");
			   Set<Map.Entry<String, Fruit>> set=mStarFriend.getFruits().entrySet();
			   for(Map.Entry<String, Fruit> map:set){
				   Fruit fruit=map.getValue();
				   // Each entry adds name, key and unit with no separator, so "Apple", "2" and
				   // "kg" give "Apple2kg", in the map's own iteration order.
				   sb.append(fruit.getName()+map.getKey()+fruit.getUnite());
			   }
			   // Color.parseColor throws IllegalArgumentException for a color string it cannot
			   // read, such as "#GGG", and nothing here catches it.
			   viewHolder.buy_status.setTextColor(Color.parseColor(mStarFriend.getColor()));
			   viewHolder.buy_model.setText(sb.toString());
			   viewHolder.buy_status.setText(mStarFriend.getPayStatus());
			return convertView;
		}
		class ViewHolder{
			TextView jielong_sort;
			TextView buy_user;
			TextView buy_model;
			TextView buy_status;
			View dashline;
		}
	}
	
	@Override
	protected Server configServ() {
		// GroupServ is given as this screen's Server.
		return new GroupServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return ACTIVITY_TITLE;
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

}
