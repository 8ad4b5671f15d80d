/*
 * Binds unpaid order records to list rows. Each row shows the order number, a goods count summed
 * over every collection and order, a status, the total price and a strip of 80dp goods thumbnails.
 * getView fills a cached ViewHolder, rebuilds the thumbnail strip through InflatChildView, and
 * attaches a ViewClick that opens UnPayOrderDetailActivity with the order and its goods count.
 * Rows come from setData, and thumbnails load through the ImageLoader given to the constructor.
 * ImageLoading is a loader listener that can paint a caption box over a finished thumbnail.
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
import android.util.Log;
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
import com.fenvalin.activity.tab.user.hisorder.UnPayOrderDetailActivity;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.HisOrder;
import com.fenvalin.bean.TopHisOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 未支付，只能看订单。
 */
public class UnpayHisAdapter extends XiandaBaseAdapter<TopHisOrder> {

    private ImageLoader mImageLoader;
    /**
     * Overwritten while getView counts a row, so it holds the running count of the row bound most
     * recently, not a total across rows.
     */
    private int goodscount;
    private String type = null;
    /**
     * Field initializers run after the base constructor returns, so this sees whatever mContext
     * that constructor set.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    public UnpayHisAdapter(Context context, ImageLoader loader) {
        super(context);
        mImageLoader = loader;
    }

    /**
     * Replaces the row list through the base class and keeps the type string alongside it.
     */
    public void setData(List<TopHisOrder> list, String type) {
        super.setData(list);
        this.type = type;
    }

