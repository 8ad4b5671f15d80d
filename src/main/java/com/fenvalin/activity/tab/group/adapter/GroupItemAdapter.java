/*
 * Binds the base adapter's list of Fruit into item_group rows for a group-buy listing. getView
 * fills each row from its Fruit and shows the group header only on row 0. It also draws a rotated
 * text corner badge when the fruit has a difference text, and formats prices and distance. Taps
 * are routed outward: add and buy go to mBack and may play a cart animation, the like area goes to
 * mSpraise, and the image and feedback areas open other screens. setUserSpraise and
 * cancelUserLoved rewrite every fruit's loved flag and then refresh the list.
 */
package com.fenvalin.activity.tab.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.FeedbackActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.group.GroupCartAnimation;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;

import java.util.Map;

public class GroupItemAdapter extends XiandaBaseAdapter<Fruit> {

    /**
     * Holds the header data for row 0; while it is null, row 0 still shows the header area but
     * none of its texts or the background image are set.
     */
    private Group mGroup;
    /**
     * Field initializers run after super(context) returns, so this relies on the base constructor
     * having already set mContext.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private ImageLoader mImageLoader;

    public void setGroup(Group group) {
        mGroup = group;
    }

    /**
     * A fruit counts as loved only when the map has its itemcd with the value exactly "1". For
     * example, {"A":"1","B":"0"} marks A loved, while B and any fruit absent from the map are not
     * loved.
     */
    public void setUserSpraise(Map<String, String> map) {
        for(Fruit fruit:data){
            if(map.containsKey(fruit.getItemcd()) && "1".equals(map.get(fruit.getItemcd()))){
                fruit.setIsUserLoved(true);
            } else {
                fruit.setIsUserLoved(false);
            }
        }
        notifyDataSetChanged();
    }

    public void cancelUserLoved() {
        for(Fruit fruit:data){
            fruit.setIsUserLoved(false);
        }
        notifyDataSetChanged();
    }

    public void setSpraiseCallback(SpraiseCallback spraiseCallback) {
        mSpraise = spraiseCallback;
    }

    /**
     * The owner implements this to add or remove a like. The adapter only picks which method to
     * call from the fruit's current loved flag and does not change that flag itself.
     */
    public interface SpraiseCallback {
        void addSpraise(Fruit fruit);

        void minuSpraise(Fruit fruit);
    }

    private SpraiseCallback mSpraise;

    private CallBackHandleInterface<Fruit> mBack;

    /**
     * 菜单加法按钮实现加法
     *
     * @param mBack
     */
    public void setmBack(CallBackHandleInterface<Fruit> mBack) {
        this.mBack = mBack;
    }

