/*
 * Shows user feedback for one fruit passed in the intent under "fruit". It loads the feedback list
 * via serv.getComment, sorts it by the numeric sort field, and shows one image with optional text
 * per row. onCreate runs initView, initData, initEvent and initNet in that order, because the
 * adapter and listeners need the views and the request needs mFruit. Tapping a row turns all rows
 * into FruitAccess items and opens them at the tapped position, and back_top scrolls back to the
 * first row.
 */
package com.fenvalin.activity.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.BaseActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.FeedBack;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.FruitAccess;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用户反馈界面
 * 
 */
public class FeedbackActivity extends BaseActivity {
	private Fruit mFruit;
	private ImageLoader mImageLoader;

	private View no_feedback;
	private ViewGroup feedback_root;
	private ListView feedback_list;
	
	private View back_top;
	private FeedbackAdapter adapter;

	@Override
	protected Server configServ() {
		return new GoodsDetailServ();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = XiandaApplication.Instance.getmImageLoader();
		initView();
		initData();
		initEvent();
		initNet();
	}

	private void initView() {
		setContentView(R.layout.activity_feedback);
		feedback_list = (ListView) findViewById(R.id.feedback_list);
	
		no_feedback = findViewById(R.id.no_feedback);
		feedback_root = (ViewGroup) findViewById(R.id.feedback_root);
		
		back_top = findViewById(R.id.back_top);
	}

	private void initData() {
		// A missing extra shows a toast and calls finish, but onCreate still goes on into
		// initEvent and initNet.
		mFruit = (Fruit) getIntent().getSerializableExtra("fruit");
		if (mFruit == null) {
			makeToastContent("水果为空");
			finish();
		}
		adapter = new FeedbackAdapter(this,mImageLoader);
		feedback_list.setAdapter(adapter);
	}

	private void initEvent() {
		back_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps straight to the first row with no offset, without smooth scrolling.
				feedback_list.setSelectionFromTop(0, 0);
			}
		});
		
		// 查看用户分享图片大图
		feedback_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				
				FeedbackAdapter feedbackAdapter = (FeedbackAdapter) parent.getAdapter();
				// The list passed on is built in the same order as the adapter's data, so position
				// points at the tapped row's image.
				new IntentUtils().GoFruitAccessInfo(mCtx, feedbackAdapter.getFruitAccessData(),position, null);
			}
		});
		
	}

	private void initNet() {
		// 没有水果时界面已关闭，不再请求
		if (mFruit == null)
			return;
		mHttpHandler = serv.getComment(mCtx, mFruit.getItemcd(),
				new TerminationTask<List<FeedBack>>() {
					@Override
					public void onTermination(boolean isSuccess,
							DataResult<List<FeedBack>> data) {
						if (isSuccess) {
							List<FeedBack> list = data.getDataResult();
							// An empty list leaves no_feedback and feedback_root as the layout set
							// them, and the adapter stays empty.
							if (list.size() > 0) {
								no_feedback.setVisibility(View.GONE);
								feedback_root.setVisibility(View.VISIBLE);
								// 对数据进行排序
								Collections.sort(list,new SortComparator());
								adapter.setData(list);
							}
						} else {
							// data is null when the task failed on an empty response or a parse
							// error, hence the fallback message.
							if(data != null)
								makeToastContent(data.getMsg());
							else
								makeToastContent("获取用户反馈失败");
						}
					}
				});
	}
     /**
		 * 对{@link FeedBack#getSort()}进行排序给用户使用
		 *
		 */
		class SortComparator implements Comparator<FeedBack>{
			@Override
			public int compare(FeedBack lhs, FeedBack rhs) {
				// Sort values are compared as integers, so "1", "2", "10" come out in that order
				// rather than in text order "1", "10", "2".
				Integer lhsSort = Integer.parseInt(lhs.getSort());
				Integer rhsSort = Integer.parseInt(rhs.getSort());
				return  lhsSort.compareTo(rhsSort);
			}
		}
		
	class FeedbackAdapter extends XiandaBaseAdapter<FeedBack> {

		private Context mContext;
		private ImageLoader mImageLoader;
		
		/**
		 * Pixel width used to rescale loaded images, shared by all rows: it starts at 0, becomes
		 * 74dp converted to pixels on the first load, and is replaced by the image view's width
		 * once that view has been laid out.
		 */
		private int imageWidth;

		public FeedbackAdapter(Context context, ImageLoader imageLoader) {
			super(context);
			this.mContext = context;
			this.mImageLoader = imageLoader;
		}
		
		/**
		 * 获取用户反馈图片信息
		 */
		public List<FruitAccess> getFruitAccessData(){
			// Builds a new list on each call, mapping each feedback's img to url and its content
			// to content.
			List<FruitAccess> accesses = new ArrayList<>();
			FruitAccess f;
			for (FeedBack feedBack : data) {
				f = new FruitAccess();
				f.setContent(feedBack.getContent());
				f.setUrl(feedBack.getImg());
				accesses.add(f);
			}
			return accesses;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row brings its ViewHolder in the tag, so the two child views are looked
			// up only once per inflated row.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_feedback, parent, false);
				viewHolder.feed_img = (ImageView) convertView
						.findViewById(R.id.feed_img);
				viewHolder.feed_desc = (TextView) convertView
						.findViewById(R.id.feed_desc);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			FeedBack item = (FeedBack) getItem(position);
			// Images are cached in memory only, decoded as RGB_565 and not scaled by the loader;
			// placeholder drawables cover loading, failure and empty URLs.
			mImageLoader
					.displayImage(
							item.getImg(),
							viewHolder.feed_img,
							new DisplayImageOptions.Builder()
									.showImageForEmptyUri(
											R.drawable.loadfail_256)
									.showImageOnFail(R.drawable.loadfail_256)
									.showImageOnLoading(R.drawable.loading_256)
									.imageScaleType(
											ImageScaleType.NONE)
									.cacheOnDisk(false)
									.cacheInMemory(true)
									.bitmapConfig(
											Bitmap.Config.RGB_565)
									.build(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
									if (view instanceof ImageView) {
										if (imageWidth == 0) {
											imageWidth = DensityUtil.dip2px(
													mContext, 74);
										}
										// A zero width means the view has not been measured yet,
										// so the previous or default width is kept.
										if (view.getWidth() != 0)
											imageWidth = view.getWidth();

										int width = imageWidth;
										// The height keeps the aspect ratio: a 400×300 image drawn
										// at width 200 gets height 150.
										int height = (int) (loadedImage
												.getHeight() * ((float) width /  loadedImage
												.getWidth()));
										// The image is drawn scaled into this new bitmap, and the
										// copy, not the loaded bitmap, is set on the view.
										Bitmap overlay = Bitmap
												.createBitmap(
														width,
														height,
														Bitmap.Config.RGB_565);
										Canvas cv = new Canvas(overlay);
										cv.drawBitmap(
												loadedImage,
												new Rect(0,0,loadedImage.getWidth(), loadedImage.getHeight()),
												new Rect(0,0,width, height),
												null);
										cv.save();
										((ImageView) view)
												.setImageBitmap(overlay);
									}
								}
							});
			// Blank text or the word "null" hides the description, so a recycled row never shows
			// the previous row's text.
			if (RegUtils.CheckStringToNull(item.getContent())) {
				viewHolder.feed_desc.setVisibility(View.GONE);
			} else {
				viewHolder.feed_desc.setText(item.getContent());
				viewHolder.feed_desc.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView feed_img;
			TextView feed_desc;
		}

	}

	public void exitBack(View view) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHttpHandler != null)
			mHttpHandler.cancel(true);
	}
}
