/*
 * Builds each product row of a category list from a Fruit: image, name, spec, prices, stock state
 * and an optional corner label. When the fruit has a difference text, that label is drawn at
 * runtime onto a bitmap. Taps are routed to one CallBackHandleInterface. A row tap passes only the
 * fruit. The cart and joint-buy taps pass 1000, and the single-buy tap passes 1001. After a cart
 * tap, a fly-to-cart animation plays only when animation is enabled, the context is an Activity
 * and the current group has a group code.
 */
package com.fenvalin.activity.tab.category.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.group.GroupCartAnimation;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Fruit;

public class CGFruitAdapter extends XiandaBaseAdapter<Fruit> {
	private LayoutInflater mInflater;
	private ImageLoader mImageloader;
	/**
	 * Gates only the fly-to-cart animation; the callback fires whether or not it is set.
	 */
	private boolean mIsAnimation = true;
	private CallBackHandleInterface<Fruit> callback;

	public CGFruitAdapter(Context context, ImageLoader imageloader, CallBackHandleInterface<Fruit> callback,
			boolean isAnimation) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
		mImageloader = imageloader;
		this.callback = callback;
		mIsAnimation = isAnimation;
	}

	/**
	 * Convenience form that keeps the cart animation enabled.
	 */
	public CGFruitAdapter(Context context, ImageLoader imageloader, CallBackHandleInterface<Fruit> callback) {
		this(context, imageloader, callback, true);
	}

	public void cleardata(){
		data.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, but every child view is looked up again on each
		// call, so all state below must be reset for both branches.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_category_fruit, null);
		}

		View sold_out = convertView.findViewById(R.id.sold_out);
		ImageView cate_fruit_icon = (ImageView) convertView.findViewById(R.id.cate_fruit_icon);

		TextView item_category_fruit_name = (TextView) convertView.findViewById(R.id.item_category_fruit_name);
		TextView item_category_fruit_model = (TextView) convertView.findViewById(R.id.item_category_fruit_model);
		TextView category_fruitprice = (TextView) convertView.findViewById(R.id.category_fruitprice);
		TextView category_singleprice = (TextView) convertView.findViewById(R.id.category_singleprice);
		View category_addfruit = convertView.findViewById(R.id.category_addfruit);
		TextView item_category_fruit_freebuy = (TextView) convertView.findViewById(R.id.item_category_fruit_freebuy);
		TextView item_category_fruit_leaderbuy = (TextView) convertView.findViewById(R.id.item_category_fruit_leaderbuy);

		View item_category_fruit_sign = convertView.findViewById(R.id.item_category_fruit_sign);
		RelativeLayout category_root = (RelativeLayout) convertView.findViewById(R.id.category_root);

		// The fruit is captured final so the click listeners created below report this row's item
		// even after the row is recycled.
		final Fruit mFruit = data.get(position);
		mImageloader.displayImage(mFruit.getImgCart(), cate_fruit_icon, options);
		String content = RegUtils.handleNull(mFruit.getDifference());
		// The corner label is shown only for a non-empty difference text; otherwise the sign view
		// is hidden so a recycled row does not keep an old label.
		if (!content.isEmpty()) {

			Drawable signBackground = item_category_fruit_sign.getBackground();
			if (null == signBackground) {
				mContext.getResources().getDrawable(
						R.drawable.category_item_right_sign);
            }

			// Draw the rotated difference label onto the corner sign image
			Bitmap bitmap = Bitmap.createBitmap(DensityUtil.dip2px(mContext, 43), DensityUtil.dip2px(mContext, 43),
					Bitmap.Config.ARGB_8888);

			// A 43dp square bitmap is built from scratch. First a 20px light square fills its
			// top-right corner, then the sign image is stretched over the whole bitmap. The canvas
			// is then rotated 45 degrees about the centre, so the text runs along the diagonal. x
			// = (width - textWidth) / 2 centres the text horizontally, and y sits 3dp above the
			// vertical centre.
			Canvas cv = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(0xFFF4F0EA);
			cv.drawRect(new Rect(bitmap.getWidth() - 20, 0, bitmap.getWidth(), 20), paint);
			cv.drawBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.category_item_right_sign),
					null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
			cv.rotate(45.0f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			paint.setColor(0xffffffff);
			paint.setTextSize(DensityUtil.dip2px(mContext, 10));
			paint.setAntiAlias(true);
			cv.drawText(content, (bitmap.getWidth() - paint.measureText(content)) / 2,
					-DensityUtil.dip2px(mContext, 3) + bitmap.getHeight() / 2, paint);
			cv.save();

			// A fresh bitmap and drawable are created on every getView call for a labelled row.
			item_category_fruit_sign.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));

			item_category_fruit_sign.setVisibility(View.VISIBLE);
		} else {
			item_category_fruit_sign.setVisibility(View.GONE);

		}

		// Tapping anywhere on the row calls the one-argument callBack, which is separate from the
		// coded buy actions below.
		category_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.callBack(mFruit);
				}

			}

		});

		item_category_fruit_name.setText(RegUtils.handleNull(mFruit.getShortName()));
		item_category_fruit_model.setText("规格:" + RegUtils.handleNull(mFruit.getModel()));

		Spannable span = new SpannableString("￥" + RegUtils.handleNull(mFruit.getPrice()));

		// Only index 0..1, the currency sign, is shrunk to 8dp, so the sign renders smaller than
		// the amount.
		span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 8)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		category_fruitprice.setText(span);
		category_singleprice.setText("￥" + RegUtils.handleNull(mFruit.getSinglePrice()));
		// Draws the single price as a struck-through reference price next to the main price.
		category_singleprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		category_addfruit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (callback != null) {
					// Add-to-cart and joint buy pass 1000 (leader buy); single buy passes 1001 (free buy).
					callback.callBack(mFruit, 1000);
					// The animation needs the hosting Activity to be a TabActivity, since the cast
					// and its car view lookup depend on it. It also needs a group whose group code
					// RegUtils.CheckStringToNull does not flag.
					if (mContext instanceof Activity) {
						if (XiandaApplication.getGroup() != null
								&& !RegUtils.CheckStringToNull(XiandaApplication.getGroup().getGroupcd())) {

							if (mIsAnimation) {
								new GroupCartAnimation((TabActivity) mContext, v,
										((TabActivity) mContext).findViewById(R.id.car)).setDrawer(R.drawable.fruit_add_cart)
										.setAnim();
							}
						}

					}

				}

			}
		});

		// getInstocknum must be non-null here, because equals is called on it directly. Exactly
		// "0" marks the item as sold out.
		if (mFruit.getInstocknum().equals("0")) {
			sold_out.setVisibility(View.VISIBLE);

			// setClickable(false) comes after setOnClickListener, which makes a view clickable, so
			// the order is what disables the cart button for sold-out rows.
			category_addfruit.setClickable(false);
			category_addfruit.setBackgroundResource(R.drawable.category_addfruit_none);

		} else {
			sold_out.setVisibility(View.GONE);
			

			category_addfruit.setClickable(true);
			category_addfruit.setBackgroundResource(R.drawable.cart_img);
		}


		// The single-buy label is a fixed string, not taken from the fruit.
		item_category_fruit_freebuy.setText("单买:￥000.00");
		item_category_fruit_freebuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.callBack(mFruit, 1001);
				}

			}

		});

		// Joint buy reports the same code, 1000, as the cart button.
		item_category_fruit_leaderbuy.setText("合买:￥" + mFruit.getPrice());
		item_category_fruit_leaderbuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.callBack(mFruit, 1000);
				}

			}

		});

		return convertView;
	}

}