    public GroupItemAdapter(Context context, ImageLoader imgloader) {
        super(context);
        mImageLoader = imgloader;

        // These options are shared by the fruit icon and the status sign: one placeholder for
        // empty, failed and loading states, no scaling, memory cache only, and RGB_565 at two
        // bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.group_item_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.group_item_icon) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.group_item_icon) // 设置图片加载期间显示的图片
                .imageScaleType(ImageScaleType.NONE) // 不缩放图片
                .cacheOnDisk(false) // 不缓存在SD卡中
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // Rows are recycled. A new row inflates item_group and caches its views in a ViewHolder
        // stored as the tag, and a reused row reads them back, so every field below must be set
        // again for each position.
        if (convertView == null) {
            mHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_group, null);
            mHolder.group_order_head = (RelativeLayout) convertView.findViewById(R.id.group_order_head);

            mHolder.group_item_basename = (TextView) convertView.findViewById(R.id.group_item_basename);
            mHolder.group_item_distance = (TextView) convertView.findViewById(R.id.group_item_distance);
            mHolder.group_item_stat = (TextView) convertView.findViewById(R.id.group_item_stat);
            mHolder.group_item_right_sign = (View) convertView.findViewById(R.id.group_item_right_sign);
            mHolder.group_item_inverse = (TextView) convertView.findViewById(R.id.group_item_inverse);
            mHolder.group_item_icon = (ImageView) convertView.findViewById(R.id.group_item_icon);
            mHolder.group_item_leaderbuy = (LinearLayout) convertView.findViewById(R.id.group_item_leaderbuy);
            mHolder.group_item_leaderbuy_text = (TextView) convertView.findViewById(R.id.group_item_leaderbuy_text);
            mHolder.group_item_freebuy = (LinearLayout) convertView.findViewById(R.id.group_item_freebuy);
            mHolder.group_item_leaderbuy_coin = (TextView) convertView.findViewById(R.id.group_item_leaderbuy_coin);
            mHolder.group_item_freebuy_coin = (TextView) convertView.findViewById(R.id.group_item_freebuy_coin);
            mHolder.group_item_fruit_name = (TextView) convertView.findViewById(R.id.group_item_fruit_name);
            mHolder.group_item_fruit_model = (TextView) convertView.findViewById(R.id.group_item_fruit_model);
            mHolder.group_item_fruit_dis = (TextView) convertView.findViewById(R.id.group_item_fruit_dis);
            mHolder.group_item_fruit_singleprice = (TextView) convertView.findViewById(R.id.group_item_fruit_singleprice);
            mHolder.group_item_fruit_leaderprice = (TextView) convertView.findViewById(R.id.group_item_fruit_leaderprice);
            mHolder.group_item_fruit_addfruit = (ImageView) convertView.findViewById(R.id.group_item_fruit_addfruit);
            // Strike-through is set once per inflated view because the flag stays on the paint
            // when the row is reused.
            mHolder.group_item_fruit_singleprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mHolder.group_item_stat_sign = (ImageView) convertView.findViewById(R.id.group_item_stat_sign);
            //添加喜爱和反馈的显示
            mHolder.add_spraise = convertView.findViewById(R.id.add_spraise);
            mHolder.click_like_num = (TextView) convertView.findViewById(R.id.click_like_num);
            mHolder.feedback_num = (TextView) convertView.findViewById(R.id.feedback_num);
            //订单头
            mHolder.group_cqjd = (TextView) convertView.findViewById(R.id.group_cqjd);
            mHolder.group_ship_date = (TextView) convertView.findViewById(R.id.group_ship_date);
            mHolder.group_ship_address = (TextView) convertView.findViewById(R.id.group_ship_address);
            mHolder.header_background = (ImageView) convertView.findViewById(R.id.header_background);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Only row 0 carries the header. The else branch hides it again so that a recycled former
        // row 0 does not show the header at another position.
        if (position == 0 && mHolder.group_order_head != null) {
            mHolder.group_order_head.setVisibility(View.VISIBLE);
            LogUtils.d("position", "position:" + position);
            if (mGroup != null) {
                mHolder.group_cqjd.setText(mGroup.getTurns());
                mHolder.group_ship_address.setText("取货地址:" + mGroup.getShipaddress());
                // This drops the first five characters of the ship date and appends the delivery
                // word; a value shorter than five characters makes substring throw.
                mHolder.group_ship_date.setText(mGroup.getShipdate().substring(5, mGroup.getShipdate().length()) + "送货");
                mImageLoader.displayImage(mGroup.getBgimg(),
                        mHolder.header_background,
                        new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.group_order_header) // 设置图片Uri为空或是错误的时候显示的图片
                                .showImageOnFail(R.drawable.group_order_header) // 设置图片加载/解码过程中错误时候显示的图片
                                .showImageOnLoading(R.drawable.group_order_header) // 设置图片加载期间显示的图片
                                .imageScaleType(ImageScaleType.NONE) // 不缩放图片
                                .cacheOnDisk(false) // 不缓存在SD卡中
                                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                                .bitmapConfig(Bitmap.Config.RGB_565).build());
            }
        } else {
            mHolder.group_order_head.setVisibility(View.GONE);
        }

        final Fruit mFt = data.get(position);
        mHolder.group_item_basename.setText(mFt.getBaseshortname());
        double distance = 0;
        // Only an all-digit distance is parsed; otherwise it stays 0. For example, "1500" shows
        // "1公里" through integer division, "800" shows "800.0米" because the double is concatenated,
        // and "12.5" shows "0.0米".
        if (mFt.getDistance() != null && mFt.getDistance().matches("\\d+")) {
            distance = Double.parseDouble(mFt.getDistance());
        }
        if (distance > 1000) {
            int paseDistance = (int) (distance);
            mHolder.group_item_distance.setText((paseDistance / 1000) + "公里");
        } else {
            mHolder.group_item_distance.setText(distance + "米");
        }

        mHolder.group_item_stat.setText(mFt.getSchedule());
        mHolder.group_item_inverse.setText(mFt.getToPost());
        mImageLoader.displayImage(mFt.getImgList(), mHolder.group_item_icon, options);
        mImageLoader.displayImage(mFt.getSimg(), mHolder.group_item_stat_sign, options);

