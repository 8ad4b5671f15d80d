/*
 * Binds each CollectHisOrder to a history-order row: order number, total fruit count, the status
 * text passed to setData, a price of total plus fee, and a strip of fruit thumbnails. getView
 * reuses inflated rows through ViewHolder tags and rebuilds the thumbnail strip through
 * InflatChildView on every bind. It attaches a ViewClick to both the row and the strip, and
 * ViewClick opens HisOrderDetailActivity with the bound order and the adapter's current type.
 * setData stores the list in the base adapter together with one type string that every row shows
 * as its status.
 */
package com.fenvalin.activity.tab.user.hisorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.tab.user.hisorder.HisOrderDetailActivity;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.HisOrder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HisAdapter extends XiandaBaseAdapter<CollectHisOrder> {

	private LayoutInflater mInflater = null;
	/**
	 * Status label shared by every row and sent to the detail screen. It stays null until
	 * setData(List, String) is called. It is read at bind time and again at click time, so a later
	 * setData changes the type that rows bound earlier send on click.
	 */
	private String type = null;
	private ImageLoader mImageLoader;

	public HisAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		this.mInflater = LayoutInflater.from(mContext);
		mImageLoader = imageLoader;
	}

	/**
	 * Replaces the rows and the status text in one call, so every row of this list shows the same
	 * type.
	 */
	public void setData(List<CollectHisOrder> data, String type) {
		super.setData(data);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// The first use of a slot inflates item_hisorder and caches its views in a ViewHolder
		// stored as the tag. Later binds reuse the tag instead of searching the view tree again.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_hisorder, null);
			vh.hisorder_data = (TextView) convertView
					.findViewById(R.id.hisorder_data);
			vh.hisorder_num = (TextView) convertView
					.findViewById(R.id.hisorder_num); // 每一个订单的水果数量
			vh.item_group = (RelativeLayout) convertView
					.findViewById(R.id.item_group); // 每一个订单的水果详情
			vh.hisorder_stat = (TextView) convertView
					.findViewById(R.id.hisorder_stat); // 订单状态
			vh.hisorder_price = (TextView) convertView
					.findViewById(R.id.hisorder_price);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		CollectHisOrder hdset = data.get(position);
		vh.hisorder_data.setText("订单号:" + hdset.getRand());

		// 水果数量
		List<HisOrder> hds = hdset.getOrders();
		// Counts fruit entries across all orders of this collected order. Null orders and orders
		// without a fruit map add nothing, so orders with maps of 2 and 3 entries show "共计5件".
		int count = 0;
		for (int i = 0; hds != null && i < hds.size(); i++) {
			if (hds.get(i) != null && hds.get(i).getFruits() != null) {
				count += hds.get(i).getFruits().size();
			}
		}
		vh.hisorder_num.setText("共计" + count + "件");
		// 状态
		vh.hisorder_stat.setText(this.type);
		// The price is summed only when both strings fully match digits with an optional dot and
		// up to two decimals. Total "30" and fee "5.50" give 35.5, while a value such as "12.345"
		// or "-3" leaves the price at 0.0.
		double countCoin = 0.0;
		if (hdset.getTotal() != null
				&& hdset.getTotal().matches("\\d+|\\d+[.]\\d{0,2}")
				&& hdset.getFee() != null
				&& hdset.getFee().matches("\\d+|\\d+[.]\\d{0,2}")) {
			countCoin = Double.parseDouble(hdset.getTotal())
					+ Double.parseDouble(hdset.getFee());
		}
		// 价格（目前加上运费来显示）
		vh.hisorder_price.setText(RegUtils.spanChar("￥"
				+ RegUtils.formatCoin(countCoin), new String[] { "." },
				new int[] {}, new int[] { DensityUtil.dip2px(mContext, 13) }));

		// A recycled row still holds the previous order's strip, so it is cleared before the new
		// one is added. Without this, thumbnails from earlier rows would pile up in the group.
		vh.item_group.removeAllViews();
		vh.item_group.addView(InflatChildView(hdset),
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));

		// A fresh listener on each bind captures this row's order, replacing whatever order the
		// recycled view pointed at before.
		convertView.setOnClickListener(new ViewClick(hdset));
		return convertView;
	}

	/**
	 * Builds a new item_hisorder_free view holding one ImageView per fruit key across the orders,
	 * in map iteration order, and returns it for the row's item_group.
	 */
	private View InflatChildView(CollectHisOrder hdset) {
		View convertView = mInflater.inflate(R.layout.item_hisorder_free, null);
		LinearLayout item_hisorder_free_group = (LinearLayout) convertView
				.findViewById(R.id.item_hisorder_free_group);
		List<HisOrder> hds = hdset.getOrders();
		// 遇到空订单即停止
		for (int i = 0; hds != null && i < hds.size() && hds.get(i) != null; i++) {
			HisOrder hd = hds.get(i);
			Map<Fruit, String> mFts = hd.getFruits();
			if (mFts == null) {
				continue;
			}
			Iterator<Map.Entry<Fruit, String>> entryset = mFts.entrySet()
					.iterator();
			while (entryset.hasNext()) {
				Fruit mFruit = entryset.next().getKey();
				// Each thumbnail is an 80dp square with 10dp margins on both sides, centred
				// vertically in the group.
				LinearLayout.LayoutParams vgp = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(mContext, 80),
						DensityUtil.dip2px(mContext, 80));
				vgp.rightMargin = DensityUtil.dip2px(mContext, 10);
				vgp.leftMargin = DensityUtil.dip2px(mContext, 10);
				vgp.gravity = Gravity.CENTER_VERTICAL;

				ImageView img = new ImageView(mContext);
				img.setLayoutParams(vgp);
				img.setFocusable(false);
				item_hisorder_free_group.addView(img);
				if ("合买".equals(hd.getType())) {
					mImageLoader.displayImage(mFruit.getImgCart(), img, options);
				} else {
					mImageLoader.displayImage(mFruit.getImgCart(), img, options);
				}
			}
		}
		// The strip carries its own listener for the same order, so a tap on the thumbnails opens
		// the same detail screen as a tap on the row.
		item_hisorder_free_group.setOnClickListener(new ViewClick(hdset));
		return convertView;
	}

	/**
	 * Holds one collected order. On click it starts HisOrderDetailActivity with
	 * "showHidOrderInfoType" set to the adapter's type at click time and "showHisOrderInfo" set to
	 * this order.
	 */
	private class ViewClick implements View.OnClickListener {

		private CollectHisOrder hdset = null;

		public ViewClick(CollectHisOrder hdset) {
			this.hdset = hdset;
		}

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(mContext, HisOrderDetailActivity.class);
			mIntent.putExtra("showHidOrderInfoType", type);
			mIntent.putExtra("showHisOrderInfo", hdset);
			mContext.startActivity(mIntent);
		}

	}

	/**
	 * Caches the five views of an item_hisorder row so getView can reach them on reuse through the
	 * row's tag.
	 */
	private class ViewHolder {
		private TextView hisorder_data;
		private TextView hisorder_num;
		private RelativeLayout item_group;
		private TextView hisorder_stat;
		private TextView hisorder_price;

	}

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
				int ness = 0;
				if (mFruit.getNeed().matches("[+-]{0,1}\\d+")) {
					if (Integer.parseInt(mFruit.getNeed()) > 0) {
						if (mFruit.getLess() != null
								&& mFruit.getLess().matches("\\d+")) {
							ness = Integer.parseInt(mFruit.getLess());
						}
					} else if (Integer.parseInt(mFruit.getNeed()) == 0) {
						// needBuy
						ness = 0;
					} else {
						((ImageView) view).setImageBitmap(loadedImage);
						return;
					}
				}
				String content = "合买";
				if (ness > 0) {
					content = RegUtils.handleNull(mFruit.getLessHit());
				}
				Bitmap overlay = Bitmap.createBitmap(loadedImage.getWidth(),
						loadedImage.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas cv = new Canvas(overlay);
				int textSize = DensityUtil.dip2px(mContext, 8);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				cv.drawBitmap(loadedImage, 0, 0, null);

				paint.reset();

				paint.setColor(0x7f000000);
				Path path = new Path();

				RectF rect = new RectF(overlay.getWidth() - (content.length() + 2) * textSize,
						overlay.getHeight() - textSize * 3 - textSize / 4,
						loadedImage.getWidth(), overlay.getHeight() - textSize
										/ 4);

				path.addRect(rect, Path.Direction.CW);
				cv.drawPath(path, paint);

				paint.reset(); // 写上“合买”或者“X人成团”
				paint.setTextSize(textSize);
				paint.setColor(Color.WHITE);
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

}
