/*
 * Binds one order's goods rows into a list: name, spec, unit price, quantity, thumbnail and three
 * badge icons. getItemView inflates item_goods_list only when no view is passed in for reuse. It
 * caches the child views in a ViewHolder stored as the view's tag, then reads every field from the
 * list handed to the constructor. Thumbnails are loaded through the ImageLoader the caller
 * supplies, so that loader's configuration and lifetime belong to the caller.
 */
package com.fenvalin.activity.suborder.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.fenvalin.bean.Order;
import com.sydaria.view.swipe.SwipeLayout;

import java.util.List;

public class GoodsListAdapter extends MyBaseAdapter<Order.DataBean.FruitInfoBean.FruitBean> {
    private List<Order.DataBean.FruitInfoBean.FruitBean> fruitBeans;
    /**
     * Display options for the thumbnail; getItemView assigns them before each displayImage call.
     */
    protected DisplayImageOptions options = null;
    private ImageLoader mImageLoader;

    /**
     * The list is kept by reference in fruitBeans. The log line reads element 0, so the
     * constructor expects at least one item.
     */
    public GoodsListAdapter(Context context, List<Order.DataBean.FruitInfoBean.FruitBean> data, ImageLoader mImageLoader) {
        super(data, context);
        this.fruitBeans = data;
        this.mImageLoader = mImageLoader;
        Log.i("TAG", "适配器" + fruitBeans.get(0).getName());
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated. The
     * swipe container is switched off here, so goods rows never open.
     */
    public class ViewHolder {
        private TextView goods_num, goods_name, goods_price, goods_express;
        private final SwipeLayout slGoods;
        private final ImageView goods_pre;
        private final ImageView goods_add;
        private final ImageView goods_limit;
        private final ImageView goods_icon;

        public ViewHolder(View convertView) {
            goods_num = (TextView) convertView.findViewById(R.id.goods_num);
            goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            goods_express = (TextView) convertView.findViewById(R.id.goods_express);
            goods_icon = (ImageView) convertView.findViewById(R.id.goods_icon);
            goods_pre = (ImageView) convertView.findViewById(R.id.order_list_presell);
            goods_add = (ImageView) convertView.findViewById(R.id.order_list_add);
            goods_limit = (ImageView) convertView.findViewById(R.id.order_list_limit);
            slGoods = (SwipeLayout) convertView.findViewById(R.id.goods_child_body);
            slGoods.setSwipeEnabled(false);
        }
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent, List<Order.DataBean.FruitInfoBean.FruitBean> datas, LayoutInflater inflater) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (fruitBeans.get(position).getName() != null) {
            holder.goods_name.setText(fruitBeans.get(position).getName());
        }
        if (fruitBeans.get(position).getModel() != null) {
            holder.goods_express.setText("规格：" + fruitBeans.get(position).getModel());
        }
        // The price arrives as a string and must parse as a double. For "12.5", formatMoney yields
        // " ￥" followed by RegUtils.formatCoin(12.5).
        if (fruitBeans.get(position).getPrice() != null) {
            double price = Double.parseDouble(fruitBeans.get(position).getPrice());
            holder.goods_price.setText(formatMoney(price));
        }
        Boolean isUnified = fruitBeans.get(position).isIsUnified();
        holder.goods_pre.setVisibility(View.GONE);
        String ownShipDat = fruitBeans.get(position).getOwnShipdate();
        // The presale badge shows when the item is unified or its ownShipdate is exactly "true".
        // Because the literal is the receiver of equals, a null ownShipdate counts as false, as
        // does any other value.
        if (isUnified || ("true").equals(ownShipDat)) {
            holder.goods_pre.setVisibility(View.VISIBLE);
        } else {
            holder.goods_pre.setVisibility(View.GONE);
        }

        // Both badges are hidden first and the limit badge takes priority. A seckill or purchase
        // item shows only goods_limit, even if its favorType is "赠品". Otherwise goods_add shows
        // only for that favorType.
        holder.goods_add.setVisibility(View.GONE);
        holder.goods_limit.setVisibility(View.GONE);
        if (fruitBeans.get(position).isSeckill() || fruitBeans.get(position).isPurchase()) {
            holder.goods_limit.setVisibility(View.VISIBLE);
        } else {
            if (("赠品").equals(fruitBeans.get(position).getFavorType())) {
                holder.goods_add.setVisibility(View.VISIBLE);
            } else {
                holder.goods_add.setVisibility(View.GONE);
            }
        }
        // Quantity is shown as "×" plus the value, so 3 becomes "×3".
        if (fruitBeans.get(position).getNum() != null) {
            holder.goods_num.setText("×" + fruitBeans.get(position).getNum());
        }
        // Thumbnails are cached in memory but not on disk and are decoded without scaling. They
        // use RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888. Empty URIs and
        // failed loads show loadfail_256, and loading_256 shows while a load is in progress.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loadfail_256)
                .showImageOnFail(R.drawable.loadfail_256)
                .showImageOnLoading(R.drawable.loading_256)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        if (fruitBeans.get(position).getImgCart() != null) {
            mImageLoader.displayImage(fruitBeans.get(position).getImgCart(), holder.goods_icon, options);
        }
        return convertView;
    }

    /**
     * Prepends " ￥" to the output of RegUtils.formatCoin; String.valueOf just returns the
     * concatenated string.
     */
    private String formatMoney(double moneys) {
        return String.valueOf(" ￥" + RegUtils.formatCoin(moneys));
    }
}