        // A badge is drawn only when the difference text is non-empty; otherwise the corner view
        // is hidden.
        String content = RegUtils.handleNull(mFt.getDifference());
        if (!content.isEmpty()) {
            Drawable backgroundDrawable = mHolder.group_item_right_sign.getBackground();
            if (backgroundDrawable == null) mContext.getResources().getDrawable(R.drawable.group_item_right_sign);
            // A fresh 52dp square bitmap is built on every bind and becomes the corner view's
            // background below.
            Bitmap bitmap = Bitmap.createBitmap(
                    DensityUtil.dip2px(mContext, 52),
                    DensityUtil.dip2px(mContext, 52),
                    Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(0xFFF4F0EA);
            // This fills a 20-pixel square in the top-right corner before the badge image is drawn
            // over it, e.g. x 84 to 104 and y 0 to 20 for a 104-pixel-wide bitmap.
            cv.drawRect(new Rect(bitmap.getWidth() - 20, 0, bitmap.getWidth(), 20), paint);

            Bitmap strBitmap = BitmapFactory.decodeResource(
                    mContext.getResources(),
                    R.drawable.group_item_right_sign
            );

            // A null source rect draws the whole decoded drawable, stretched to fill the bitmap.
            cv.drawBitmap(
                    strBitmap,
                    null,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    null
            );

            // 旋转45度后绘制角标文字
            cv.rotate(45, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

            // The canvas is already rotated 45 degrees around its centre, so the text drawn below
            // runs diagonally across the corner.
            paint.setColor(0xFFFFFFFF);//白色
            paint.setTextSize(DensityUtil.dip2px(mContext, 10));
            paint.setAntiAlias(true);

            // The x value centres the text on the unrotated width, e.g. (104 - 40) / 2 = 32 for
            // text 40 pixels wide, and the baseline sits 3dp above the centre line.
            cv.drawText(
                    content,
                    (bitmap.getWidth() - paint.measureText(content)) / 2,
                    bitmap.getHeight() / 2 - DensityUtil.dip2px(mContext, 3),
                    paint);

            cv.save();
            mHolder.group_item_right_sign.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
                    bitmap));
            mHolder.group_item_right_sign.setVisibility(View.VISIBLE);
        } else {
            mHolder.group_item_right_sign.setVisibility(View.GONE);

        }

        mHolder.group_item_fruit_name.setText(RegUtils.handleNull(mFt.getName()));
        mHolder.group_item_fruit_model.setText("规格：" + mFt.getModel());
        mHolder.group_item_fruit_dis.setText(mFt.getFeature());
        String reg = RegUtils.handleNull(mFt.getPrice());
        mHolder.group_item_leaderbuy_text.setText(mFt.getNeed() + "人合买");
        String sgreg = RegUtils.handleNull(mFt.getSinglePrice());

        // A price is reformatted only when it is digits with an optional dot and up to two
        // decimals. "12", "12." and "12.50" pass, while "12.345" or "-1" fail and are shown as raw
        // text after the yen sign.
        if (reg.matches("\\d+|\\d+[.]\\d{0,2}")) {
            mHolder.group_item_leaderbuy_coin.setText("￥" + RegUtils.formatCoin(Double.parseDouble(reg)));
            // The leader price goes through spanChar with the "." marker and a 10dp size, while
            // the coin field gets the plain formatted text.
            mHolder.group_item_fruit_leaderprice.setText(
                    RegUtils.spanChar("￥" + RegUtils.formatCoin(Double.parseDouble(reg)),
                            new String[]{"."},
                            new int[]{},
                            new int[]{DensityUtil.dip2px(mContext, 10)}));
        } else {
            mHolder.group_item_leaderbuy_coin.setText("￥" + reg);
            mHolder.group_item_fruit_leaderprice.setText("￥" + reg);
        }
        if (sgreg.matches("\\d+|\\d+[.]\\d{0,2}")) {
            mHolder.group_item_freebuy_coin.setText("￥" + RegUtils.formatCoin(Double.parseDouble(sgreg)));
            mHolder.group_item_fruit_singleprice.setText("非果友价:￥" + RegUtils.formatCoin(Double.parseDouble(sgreg)));
        } else {
            mHolder.group_item_freebuy_coin.setText("￥" + sgreg);
            mHolder.group_item_fruit_singleprice.setText("非果友价:￥" + sgreg);
        }

        // A null loved flag counts as not loved.
        if (mFt.getIsUserLoved() != null && mFt.getIsUserLoved()) {
            mHolder.add_spraise.setBackgroundResource(R.drawable.click_like);
        } else {
            mHolder.add_spraise.setBackgroundResource(R.drawable.no_click_like);
        }