    /**
     * Each row's goods count is the sum of the fruit map sizes of every non-null order in every
     * collection. For example, two orders holding 3 and 2 fruits give "共计5件".
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_hisorder, null);
            holder.hisorder_data = (TextView) convertView.findViewById(R.id.hisorder_data);
            holder.hisorder_num = (TextView) convertView.findViewById(R.id.hisorder_num);
            holder.item_group = (RelativeLayout) convertView.findViewById(R.id.item_group);
            holder.hisorder_stat = (TextView) convertView.findViewById(R.id.hisorder_stat);
            holder.hisorder_price = (TextView) convertView.findViewById(R.id.hisorder_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopHisOrder tp = data.get(position);
        holder.hisorder_data.setText("订单号:" + tp.getRandid());
        List<CollectHisOrder> cols = tp.getColles();
        // Orders whose fruit map is null add nothing. A missing collection list or order list
        // leaves the count at 0.
        int count = 0;
        for (int point = 0; cols != null && point < cols.size(); point++) {
            List<HisOrder> hds = cols.get(point).getOrders();
            for (int index = 0; hds != null && index < hds.size(); index++) {
                if (hds.get(index) != null && hds.get(index).getFruits() != null) {
                    count = count + hds.get(index).getFruits().size();
                    goodscount = count;
                }
            }
        }
        holder.hisorder_num.setText("共计" + count + "件");
        // A row with no goods shows "未知状态" instead of the order's own status.
        holder.hisorder_stat.setText(count > 0 ? tp.getStatus() : "未知状态");
        double countCoin = 0;
        // The price is parsed only when both the total and the card money are plain non-negative
        // decimals with at most two fraction digits. "12" and "12.5" pass, while "12.345", "-1" or
        // null leave the price at 0.
        if (tp.getTotalprice() != null && tp.getTotalprice().matches("\\d+|\\d+[.]\\d{0,2}") && tp.getCardMoney() != null && tp.getCardMoney().matches("\\d+|\\d+[.]\\d{0,2}"))
            countCoin = Double.parseDouble(tp.getTotalprice());
        holder.hisorder_price.setText(RegUtils.spanChar("￥" + RegUtils.formatCoin(countCoin), new String[]{"."}, new int[0], new int[]{DensityUtil.dip2px(mContext, 13)}));
        // Recycled rows still hold the previous order's thumbnails, so the group is cleared before
        // the new strip is added.
        holder.item_group.removeAllViews();
        holder.item_group.addView(InflatChildView(tp), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // A new listener per bind keeps the click tied to the order now shown in this recycled
        // row.
        convertView.setOnClickListener(new ViewClick(tp));
        return convertView;
    }

    /**
     * Flattens the orders of all non-null collections into one list, then adds one ImageView per
     * fruit key of each order into the free group, in the map's iteration order.
     */
    private View InflatChildView(TopHisOrder tp) {
        View convertView = mInflater.inflate(R.layout.item_hisorder_free, null);
        LinearLayout item_hisorder_free_group = (LinearLayout) convertView.findViewById(R.id.item_hisorder_free_group);
        List<HisOrder> hds = new ArrayList<HisOrder>();
        List<CollectHisOrder> cols = tp.getColles();
        for (int point = 0; cols != null && point < cols.size(); point++) {
            CollectHisOrder col = cols.get(point);
            // Null collections and null order lists are skipped.
            if (col != null && col.getOrders() != null)
                hds.addAll(col.getOrders());
        }
        // The loop condition stops at the first null order, so later orders in the flattened list
        // are not shown.
        for (int index = 0; hds != null && index < hds.size() && hds.get(index) != null; index++) {
            HisOrder hd = hds.get(index);
            Map<Fruit, String> mFts = hd.getFruits();
            if (mFts == null)
                continue;
            for (Iterator<Map.Entry<Fruit, String>> iter = mFts.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<Fruit, String> fr = iter.next();
                Fruit mFruit = fr.getKey();
                // Each thumbnail is a fixed 80dp square with 10dp on either side, centred
                // vertically in the group.
                LinearLayout.LayoutParams vgp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 80), DensityUtil.dip2px(mContext, 80));
                vgp.rightMargin = DensityUtil.dip2px(mContext, 10);
                vgp.leftMargin = DensityUtil.dip2px(mContext, 10);
                vgp.gravity = Gravity.CENTER_VERTICAL;
                ImageView img = new ImageView(mContext);
                img.setLayoutParams(vgp);
                // Keeps the thumbnail from taking focus inside the list row.
                img.setFocusable(false);
                item_hisorder_free_group.addView(img);
                if ("合买".equals(hd.getType())) {
                    mImageLoader.displayImage(mFruit.getImgCart(), img, options);
                    continue;
                }
                mImageLoader.displayImage(mFruit.getImgCart(), img, options);
            }
        }
        // The strip gets the same click behaviour as the row, so tapping thumbnails also opens the
        // detail screen.
        item_hisorder_free_group.setOnClickListener(new ViewClick(tp));
        return convertView;
    }

    /**
     * Holds one fruit and, once its image has loaded, decides from the fruit's need and less
     * values whether to show the plain bitmap or a copy with a caption box.
     */
    private class ImageLoading extends SimpleImageLoadingListener {
        private Fruit mFruit;

        public ImageLoading(Fruit fruit) {
            mFruit = fruit;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view instanceof ImageView && loadedImage != null) {
                // A blank need value shows the loaded image unchanged.
                if (RegUtils.CheckStringToNull(mFruit.getNeed()))
                    ((ImageView) view).setImageBitmap(loadedImage);
                else {
                    // ness stays 0 when need is not a signed integer, so a text such as "abc"
                    // still gets the "合买"/"达成" overlay.
                    int ness = 0;
                    // A positive need takes ness from less when less is all digits, otherwise 0.
                    // Zero keeps ness at 0. A negative need shows the plain image and returns.
                    if (mFruit.getNeed().matches("[+-]{0,1}\\d+")) {
                        if (Integer.parseInt(mFruit.getNeed()) > 0) {
                            ness = (mFruit.getLess() != null && mFruit.getLess().matches("\\d+")) ? Integer.parseInt(mFruit.getLess()) : 0;
                        } else {
                            if (Integer.parseInt(mFruit.getNeed()) == 0)
                                ness = 0;
                            else {
                                ((ImageView) view).setImageBitmap(loadedImage);
                                return;
                            }
                        }
                    }
                    // With ness above 0 the top line is the fruit's lessHit text (passed through
                    // handleNull) and the bottom line "成团"; otherwise "合买" above "达成".
                    String content = ness > 0 ? RegUtils.handleNull(mFruit.getLessHit()) : "合买";
                    // Drawing goes to a new ARGB_8888 bitmap of the same size, so the loaded
                    // bitmap itself is not painted on.
                    Bitmap overlay = Bitmap.createBitmap(loadedImage.getWidth(), loadedImage.getHeight(), Bitmap.Config.ARGB_8888);// 创建一个和背景图大小相同的图片
                    Canvas cv = new Canvas(overlay);
                    int textSize = DensityUtil.dip2px(mContext, 8);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    //在画布上绘制背景图
                    cv.drawBitmap(loadedImage, 0, 0, null);
                    paint.reset();// 重置
                    paint.setColor(0x7f000000);
                    Path path = new Path();
                    // The box is (content length + 2) text sizes wide and three text sizes tall,
                    // ending a quarter text size above the bottom edge. With textSize 24px and
                    // "合买" it spans 96px from the right edge, from height−78 to height−6.
                    RectF rect = new RectF(overlay.getWidth() - (content.length() + 2) * textSize, overlay.getHeight() - textSize * 3 - (textSize / 4), loadedImage.getWidth(), overlay.getHeight() - textSize / 4);
                    path.addRect(rect, Path.Direction.CW);
                    cv.drawPath(path, paint);
                    paint.reset();// 重置
                    paint.setTextSize(textSize);
                    paint.setColor(Color.WHITE);
                    // The first line is centred horizontally in the box, with its baseline 1.25
                    // text sizes below the box top; the second line sits at 2.5 text sizes.
                    cv.drawText(content, rect.left + (rect.width() - paint.measureText(content)) / 2, rect.top + textSize * 5 / 4, paint);
                    if (ness > 0) {
                        content = "成团";
                    } else {
                        content = "达成";
                    }
                    cv.drawText(content, rect.left + (rect.width() - paint.measureText(content)) / 2, rect.top + textSize * 10 / 4, paint);
                    ((ImageView) view).setImageBitmap(overlay);
                }
            }
        }

    }

    /**
     * Caches the five row views found once per inflated row, stored on the row through setTag.
     */
    private class ViewHolder {
        private TextView hisorder_data;
        private TextView hisorder_num;
        private TextView hisorder_price;
        private TextView hisorder_stat;
        private RelativeLayout item_group;
    }

    /**
     * Captures one order and its goods count when the row is bound, and on click opens the unpaid
     * order detail screen.
     */
    private class ViewClick implements View.OnClickListener {
        private TopHisOrder tp = null;
        private int count;

        /**
         * Counts goods the same way getView does, so the count passed on matches the number shown
         * in the row.
         */
        public ViewClick(TopHisOrder object) {
            tp = object;
            List<CollectHisOrder> cols = tp.getColles();
            for (int point = 0; cols != null && point < cols.size(); point++) {
                List<HisOrder> hds = cols.get(point).getOrders();
                for (int index = 0; hds != null && index < hds.size(); index++) {
                    if (hds.get(index) != null && hds.get(index).getFruits() != null)
                        count = count + hds.get(index).getFruits().size();
                }
            }
        }

        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent(mContext, UnPayOrderDetailActivity.class);
            // The detail screen receives the whole order under "unpayTopHisOrder" and the goods
            // count under "count".
            mIntent.putExtra("unpayTopHisOrder", tp);
            mIntent.putExtra("count", count);
            // getColles() may be null here, so the log line checks it first.
            Log.i("TAG", "unpayadapte:" + (tp.getColles() == null ? 0 : tp.getColles().size()));
            mContext.startActivity(mIntent);
        }
    }
}
