/*
 * Fills the rows of an order list with one row per Cart, showing the fruit image, name, model,
 * quantity and formatted price. setDate copies the caller's list and refreshes, and getView reuses
 * rows through a ViewHolder. When a cart carries a promotion whose favor type is the 买赠 label,
 * handOperFb builds one sub-row per gift fruit inside order_child_dix and sizes that area to fit.
 * ImageLoading is an image listener that paints a translucent two-line badge over a loaded image.
 */
package com.fenvalin.activity.order.adapter;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.FBPresent;
import com.fenvalin.bean.Fruit;

import java.util.ArrayList;
import java.util.List;

public class OrderChildAdapter extends BaseAdapter {
    private final String TAG=this.getClass().getName();
    private Context mContext;

    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    protected DisplayImageOptions options = null;
    /**
     * Adapter-owned list of rows that is never replaced, only cleared and refilled by setDate, so
     * later changes to the caller's list do not show here.
     */
    private final List<Cart> data = new ArrayList<>();

    public OrderChildAdapter(Context mContext, ImageLoader mImageLoader) {
        this.mContext = mContext;
        this.mImageLoader = mImageLoader;
        this.mInflater=LayoutInflater.from(this.mContext);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loadfail_256)
                .showImageOnFail(R.drawable.loadfail_256)
                .showImageOnLoading(R.drawable.loading_256)
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(false).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * A null list leaves the adapter empty; notifyDataSetChanged runs in either case.
     */
    public void setDate(List<Cart> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        LogUtils.d(TAG,""+data.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Cart getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Views are looked up once per inflated row and kept in its tag; recycled rows read them
        // back from there.
        if(convertView==null){
            mHolder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.item_order_children,null);
            mHolder.order_child_icon=(ImageView)convertView.findViewById(R.id.order_child_icon);
            mHolder.order_child_name=(TextView)convertView.findViewById(R.id.order_child_name);
            mHolder.order_child_model=(TextView)convertView.findViewById(R.id.order_child_model);
            mHolder.order_child_num=(TextView)convertView.findViewById(R.id.order_child_num);
            mHolder.order_child_price=(TextView)convertView.findViewById(R.id.order_child_price);
            mHolder.order_child_dix=(RelativeLayout)convertView.findViewById(R.id.order_child_dix);
            convertView.setTag(mHolder);
        }else{
            mHolder=(ViewHolder)convertView.getTag();
        }
        Cart cart=data.get(position);
        LogUtils.e(TAG,cart.getmFt().getName());
        // Only these two buy-way signs load an image, and both load the same cart image; for any
        // other sign the icon keeps whatever a recycled row last showed.
        if (cart.getUniqueSign().contains(
                "com.fenvalin.fruit.buyway.leaderbuy")) {
            mImageLoader.displayImage(cart.getmFt().getImgCart(),mHolder.order_child_icon,options);
        } else if (cart.getUniqueSign().contains(
                "com.fenvalin.fruit.buyway.freebuy")) {
            mImageLoader.displayImage(cart.getmFt().getImgCart(),mHolder.order_child_icon,options);
        }
        mHolder.order_child_name.setText(cart.getmFt().getName());
        mHolder.order_child_model.setText("规格:"+cart.getmFt().getModel());
        mHolder.order_child_num.setText(cart.getNum());
        // The formatted coin value gets a yuan sign in front and goes to RegUtils.spanChar with
        // the dot character and an 8dp size.
        mHolder.order_child_price.setText(RegUtils.spanChar("￥" + RegUtils.formatCoin(cart.getCount()), new String[]{
                "."}, new int[]{}, new int[]{DensityUtil.dip2px(mContext, 8)}));
        // The else branch hides the gift area, which matters for recycled rows that showed gifts
        // before.
        if (cart.isHasPresent()&&"买赠".equals(cart.getPersent().getFavorType())){
            handOperFb(mHolder.order_child_dix,cart);
        }else {
            mHolder.order_child_dix.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Does nothing unless the promotion is an FBPresent. It reuses the LinearLayout already at
     * child 0 of the gift area and clears it, so a recycled row never stacks old gift rows. The
     * freshly built layout is attached only the first time.
     */
    private void handOperFb(RelativeLayout cart_child_dix, Cart car) {
        if (car.getPersent() != null && car.getPersent() instanceof FBPresent) {
            FBPresent precent = (FBPresent) car.getPersent();
            if (precent == null) {
                precent = new FBPresent();
            }
            LinearLayout layout = new LinearLayout(mContext);
            ViewGroup.LayoutParams vgp=new ViewGroup.LayoutParams(0,0);
            vgp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            vgp.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layout.setLayoutParams(vgp);
            layout.setOrientation(LinearLayout.VERTICAL);
            if (cart_child_dix.getChildCount() > 0) {
                layout = (LinearLayout)cart_child_dix.getChildAt(0);
                layout.removeAllViews();
            } else {
                cart_child_dix.addView(layout);
            }
            // Without an item code no gift rows are drawn, and the area is then hidden below.
            if (precent.getItemcd() != null) {
                for (Fruit mFruit : precent.getPts()) {
                    View precentView = LayoutInflater.from(mContext).inflate(R.layout.view_item_order_children_tach, null);
                    ImageView cart_child_present_icon = (ImageView) precentView.findViewById(R.id.order_child_present_icon);
                    TextView cart_child_present_name = (TextView) precentView.findViewById(R.id.order_child_present_name);
                    TextView cart_child_present_num = (TextView) precentView.findViewById(R.id.order_child_present_num);
                    TextView cart_child_present_unite = (TextView) precentView.findViewById(R.id.order_child_present_unite);
                    XiandaApplication.Instance.getmImageLoader().displayImage(mFruit.getImgCart(), cart_child_present_icon, new DisplayImageOptions.Builder()
                                    .showImageForEmptyUri(R.drawable.loadfail_256)
                                    .showImageOnFail(R.drawable.loadfail_256)
                                    .showImageOnLoading(R.drawable.loading_256)
                                    .imageScaleType(ImageScaleType.NONE).cacheOnDisk(false).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build()
                    );
                    cart_child_present_name.setText(RegUtils.handleNull(mFruit.getName()));
                    cart_child_present_unite.setText(RegUtils.handleNull(mFruit.getUnite()));
                    // With the timer flag and a digits-only cart quantity, the gift count is
                    // scaled to whole promotion batches. The quantity is rounded down to a
                    // multiple of getNum() and multiplied by getAdd()/getNum(). For example,
                    // getNum() 2, getAdd() 1 and quantity 5 give (5/2)*2 = 4, then 4*0.5 = 2.
                    // getNum() must not be zero here, because the integer division would throw.
                    if (precent.isTimer() && car.getNum() != null && car.getNum().matches("\\d+")) {
                        double bi = ((double) (precent.getAdd())) / (precent.getNum());
                        int num = Integer.parseInt(car.getNum());
                        int count = (num / (precent.getNum())) * (precent.getNum());
                        // Below one full batch the count is 0 and the text is left as inflated.
                        if (count > 0) {
                            cart_child_present_num.setText((int) (count * bi) + "");
                        }
                    } else {
                        // Otherwise the fixed getAdd() value is shown.
                        cart_child_present_num.setText(precent.getAdd() + "");
                    }
                    layout.addView(precentView);
                }
            } else {
                layout.removeAllViews();
            }
            if (cart_child_dix != null) {
                if (layout.getChildCount() > 0) {
                    cart_child_dix.setVisibility(View.VISIBLE);
                    // More than one gift needs a taller area. The original params are saved in the
                    // tag once, then the height is set to 48dp per gift, e.g. 3 gifts give 144dp.
                    // A single gift restores the saved params, undoing an expansion left on a
                    // recycled row.
                    if (precent.getPts().length > 1) {
                        if (cart_child_dix.getTag() == null) {
                            cart_child_dix.setTag(cart_child_dix.getLayoutParams());
                        }
                        ViewGroup.LayoutParams parentVgp=new ViewGroup.LayoutParams(0,0);
                         parentVgp.height=precent.getPts().length*(DensityUtil.dip2px(mContext,48));
                        parentVgp.width=ViewGroup.LayoutParams.MATCH_PARENT;
                        cart_child_dix.setLayoutParams(parentVgp);
                    } else if (cart_child_dix.getTag() instanceof ViewGroup.LayoutParams) {
                        cart_child_dix.setLayoutParams((ViewGroup.LayoutParams) cart_child_dix.getTag());
                    }
                } else {
                    cart_child_dix.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Draws onto a new ARGB_8888 copy of the loaded bitmap and swaps that copy into the ImageView,
     * leaving loadedImage itself unpainted. When getLess parses as a positive number, getLessHit
     * and 成团 are the two lines; otherwise the fixed 合买 and 达成 labels are used.
     */
    private class ImageLoading extends SimpleImageLoadingListener {
        private Fruit mFruit;
        public ImageLoading(Fruit fruit) {
            this.mFruit = fruit;
        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view instanceof ImageView && loadedImage != null) {
                int ness=0;
                if(mFruit.getLess()!=null&&mFruit.getLess().matches("\\d+")){
                    ness=Integer.parseInt(mFruit.getLess());
                }
                String content;
                if(ness>0){
                    content = RegUtils.handleNull(mFruit.getLessHit());
                }else {
                    content="合买";
                }
                Bitmap overlay = Bitmap.createBitmap(loadedImage.getWidth(), loadedImage.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(overlay);
                int textSize=DensityUtil.dip2px(mContext,8);
                Paint paint=new Paint();
                paint.setAntiAlias(true);
                cv.drawBitmap(loadedImage, 0, 0, null);
                paint.reset();
                // Half-transparent black fill for the badge box.
                paint.setColor(0x7f000000);
                Path path=new Path();
                // The box is (first line length + 2) text sizes wide and three text sizes tall,
                // ending a quarter text size above the bottom. With a textSize of 16 px and a
                // 2-character line on a 200x200 image, it spans x 136 to 200 and y 148 to 196.
                RectF rect=new RectF(overlay.getWidth()-(content.length()+2)*textSize,overlay.getHeight()-(textSize*3)-(textSize/4),loadedImage.getWidth(),overlay.getHeight()-(textSize/4));
                path.addRect(rect,Path.Direction.CW);
                cv.drawPath(path,paint);
                paint.reset();
                paint.setTextSize(textSize);
                paint.setColor(Color.WHITE);
                // Each line is centred horizontally in the box, with baselines 1.25 and 2.5 text
                // sizes below its top.
                cv.drawText(content, rect.left+(rect.width()-paint.measureText(content))/2,rect.top+textSize*5/4,paint);
                if(ness>0){
                    content="成团";
                }else {
                    content="达成";
                }
                cv.drawText(content, rect.left+(rect.width()-paint.measureText(content))/2,rect.top+textSize*10/4,paint);
                ((ImageView) view).setImageBitmap(overlay);
            }
        }
    }
    /**
     * Row views found once in getView and cached in the row's tag.
     */
    private class ViewHolder{
        private ImageView order_child_icon;
        private TextView order_child_name;
        private TextView order_child_model;
        private TextView order_child_num;
        private TextView order_child_price;
        private RelativeLayout order_child_dix;
    }
}
