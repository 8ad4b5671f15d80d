/*
 * Backs an expandable cart list with swipe rows, holding up to two groups (leaderbuy and freebuy)
 * and tracking which cart lines are selected. flushData replaces the lists and rebuilds the
 * selection in syncCars. It then runs each cart through startoverCartCheck, which either sends the
 * cart to the CartOperationManager for checking or copies buyability and promotion data from an
 * earlier checked cart with the same unique sign. The cart lists, selection map, checked map and
 * sign set are static, so every adapter instance shares them and they outlive any one adapter.
 * fillValues binds price, stock and promotion views and forwards selection, quantity and delete
 * clicks to the CallBackHandleInterface, while selection changes are saved to shared preferences
 * and announced as local broadcasts. startPullCartOper posts one cart to the server on a thread
 * pool, and cartParse writes the reply back onto that Cart.
 */
package com.fenvalin.activity.tab.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.NetUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.SharedPrefsUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.car.CartParse;
import com.fenvalin.activity.tab.car.Filter.CartOperationManager;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.SpecialGoods;
import com.fenvalin.cons.Constants;
import com.sydaria.view.swipe.SwipeLayout;
import com.sydaria.view.swipe.adapters.BaseExpandableSwipeAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child rows are built in two steps here: generateView inflates the row and fillValues binds it,
 * while getSwipeLayoutResourceId names the SwipeLayout inside each row.
 */
public class CarAdapter extends BaseExpandableSwipeAdapter {

    /**
     * Carts shown under the freebuy group key; being static, this one list is read by every
     * adapter instance and overwritten by each flushData.
     */
    private static final List<Cart> car_freebuy = new LinkedList<Cart>();
    /**
     * Carts shown under the leaderbuy group key; this group is listed first when both lists are
     * non-empty.
     */
    private static final List<Cart> car_leaderbuy = new LinkedList<Cart>();

    /**
     * Snapshots of server check results, appended by cartParse; nothing in this class clears it,
     * so entries build up across checks.
     */
    private static final List<SpecialGoods> specialGoods = new LinkedList<SpecialGoods>();

    /**
     * Unique signs of the carts from the previous flushData; syncCars reads it to tell new carts
     * from ones already shown, then clears it, and flushData refills it with the current signs.
     */
    private static final Set<String> prevSign = new LinkedHashSet<String>();

    /**
     * Selected carts keyed by unique sign, in insertion order; achiSelectedCar hands out this same
     * map object, so callers see later changes to it.
     */
    private static final LinkedHashMap<String, Cart> selector = new LinkedHashMap<String, Cart>();
    private LayoutInflater mInflater = null;
    private Context mCtx = null;

    /**
     * Group keys in display order; a key is present only while its list is non-empty, so group
     * positions shift when one list empties.
     */
    private static final List<String> group = new LinkedList<>();

    /**
     * Carts whose check has finished, keyed by unique sign and filled by postCart.run;
     * startoverCartCheck uses presence here to choose between requesting a check and copying
     * results.
     */
    private static final Map<String, Cart> isChecked = new LinkedHashMap<>();

    //购物车图片加载
    protected DisplayImageOptions options = null;
    private ImageLoader mImageLoader;
    /**
     * Five threads run the startPullCartOper requests; only submit is used, so tasks start as soon
     * as a thread is free rather than on a schedule.
     */
    private ExecutorService exect = Executors.newScheduledThreadPool(5);

    /**
     * Receives callBack(cart) after selection changes and callBack(cart, delta) from the minus,
     * plus and delete buttons.
     */
    private CallBackHandleInterface<Cart> mBk;

    /**
     * Each cart check calls filterOper and post on this manager; post receives postCart runnables
     * that feed results back into isChecked.
     */
    private CartOperationManager manager;