        mHolder.click_like_num.setText(mFt.getLoveCount());
        mHolder.feedback_num.setText(mFt.getCommentCount());
        // 绑定图片
        mHolder.group_item_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Listeners are replaced on every bind, so each one captures this row's current
                // Fruit and position instead of those from an earlier use of the recycled view.
                new IntentUtils().GoFruitDetail(mContext, mFt);
            }
        });

        // The add button and the leader-buy area both call mBack with the fruit and its position;
        // nothing happens while mBack is unset.
        mHolder.group_item_fruit_addfruit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBack != null) {
                    mBack.callBack(mFt, position);

                    // The cart animation runs only from an Activity context, and only when the
                    // application-wide group exists with a non-blank group code. It casts the
                    // context to TabActivity and targets the view with id car.
                    if (!(mContext instanceof Activity) ||
                            XiandaApplication.getGroup() == null ||
                            RegUtils.CheckStringToNull(XiandaApplication.getGroup().getGroupcd())) {
                        return;
                    }

                    // 加法缩放动画
                    new GroupCartAnimation((TabActivity) mContext, v,
                            ((Activity) mContext).findViewById(R.id.car))
                            .setDrawer(R.drawable.fruit_add_cart).setAnim();
                }
            }
        });
        mHolder.group_item_leaderbuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBack != null) {
                    mBack.callBack(mFt, position);

                    if (!(mContext instanceof Activity) ||
                            XiandaApplication.getGroup() == null ||
                            RegUtils.CheckStringToNull(XiandaApplication.getGroup().getGroupcd())) {
                        return;
                    }

                    // 加法缩放动画
                    new GroupCartAnimation((TabActivity) mContext, v,
                            ((Activity) mContext).findViewById(R.id.car))
                            .setDrawer(R.drawable.fruit_add_cart).setAnim();
                }
            }
        });
        mHolder.group_item_freebuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBack != null) {
                    // The free-buy area uses the one-argument callBack, without the position.
                    mBack.callBack(mFt);

                    if (!(mContext instanceof Activity) ||
                            XiandaApplication.getGroup() == null ||
                            RegUtils.CheckStringToNull(XiandaApplication.getGroup().getGroupcd())) {
                        return;
                    }

                    // 加法缩放动画
                    new GroupCartAnimation((TabActivity) mContext, v,
                            ((Activity) mContext).findViewById(R.id.car))
                            .setDrawer(R.drawable.fruit_add_cart).setAnim();
                }
            }
        });
        // 点赞按钮
        ((View) mHolder.add_spraise.getParent())
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener sits on the like icon's parent so the whole like area is
                        // tappable. It calls mSpraise directly, so setSpraiseCallback must be
                        // called before any tap.
                        if (mFt.getIsUserLoved() != null && mFt.getIsUserLoved()) {
                            mSpraise.minuSpraise(mFt);
                        } else {
                            mSpraise.addSpraise(mFt);
                        }
                    }
                });
        // 反馈点击按钮
        ((View) mHolder.feedback_num.getParent())
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FeedbackActivity.class);
                        // Passing the Fruit as an extra compiles only because Fruit is
                        // Serializable or Parcelable.
                        intent.putExtra("fruit", mFt);
                        mContext.startActivity(intent);
                    }
                });
        return convertView;
    }

    /**
     * Holds a row's views, found once at inflation so later binds skip findViewById.
     */
    class ViewHolder {
        TextView group_item_basename;
        TextView group_item_distance;
        TextView group_item_stat;
        View group_item_right_sign;
        TextView group_item_inverse;
        ImageView group_item_icon;
        LinearLayout group_item_leaderbuy;
        TextView group_item_leaderbuy_text;
        LinearLayout group_item_freebuy;
        TextView group_item_leaderbuy_coin;
        TextView group_item_freebuy_coin;
        TextView group_item_fruit_name;
        TextView group_item_fruit_model;
        TextView group_item_fruit_dis;
        TextView group_item_fruit_singleprice;
        TextView group_item_fruit_leaderprice;
        ImageView group_item_fruit_addfruit;
        ImageView group_item_stat_sign;

        View add_spraise;
        TextView click_like_num;
        TextView feedback_num;

        //拼团头
        RelativeLayout group_order_head;
        TextView group_cqjd;
        TextView group_ship_date;
        TextView group_ship_address;
        ImageView header_background;


    }

}
