/*
 * Lists the fruits of a set of orders, one row each with image, name, model, quantity and price.
 * configData flattens every order's fruit map into the row list and merges the maps into entities,
 * which getView later reads for each fruit's quantity text. It keeps the full fruit count in size
 * even when only the first two rows are shown. Leader-buy fruits get an ImageLoading listener that
 * paints a label panel over the loaded picture.
 */
package com.fenvalin.activity.tab.user.hisorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.HisOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * *************************************************************<br>
 * 此包的类用来做，每一个订单下，所购水果的详情展示<br>
 * 
 * **************************************************************
 */
public class HisOrderDetailList extends XiandaBaseAdapter<Fruit> {

	private LayoutInflater mInflater = null;
	/**
	 * Maps each fruit to its quantity text for all orders passed to configData. If the same fruit
	 * key appears in two orders, the later order's value is kept.
	 */
	Map<Fruit, String> entities = new HashMap<Fruit, String>();
	private ImageLoader mImageLoader;
	private int size;

	public HisOrderDetailList(Context context,ImageLoader imageloader) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
		mImageLoader =imageloader; 
	}

	/**
	 * With isAll false, at most the first two fruits become rows while size still records the
	 * total. Five fruits therefore give two rows, and getAllFruits returns 5.
	 */
	public void configData(List<HisOrder> data, boolean isAll) {
		List<Fruit> allFruit = new ArrayList<Fruit>();
		// 这是用来做加载全部，和展示前两个的效果的
		if (data != null) {
			entities.clear();
			for (HisOrder hd : data) {
				if (hd == null) {
					continue;
				}
				Map<Fruit, String> entry = hd.getFruits();
				entities.putAll(entry); 
				for (Fruit mFruit : entry.keySet()) {
					allFruit.add(mFruit);
				}
			}
		}
		
		LogUtils.d("TAG", allFruit.size() + "");
		this.size = allFruit.size();
		if (isAll) {
			super.setData(allFruit);
		} else if (allFruit.size() > 2) {
			super.setData(allFruit .subList(0, 2));
		} else {
			super.setData(allFruit);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows keep no holder, so each bind looks up the five views again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hisorder_leader, null);
		}

		ImageView item_hisorder_learder_icon = (ImageView) convertView
				.findViewById(R.id.item_hisorder_learder_icon);
		TextView item_hisorder_learder_name = (TextView) convertView
				.findViewById(R.id.item_hisorder_learder_name);
		TextView item_hisorder_leader_model = (TextView) convertView
				.findViewById(R.id.item_hisorder_leader_model);
		TextView item_hisorder_leader_num = (TextView) convertView
				.findViewById(R.id.item_hisorder_leader_num);
		TextView item_hisorder_leader_price = (TextView) convertView
				.findViewById(R.id.item_hisorder_leader_price);

		Fruit mFruit = data.get(position);
		if (mFruit != null) {
			String url = mFruit.getImgCart();
			// Only fruits whose buy way equals the leader-buy string get the overlay listener; all
			// other fruits show the plain image.
			if ("com.fenvalin.fruit.buyway.leaderbuy".equals(mFruit.getBuyWay())) {
				mImageLoader.displayImage(url, item_hisorder_learder_icon, options,
						new ImageLoading(mFruit));
			} else {
				mImageLoader.displayImage(url, item_hisorder_learder_icon, options);
			}

			item_hisorder_learder_name.setText(mFruit.getName());
			item_hisorder_leader_model.setText("规格:" + mFruit.getModel());
			item_hisorder_leader_num.setText(entities.get(mFruit));
			double price = 0;
			// A price such as "8" or "8.5" is parsed. Null, or any other form such as "8.125",
			// shows 0.
			if (mFruit.getPrice() != null
					&& mFruit.getPrice().matches("\\d+|\\d+[.]\\d{0,2}")) {
				String strPrice = mFruit.getPrice();
				price = Double.parseDouble(strPrice);
			}
			item_hisorder_leader_price.setText(RegUtils.spanChar("￥"
					+ RegUtils.formatCoin(price), new String[] { "." },
					new int[] {}, new int[] { DensityUtil.dip2px(mContext, 13) }));
		}
		return convertView;
	}
	
	 

	/**
	 * Paints a status panel over the loaded image of a leader-buy fruit, driven by the fruit's
	 * need and less values.
	 */
	private class ImageLoading extends SimpleImageLoadingListener {
		private Fruit mFruit;

		public ImageLoading(Fruit fruit) {
			mFruit = fruit;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (!(view instanceof ImageView) || loadedImage == null) {
				return;
			}
			if (RegUtils.CheckStringToNull(mFruit.getNeed())) {
				((ImageView) view).setImageBitmap(loadedImage);
			} else {
				// A positive need takes ness from less when less is plain digits, and a need of
				// zero keeps ness at 0. A negative need shows the image unchanged. A need that is
				// not a signed integer also falls through with ness 0.
				int ness = 0;
				if (mFruit.getNeed().matches("[+-]{0,1}\\d+")) {
					if (Integer.parseInt(mFruit.getNeed()) > 0) {
						if (mFruit.getLess() != null
								&& mFruit.getLess().matches("\\d+")) {
							ness = Integer.parseInt(mFruit.getLess());
						}
					} else if (Integer.parseInt(mFruit.getNeed()) == 0) {
						ness = 0;
					} else {
						((ImageView) view).setImageBitmap(loadedImage);
						return;
					}
				}
				// With ness above 0 the panel reads lessHit over "成团"; otherwise it reads "合买"
				// over "达成".
				String content = "合买";
				if (ness > 0) {
					content = RegUtils.handleNull(mFruit.getLessHit());
				}
				// Drawing happens on a new ARGB_8888 bitmap of the same size, and the loaded
				// bitmap is copied onto it first.
				Bitmap overlay = Bitmap.createBitmap(loadedImage.getWidth(),
						loadedImage.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas cv = new Canvas(overlay);
				int textSize = DensityUtil.dip2px(mContext, 8);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				cv.drawBitmap(loadedImage, 0, 0, null);

				paint.reset();

				// The panel is drawn in half-transparent black.
				paint.setColor(0x7f000000);
				Path path = new Path();

				// The panel sits at the bottom right. Its width is (first label length + 2) text
				// sizes and its height is three text sizes, ending a quarter text size above the
				// bottom. With a 16 px text size and "合买", it is 64 px wide and spans from
				// height-52 to height-4.
				RectF rect = new RectF(overlay.getWidth()
						- (content.length() + 2) * textSize, overlay
						.getHeight() - textSize * 3 - textSize / 4,
						loadedImage.getWidth(), overlay.getHeight() - textSize
								/ 4);

				path.addRect(rect, Path.Direction.CW);
				cv.drawPath(path, paint);

				paint.reset(); // 写上“合买”或者“X人成团”
				paint.setTextSize(textSize);
				paint.setColor(Color.WHITE);
				// Each label is centred across the panel width. The baselines sit 1.25 and 2.5
				// text sizes below the panel top, which is 20 px and 40 px with a 16 px text size.
				cv.drawText(content, rect.left
						+ (rect.width() - paint.measureText(content)) / 2, rect.top
						+ textSize * 5 / 4, paint);

				if (ness > 0) {// 合买还有多少人
					content = "成团";
				} else {
					content = "达成";
				}
				cv.drawText(content, rect.left
						+ (rect.width() - paint.measureText(content)) / 2, rect.top
						+ textSize * 10 / 4, paint);
				((ImageView) view).setImageBitmap(overlay);

			}
		}
	}
	
	
	/**
	 * Total fruit count from the last configData, counted before any cut to two rows.
	 */
	public int getAllFruits(){
		return this.size;
	}
	
	

}