    public CarAdapter(Context context, ImageLoader imageloader, CartOperationManager manager, CallBackHandleInterface<Cart> cbk) {
        super();
        this.mCtx = context;
        this.mImageLoader = imageloader;
        this.mBk = cbk;
        this.manager = manager;
        mInflater = LayoutInflater.from(mCtx);
        // Loading and failure placeholders, memory-only caching with no disk cache, no scaling,
        // and RGB_565 decoding at two bytes per pixel for cart thumbnails.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loadfail_256).showImageOnFail(R.drawable.loadfail_256)
                .showImageOnLoading(R.drawable.loading_256).imageScaleType(ImageScaleType.NONE).cacheOnDisk(false).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * Replaces both cart lists (a null list counts as empty), rebuilds group keys and selection,
     * then checks each cart before refreshing the list.
     */
    public void flushData(List<Cart> leaderList, List<Cart> freeList) {
        car_leaderbuy.clear();
        car_freebuy.clear();

        group.clear();

        if (leaderList != null)
            car_leaderbuy.addAll(leaderList);
        if (freeList != null)
            car_freebuy.addAll(freeList);


        // leaderbuy is added before freebuy, so with both present it is group 0; an empty list
        // gets no group at all.
        if (car_leaderbuy.size() != 0)
            group.add("com.fenvalin.fruit.buyway.leaderbuy");
        if (car_freebuy.size() != 0)
            group.add("com.fenvalin.fruit.buyway.freebuy");

        // syncCars has to run after the lists are refilled but before the loops below, because it
        // compares the new carts with prevSign, which still holds the signs from the previous
        // call.
        syncCars();

        // Each cart is either sent for checking or given earlier check results, and its sign is
        // recorded for the next flushData.
        for (int i = 0; i < car_leaderbuy.size(); i++) {
            Cart mCart = car_leaderbuy.get(i);
            startoverCartCheck(mCart);
            prevSign.add(mCart.getUniqueSign());
        }
        for (int i = 0; i < car_freebuy.size(); i++) {
            Cart mCart = car_freebuy.get(i);
            startoverCartCheck(mCart);
            prevSign.add(mCart.getUniqueSign());
        }
        this.notifyDataSetChanged();
    }

    public LinkedHashMap<String, Cart> achiSelectedCar() {
        return selector;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Maps a position to its group key; a key other than the two known ones yields zero
        // children.
        String gp = group.get(groupPosition);
        if ("com.fenvalin.fruit.buyway.leaderbuy".equals(gp)) {
            return car_leaderbuy.size();
        } else if ("com.fenvalin.fruit.buyway.freebuy".equals(gp)) {
            return car_freebuy.size();
        }
        return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Cart getChild(int groupPosition, int childPosition) {
        // Returns null for an unknown key; fillValues replaces a null with an empty Cart.
        String gp = group.get(groupPosition);
        if ("com.fenvalin.fruit.buyway.leaderbuy".equals(gp)) {
            return car_leaderbuy.get(childPosition);
        } else if ("com.fenvalin.fruit.buyway.freebuy".equals(gp)) {
            return car_freebuy.get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are their positions, so child ids restart at 0 in each group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new group row is inflated on each call and convertView is not reused; an unknown key
        // shows a not-available label.
        View view = mInflater.inflate(R.layout.item_cart_parent, null);
        String gp = group.get(groupPosition);
        if ("com.fenvalin.fruit.buyway.leaderbuy".equals(gp)) {
            ((TextView) view.findViewById(R.id.cart_parent)).setText("合买");
        } else if ("com.fenvalin.fruit.buyway.freebuy".equals(gp)) {
            ((TextView) view.findViewById(R.id.cart_parent)).setText("单买");
        } else {
            ((TextView) view.findViewById(R.id.cart_parent)).setText("功能尚未开通");
        }

        // Each group row bind re-broadcasts the all-selected state, so a select-all control stays
        // in step with the list.
        checkAll();

        return view;
    }

    private void checkAll() {
        // Sends tab_car_allcheck when isAllChecked holds and tab_car_unallcheck otherwise, as
        // local broadcasts on mCtx.
        if (isAllChecked()) {
            LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(mCtx.getResources().getString(R.string.tab_car_allcheck)));
        } else {
            LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(mCtx.getResources().getString(R.string.tab_car_unallcheck)));
        }
    }

    /**
     * 格式化数字大小
     *
     * @param content
     * @return
     */
    private CharSequence formatCoin(final String content) {
        Spannable span = new SpannableString(content);
        // Splits at the last dot: for "￥12.50" the index is 3, so one span covers "￥12" and the
        // other ".50". Both spans use 12dp, so every character ends up the same size.
        if (content.contains(".")) {
            int index = content.lastIndexOf(".");
            span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mCtx, 12)), 0, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mCtx, 12)), index, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Text without a dot, such as "￥ --", gets one 12dp span over its whole length.
            span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mCtx, 12)), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return span;
    }


    private void syncCars() {
        // m keeps the old selected signs, because selector is cleared right after and then rebuilt
        // from them.
        Set<String> m = new HashSet<String>();
        m.addAll(selector.keySet());
        selector.clear();
        // With no previous signs, as on the first load or after a load with no carts, every cart
        // is selected.
        if (prevSign.size() == 0) {
            for (Cart car : car_freebuy) {
                selector.put(car.getUniqueSign(), car);
            }
            for (Cart car : car_leaderbuy) {
                selector.put(car.getUniqueSign(), car);
            }
        } else {
            // Otherwise a cart stays selected if it was selected before, and is newly selected if
            // its sign was not in the previous load. Example: previous load A and B with only A
            // selected, new load A, B and C, gives selection A and C.
            for (Cart car : car_freebuy) {
                if (m.contains(car.getUniqueSign())) {
                    selector.put(car.getUniqueSign(), car);
                }
                if (!prevSign.contains(car.getUniqueSign())) {
                    selector.put(car.getUniqueSign(), car);
                }
            }
            for (Cart car : car_leaderbuy) {
                if (m.contains(car.getUniqueSign())) {
                    selector.put(car.getUniqueSign(), car);
                }
                if (!prevSign.contains(car.getUniqueSign())) {
                    selector.put(car.getUniqueSign(), car);
                }
            }
            // Cleared so that flushData can refill it with the current signs once this method
            // returns.
            prevSign.clear();
        }
    }

    /**
     * 购物车数据验证
     *
     * @param mCart
     */
    private void startoverCartCheck(Cart mCart) {

        // A cart not yet checked is filtered and a postCart is posted for it; when that runs it
        // records the cart in isChecked and calls this method again, which then takes the else
        // branch.
        if (!isChecked.containsKey(mCart.getUniqueSign())) {
            manager.filterOper(null, mCart);
            manager.post(new postCart(mCart));
        } else {
            // The recorded cart with the same sign supplies stock, content, buyability and
            // promotion data, since mCart may be a new object from a later flushData.
            Cart selectCart = isChecked.get(mCart.getUniqueSign());
            mCart.getmFt().setInstocknum("" + mCart.getInstockNum());
            mCart.setContent(selectCart.getContent());
            mCart.setCanBuy(selectCart.isCanBuy());
            mCart.setHasPresent(selectCart.isHasPresent());
            mCart.setPersent(selectCart.getPersent());


            //如果是失效产品移除选择列表
            if (!mCart.isCanBuy()) {
                // Only a selected cart that cannot be bought is dropped and sent through the
                // filter again; the second postCart finds it no longer selected, so the cycle ends
                // after one repeat.
                if (selector.containsKey(mCart.getUniqueSign())) {
                    selector.remove(mCart.getUniqueSign());

                    manager.filterOper(null, mCart);
                    manager.post(new postCart(mCart));

                }
            }
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int groupposition, int childposition) {
        // The SwipeLayout inside each child row has the id cart_child_body.
        return R.id.cart_child_body;
    }

    @Override
    public View generateView(int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        // Inflates a bare child row; fillValues does all the binding for it.
        return mInflater.inflate(R.layout.item_cart_children, null);
    }

    @Override
    public void fillValues(int groupPosition, int childPosition, final View convertView) {

        final ImageView cart_child_icon = (ImageView) convertView.findViewById(R.id.cart_child_icon);
        final ImageView cart_child_preSell = (ImageView) convertView.findViewById(R.id.cart_child_presell);
        final ImageView cart_child_over = (ImageView) convertView.findViewById(R.id.cart_child_over);

        final TextView cart_child_name = (TextView) convertView.findViewById(R.id.cart_child_name);

        final TextView cart_child_model = (TextView) convertView.findViewById(R.id.cart_child_model);
        final View cart_child_minus = convertView.findViewById(R.id.cart_child_minus);
        final TextView cart_child_num = (TextView) convertView.findViewById(R.id.cart_child_num);
        final View cart_child_plus = convertView.findViewById(R.id.cart_child_plus);
        final RelativeLayout cart_big_selected = (RelativeLayout) convertView.findViewById(R.id.cart_big_selected);
        final View cart_child_selected = convertView.findViewById(R.id.cart_child_selected);
        final TextView cart_child_price = (TextView) convertView.findViewById(R.id.cart_child_price);
        final TextView cart_child_single = (TextView) convertView.findViewById(R.id.cart_child_single);

        final TextView view1 = (TextView) convertView.findViewById(R.id.cart_child_limit);

        // cart_child_single shows the single price struck through, beside the main price.
        cart_child_single.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        SwipeLayout layout = (SwipeLayout) convertView.findViewById(R.id.cart_child_body);
        final TextView cart_child_del = (TextView) convertView.findViewById(R.id.cart_child_del);

        final RelativeLayout cart_child_dix = (RelativeLayout) convertView.findViewById(R.id.cart_child_dix);

        Cart car = null;


        // Picks the cart by group key; an unmatched key leaves car null, and an empty Cart and
        // Fruit are used instead so the binding below never dereferences null.
        String gp = group.get(groupPosition);

        if ("com.fenvalin.fruit.buyway.leaderbuy".equals(gp)) {
            car = car_leaderbuy.get(childPosition);
        } else if ("com.fenvalin.fruit.buyway.freebuy".equals(gp)) {
            car = car_freebuy.get(childPosition);
        }


        final Cart mCart;
        if (car == null) {
            mCart = new Cart();
        } else {
            mCart = car;
        }
        Fruit mFruit = mCart.getmFt();

        if (mFruit == null) {
            mFruit = new Fruit();
        }

        /*
         * 加载产品信息
         */
        if ("com.fenvalin.fruit.buyway.leaderbuy".equals(gp)) {
            // Leaderbuy images go through ImageLoading, which paints a badge over the loaded
            // bitmap; freebuy images are shown as loaded.
            mImageLoader.displayImage(mFruit.getImgCart(), cart_child_icon, options, new ImageLoading(mFruit));
        } else if ("com.fenvalin.fruit.buyway.freebuy".equals(gp)) {
            mImageLoader.displayImage(mFruit.getImgCart(), cart_child_icon, options);
        }

        cart_child_name.setText(RegUtils.handleNull(mFruit.getName()));
        cart_child_model.setText(RegUtils.handleNull(mFruit.getModel()));
        Integer.parseInt(mCart.getNum());
        cart_child_num.setText(mCart.getNum());

        //判断打折和赠送视图
        if (!mCart.isHasPresent() || mCart.getPersent() == null
                || !"买赠".equals(mCart.getPersent().getFavorType())) {
            // The promotion container is emptied unless the cart has a present of favor type 买赠;
            // the same test at the end of this method also sets its visibility.
            cart_child_dix.removeAllViews();
        }

        /*
         * 价格栏
         */
        String reg;
        String single = RegUtils.handleNull(mFruit.getSinglePrice());
        // Leaderbuy rows use getPrice as the main price and freebuy rows use getSinglePrice; both
        // show the single price struck through.
        if ("com.fenvalin.fruit.buyway.leaderbuy".equals(gp)) {
            reg = RegUtils.handleNull(mFruit.getPrice());

            // The pattern accepts digits with up to two decimals, such as "12", "12." or "12.50",
            // so parseDouble gets a valid number. Values such as "12.505", "" or "-1" show "￥ --"
            // instead.
            if (reg.matches("\\d+|\\d+[.]\\d{0,2}")) {
                cart_child_price.setText(formatCoin("￥" + RegUtils.formatCoin(Double.parseDouble(reg))));
                cart_child_single.setText("￥" + single);
            } else {
                cart_child_price.setText(formatCoin("￥ --"));
                cart_child_single.setText("￥" + single);
            }
        } else if ("com.fenvalin.fruit.buyway.freebuy".equals(gp)) {
            reg = RegUtils.handleNull(mFruit.getSinglePrice());
            if (reg.matches("\\d+|\\d+[.]\\d{0,2}")) {
                cart_child_price.setText(formatCoin("￥" + RegUtils.formatCoin(Double.parseDouble(reg))));
                cart_child_single.setText("￥" + single);
            } else {
                cart_child_price.setText(formatCoin("￥ --"));
                cart_child_single.setText("￥" + single);
            }
        } else {
            cart_child_price.setText("未知价格");
            cart_child_single.setText("未知价格");
        }

        String isUnified = mCart.getIsUnified();
        String ownShipDat = mCart.getOwnShipdate();

        // String.valueOf turns a null ship date into "null", so the comparison is null-safe;
        // either flag equal to "true" shows the presell marker.
        if ("true".equals(isUnified) || "true".equals(String.valueOf(ownShipDat))) {
            cart_child_preSell.setVisibility(View.VISIBLE);
        } else {
            cart_child_preSell.setVisibility(View.GONE);
        }

        // A row shows as selected only when its cart is both in selector and buyable.
        if (selector.containsKey(mCart.getUniqueSign())) {
            if (mCart.isCanBuy()) {
                cart_child_selected.setSelected(true);
            } else
                cart_child_selected.setSelected(false);
        } else {
            cart_child_selected.setSelected(false);
        }

        // Shared by the small selector and the larger tap area. It toggles the selected state,
        // updates selector, saves the selection with addTempCar, re-broadcasts the all-selected
        // state and notifies mBk.
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cart_child_selected.setSelected(!cart_child_selected.isSelected());
                if (cart_child_selected.isSelected()) {
                    selector.put(mCart.getUniqueSign(), mCart);
                } else {
                    if (selector.containsKey(mCart.getUniqueSign()))
                        selector.remove(mCart.getUniqueSign());
                }
                addTempCar();
                checkAll();
                mBk.callBack(mCart);
            }
        };

        cart_child_selected.setOnClickListener(click);
        cart_big_selected.setOnClickListener(click);

        // Unbuyable carts get their selection and quantity controls disabled, are dimmed to 70%
        // opacity and show cart_child_over; the delete button keeps its listener.
        if (mCart.isCanBuy()) {
            cart_child_selected.setClickable(true);
            cart_big_selected.setEnabled(true);
            cart_child_minus.setEnabled(true);
            cart_child_plus.setEnabled(true);

            convertView.setAlpha(1.0f);
            cart_child_over.setVisibility(View.GONE);
        } else {
            cart_child_selected.setClickable(false);
            cart_big_selected.setEnabled(false);
            cart_child_minus.setEnabled(false);
            cart_child_plus.setEnabled(false);

            convertView.setAlpha(0.7f);
            cart_child_over.setVisibility(View.VISIBLE);
        }

        // The count is not changed here; mBk receives the cart with -1, or +1 from the plus button
        // below.
        cart_child_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBk.callBack(mCart, -1);
            }
        });

        cart_child_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBk.callBack(mCart, 1);
            }
        });

        cart_child_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete reuses the two-argument callback with -1000 as its value.
                mBk.callBack(mCart, -1000);
            }
        });


        // A recycled row may still be swiped open from another cart, so it is closed on every
        // bind.
        if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
            layout.close();
        }

        // The row view is passed to filterOper only after the cart's check has been recorded in
        // isChecked.
        if (isChecked.containsKey(mCart.getUniqueSign())) {
            manager.filterOper((ViewGroup) convertView, mCart);
        }

        if (mCart.isHasPresent() && mCart.getPersent() != null
                && "买赠".equals(mCart.getPersent().getFavorType())) {
            cart_child_dix.setVisibility(View.VISIBLE);
        } else {
            cart_child_dix.removeAllViews();
            cart_child_dix.setVisibility(View.GONE);
        }
    }

    /**
     * True when every cart in both lists is in selector, which includes the case where both lists
     * are empty.
     */
    private boolean isAllChecked() {

        for (Cart car : car_freebuy) {
            if (!selector.containsKey(car.getUniqueSign())) {
                return false;
            }
        }
        for (Cart car : car_leaderbuy) {
            if (!selector.containsKey(car.getUniqueSign())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Written by getNoFee and set to true by cartParse; getNoFee resets it to false before each
     * scan.
     */
    private boolean noFee;

    /**
     * 是否允许包邮
     *
     * @return noFee true:则可以为包邮，反之亦然
     */
    public boolean getNoFee() {
        // An empty selection counts as free shipping. Otherwise the result is true if at least one
        // selected cart has allNoFee "true"; for example, a selection with "true" and "false"
        // returns true.
        if (selector.size() == 0) {
            return true;
        }
        noFee = false;
        for (Map.Entry<String, Cart> special : selector.entrySet()) {
            String allNoFee = special.getValue().getAllNoFee();
            if ("true".equals(allNoFee)) {
                noFee = true;
            }
        }
        return noFee;
    }


    /**
     * 开启购物车新接口请求线程
     *
     * @param cart
     */
    private void startPullCartOper(final Cart cart) {
        // Runs on exect, so the network call and cartParse happen off the calling thread.
        exect.submit(new Runnable() {

            @Override
            public void run() {
                String path = Constants.URL_NewAchiCartOper;
                HttpPost request;
                try {
                    // A TreeMap hands the parameters to NetUtils.SignParams in key order: groupcd,
                    // itemcds, userid.
                    SortedMap<String, String> json = new TreeMap<>();
                    if ("com.fenvalin.fruit.buyway.leaderbuy".equals(cart.getmFt().getBuyWay())) {
                        // itemcds is the text of a one-element JSON array holding the item code
                        // and count, sent as a string value.
                        json.put("itemcds", "[{\"itemcd\":\"" + cart.getmFt().getItemcd() + "\",\"num\":\"" + cart.getNum() + "\"}]");
                    } else {
                        json.put("itemcds", "[{\"itemcd\":\"" + cart.getmFt().getItemcd() + "\",\"num\":\"" + cart.getNum() + "\"}]");
                    }
                    json.put("groupcd", XiandaApplication.getGroup().getGroupcd());

                    // userid falls back to "0" when RegUtils.CheckStringToNull flags the stored
                    // user id.
                    if (!RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getId()))
                        json.put("userid", XiandaApplication.getUser_2().getId());
                    else
                        json.put("userid", "0");


                    LogUtils.e(getClass().getName(), json.toString().replace("\"[", "[").replace("]\"", "]").replace("\\", ""));
                    HttpClient client = new DefaultHttpClient();
                    HttpParams params = client.getParams();

                    // Connection and socket read timeouts are 8000 ms each.
                    HttpConnectionParams.setConnectionTimeout(params, 8000);
                    HttpConnectionParams.setSoTimeout(params, 8000);
                    request = new HttpPost(path);

                    request.setEntity(NetUtils.putInRequestParams(NetUtils.SignParams(mCtx, json)));
                    HttpResponse response;
                    response = client.execute(request);
                    // Only a 200 response body is parsed; other statuses and I/O exceptions skip
                    // cartParse, so this request then gives the cart no filterOper or postCart.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String content = EntityUtils.toString(response.getEntity(), "UTF-8");
                        LogUtils.d(getClass().getName(), content);
                        cartParse(cart, content);
                    }
                    LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(mCtx.getResources().getString(R.string.tab_car_unloading)));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // This finally broadcast of tab_car_unloading goes out on every path,
                    // including exceptions.
                    LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(mCtx.getResources().getString(R.string.tab_car_unloading)));
                }
            }
        });
    }

    /**
     * 解析购物车数据
     *
     * @param cart
     * @param content
     */
    private void cartParse(Cart cart, String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Only a "success" status with a non-empty data array is read, and only its first
            // element.
            if ("success".equals(jsonObject.getString("status"))) {
                JSONArray jarry = jsonObject.getJSONArray("data");
                if (jarry.length() > 0) {
                    JSONObject json = jarry.getJSONObject(0);
                    cart.setCanBuy(CartParse.isBuyParse(json));
                    cart.setContent(CartParse.achiCartContent(json));

                    cart.setAllNoFee(CartParse.achiNoFee(json));
                    cart.setOwnShipdate(CartParse.achiShipdate(json));
                    cart.setShowflg(CartParse.achiShowflg(json));
                    cart.setIsUnified(CartParse.achiUnified(json));

                    // The stock number is set here for every parsed cart and replaced below by the
                    // cart stock value when the cart can be bought.
                    cart.setInstockNum(CartParse.achiInstockNum(json));
                    if ("true".equals(cart.getAllNoFee())) {
                        noFee = true;
                    }

                    // Promotion data is read only for buyable carts; favor type 普通, or no detail
                    // object, leaves hasPresent false.
                    if (cart.isCanBuy()) {
                        //如果能够购买则再加上库存数
                        cart.setInstockNum(CartParse.achiCartInstockNum(json));
                        cart.getmFt().setInstocknum("" + cart.getInstockNum());
                        String favorType = CartParse.achiFavorType(json);
                        cart.setFavorType(favorType);
                        if (!"普通".equals(favorType)) {
                            cart.setHasPresent(true);
                            if (json.has("detail")) {
                                cart.setPersent(CartParse.activityParse(json, favorType));
                                cart.getPersent().setFavorType(favorType);
                            } else {
                                cart.setHasPresent(false);
                            }
                        } else {
                            cart.setHasPresent(false);
                        }
                    }
                    //处理特殊订单
                    SpecialGoods specialGoods = new SpecialGoods(cart.isCanBuy(), cart.getContent(), cart.getUniqueSign(),
                            cart.getAllNoFee(), cart.getOwnShipdate(), cart.getIsUnified(), cart.getShowflg());
                    // Adds a snapshot of the parsed fields to the shared static list, not to the
                    // local of the same name.
                    CarAdapter.specialGoods.add(specialGoods);
                }
            }
        } catch (JSONException e) {
            //异常情况
            e.printStackTrace();
            // A malformed reply marks the cart unbuyable with an error message, which
            // startoverCartCheck later copies to carts with the same sign.
            cart.setCanBuy(false);
            cart.setContent("数据异常,无法完成购买");

        } finally {
            /*
             * 过滤购物车数据
			 */
            cart.getNum();
            // filterOper and postCart run whatever the outcome, even when the status was not
            // "success"; postCart records this cart in isChecked.
            manager.filterOper(null, cart);
            manager.post(new postCart(cart));
            LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(mCtx.getResources().getString(R.string.tab_car_unloading)));
        }
    }

    /**
     * 选择全部
     *
     * @param b
     * @return
     */
    public boolean setAll(boolean b) {

        // Only buyable carts are added, and the callback fires only for newly added ones.
        // isCheckAll is true when the selection count equals both lists' combined size. Passing
        // false deselects everything.
        boolean isCheckAll = false;
        if (b) {
            for (Cart car : car_freebuy) {
                if (!selector.containsKey(car.getUniqueSign())) {
                    if (car.isCanBuy()) {
                        selector.put(car.getUniqueSign(), car);
                        mBk.callBack(car);
                    }
                }
            }
            for (Cart car : car_leaderbuy) {
                if (!selector.containsKey(car.getUniqueSign())) {
                    if (car.isCanBuy()) {
                        selector.put(car.getUniqueSign(), car);
                        mBk.callBack(car);
                    }
                }
            }
            if (selector.size() == car_freebuy.size() + car_leaderbuy.size()) {
                isCheckAll = true;
            }
        } else {
            selector.clear();
            isCheckAll = false;
        }
        // Saves the new selection and re-binds all rows so their selected markers match it.
        addTempCar();
        this.notifyDataSetChanged();
        return isCheckAll;
    }

    private void addTempCar() {
        // Joins the selected signs, each followed by a comma: A and B give "A,B,", and an empty
        // selection gives "". The result is stored under "tempcar".
        String keyStr = "";
        for (String key : selector.keySet()) {
            keyStr = keyStr + key + ",";
        }
        SharedPrefsUtils.addShare("tempcar", keyStr);
    }

    /**
     * @ClassName: ImageLoading
     * @Description: 图片标记类，主要处理图片遮盖, 将合买，为成团剩余数量标注上
     */
    private class ImageLoading extends SimpleImageLoadingListener {
        /**
         * Fruit whose remaining count and hint text decide what the badge says.
         */
        private Fruit mFruit;

        public ImageLoading(Fruit fruit) {
            this.mFruit = fruit;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Draws only when a bitmap arrived for an ImageView, onto a new ARGB_8888 bitmap, so
            // loadedImage itself is not painted over.
            if (view instanceof ImageView && loadedImage != null) {
                int ness = 0;
                // getLess counts only when it is all digits, otherwise 0; a positive count
                // switches the first badge line from 合买 to the fruit's getLessHit text.
                if (mFruit.getLess() != null && mFruit.getLess().matches("\\d+")) {
                    ness = Integer.parseInt(mFruit.getLess());
                }

                String content;
                if (ness > 0) {
                    content = RegUtils.handleNull(mFruit.getLessHit());
                } else {
                    content = "合买";
                }

                Bitmap overlay = Bitmap.createBitmap(loadedImage.getWidth(), loadedImage.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(overlay);
                int textSize = DensityUtil.dip2px(mCtx, 8);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                cv.drawBitmap(loadedImage, 0, 0, null);
                paint.reset();
                //标注绘制
                paint.setColor(0x7f000000);

                /*
                 * 绘制声明矩形
                 */
                Path path = new Path();
                // The box is (length + 2) text sizes wide at the right edge and three text sizes
                // tall, raised a quarter size off the bottom. With textSize 16px and a
                // two-character label: width 64, top at height - 52, bottom at height - 4.
                RectF rect = new RectF(overlay.getWidth() - (content.length() + 2) * textSize, overlay.getHeight() - (textSize * 3) - (textSize / 4), loadedImage.getWidth(), overlay.getHeight() - (textSize / 4));
                path.addRect(rect, Path.Direction.CW);
                /*
                 * 绘制背景
                 */
                cv.drawPath(path, paint);
                paint.reset();
                paint.setTextSize(textSize);
                paint.setColor(0xffffffff);

                /*
                 * 处理标注内容
                 */
                cv.drawText(content, rect.left + (rect.width() - paint.measureText(content)) / 2, rect.top + (textSize * 5 / 4), paint);
                // Both lines are centred with measureText, with baselines 1.25 and 2.5 text sizes
                // below the box top (20px and 40px at 16px); the second line reads 成团 while ness
                // is positive and 达成 otherwise.
                if (ness > 0) {
                    content = "成团";
                } else {
                    content = "达成";
                }
                cv.drawText(content, rect.left + (rect.width() - paint.measureText(content)) / 2, rect.top + (textSize * 10 / 4), paint);
                ((ImageView) view).setImageBitmap(overlay);
            }
        }
    }


    /**
     * Runnable handed to manager.post once a cart's check is ready to be recorded.
     */
    private class postCart implements Runnable {
        private Cart mCart;

        public postCart(Cart mCart) {
            this.mCart = mCart;

        }

        @Override
        public void run() {

            //保存购物车
            isChecked.put(mCart.getUniqueSign(), mCart);
            // With the cart now in isChecked, startoverCartCheck takes the copy branch, which
            // drops an unbuyable cart from the selection, and notifyDataSetChanged redraws the
            // rows with the new state.
            startoverCartCheck(mCart);
            notifyDataSetChanged();
        }

    }
}
