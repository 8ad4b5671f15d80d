/*
 * Shows the order confirmation screen for an order passed in the launching intent, works out the
 * amount to pay, and submits the order to the server. initData splits the order's fruit into a
 * separately shipped group and a delivered-now group, draws thumbnails and fills the totals
 * through setCoin. initThread then loads the default address, balance and ship dates, and their
 * callbacks fill the address, balance and date rows. Child screens return through
 * onActivityResult, which reloads the affected state and calls setCoin again. submitOrder builds
 * and checks the request; its callback starts the payment task that matches the pay way the server
 * returns, and mHandler reacts to that task's outcome.
 */
package com.fenvalin.activity.suborder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.CartUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.hongbao.HongbaoActivity;
import com.fenvalin.activity.order.OrderBuilder;
import com.fenvalin.activity.order.TempOrderActivity;
import com.fenvalin.activity.suborder.View.FruitImageView;
import com.fenvalin.activity.suborder.shipInfo.EditAddressActivity;
import com.fenvalin.activity.suborder.shipInfo.GoodsListActivity;
import com.fenvalin.activity.suborder.shipInfo.ShipAddrActivity;
import com.fenvalin.activity.suborder.shipInfo.SwitchPsWayActivity;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.DataResult.DataStatus;
import com.fenvalin.bean.DefaultOrderInfo;
import com.fenvalin.bean.FCPresent;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.FruitCart;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ItemBean;
import com.fenvalin.bean.MobileQQPay;
import com.fenvalin.bean.Order;
import com.fenvalin.bean.Order.DataBean.FruitInfoBean.FruitBean;
import com.fenvalin.bean.Order.DataBean.FruitInfoBean.FruitBean.AddBean;
import com.fenvalin.bean.Order.DataBean.TicketInfoBean;
import com.fenvalin.bean.OrderCreator;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.OrderNDetail;
import com.fenvalin.bean.ShipDateBean;
import com.fenvalin.bean.User;
import com.fenvalin.bean.WXPay;
import com.fenvalin.exception.XiandaBusinessException;
import com.fenvalin.httpEry.Server;
import com.fenvalin.pay.AlipayTask;
import com.fenvalin.pay.MQPayTask;
import com.fenvalin.pay.RemainPayTask;
import com.fenvalin.pay.WXTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the click listener for every tappable row and the CallBackHandleInterface
 * implementation; the interface callbacks do no work here.
 */
public class OrderSubActivity extends BaseActionBarActivity implements OnClickListener, CallBackHandleInterface<OrderNDetail> {

    /**
     * These result codes are matched against the resultCode a child screen returns, not against
     * the request code used to start it.
     */
    public static final int CODE_ADDRESS = 2284;
    public static final int CODE_REQUEST_NEWCONTACT = 2298;
    public static final int CODE_CONTACT = 2300;
    public static final int CODE_TIMER = 2268;
    public static final int CODE_CHOOSE = 2204;
    public static final int CODE_CART = 2236;
    public static final int CODE_HONGBAO = 2252;
    public static final int CODE_GOODSLIST = 2220;
    public static final int CODE_REQUEST_GOODSLIST = 815;
    /**
     * Message codes mHandler handles once a payment task reports back.
     */
    protected static final int TIMER_RESACHI = 100;
    private static final int TIMER_FAIL = 101;
    /**
     * Fruit lines of the order, split in initData: pre lists hold unified or own-ship-date items,
     * nor lists hold the rest; the Add lists hold the extra items attached to "买赠" lines.
     */
    List<FruitBean> preFruitList = new ArrayList<>();
    List<FruitBean> norFruitList = new ArrayList<>();
    List<AddBean> preAddFruitList = new ArrayList<>();
    List<AddBean> norAddFruitList = new ArrayList<>();

    private final Group mGroup = XiandaApplication.getGroup();
    private final User usr = XiandaApplication.getUser_2();

    private String fee;
    private int payId;
    private FruitCart fruitCart = new FruitCart();
    /**
     * Index into payWay for the chosen payment; switchPayWay sets it and checkParams accepts only
     * 0 to 3.
     */
    private int payType = 1;

    /**
     * Order matters: switchPayWay indexes, onTermination compares and submitOrder sends these
     * exact strings, so index 0 is balance, 1 WeChat app, 2 mobile QQ and 3 Alipay.
     */
    private String[] payWay = {"余额支付", "app微信支付", "手Q支付", "支付宝支付"};

    private String shipDate;

    private CircularProgressView pv;


    private RelativeLayout layoutNor;
    private RelativeLayout layoutPre;

    private LinearLayout llOrderAdd;
    private TextView tvOrderNewadd;
    private TextView tvOrderName;
    private TextView tvOrderPhone;
    private TextView tvOrderAdd;
    private TextView tvOrderTime;

    private ImageView ivOrderWx;
    private ImageView ivOrderQq;
    private ImageView ivOrderAli;
    private ImageView ivOrderYe;

    /**
     * Index into the ship date list from mShipDateBean; it is reset to 0 if negative before use.
     */
    private int currentTime = 0;
    private TextView tvOrderAddtype;
    /**
     * currentType indexes this array; 1 means self pickup, which zeroes the delivery fee and uses
     * the group's pickup address at submit.
     */
    private String[] psType = {"送货上门", "自提"};
    private int currentType = 0;

    private TextView tvOrderHbNum;
    private RelativeLayout rlOrderHb;

    private TextView tvOrderHb;

    private TextView tvOrderCard;
    private RelativeLayout rlOrderCard;

    private TextView tvOrderSubmit;
    private List<TicketInfoBean> list;
    /**
     * Red packet picked on the red packet screen; hb holds its parsed money for setCoin.
     */
    private TicketInfoBean mHongbao = null;
    private final Map<String, Cart> selectorCart = XiandaApplication.getSelectCar();
    private TextView tvOrderSales;
    private TextView tvOrderCoin;
    private LinearLayout llPreItem;
    private TextView tvPreItemTag;
    private TextView tvPreItemNum;
    private LinearLayout llNorItem;
    private TextView tvNorItemNum;
    private DisplayImageOptions options;
    private TextView tvNorTag;
    private TextView tvOrderGoodCoin;
    private TextView tvOrderFee;
    private TextView tvOrderYe;

    /**
     * Delivery fee actually charged, recomputed by setCoin and passed to the ship date screen.
     */
    private double relFee;
    private TextView tvOrderHbCoin;
    private TextView tvOrderPay;
    private TextView tvOrderFavour;
    private double hb = 0.0;
    /**
     * Amount left to pay after fee, discounts and card; -1 means setCoin has not run, which keeps
     * balance payment disabled.
     */
    private double payCoin = -1;
    /**
     * Money available on the chosen fruit card, parsed in preferFruitCart.
     */
    private double mCard = 0D;
    private TextView tvOrderCartCoin;
    private LinearLayout llOrderTime;
    private TextView tvOrderYename;

    /**
     * Set from the server's address list flag; decides whether the new-address row opens the
     * address list or the address editor.
     */
    private boolean hasadd;
    /**
     * Set once any fruit line reports allNoFee; setCoin then charges no delivery fee.
     */
    private boolean mAllNoFee;

    private Order mOrder;
    private DefaultOrderInfo.DataBean.AddressInfoBean mAddressInfo;
    private ShipDateBean mShipDateBean;
    private List<Order.DataBean.FruitInfoBean.FruitBean> mFruitBeanList;
    /**
     * One entry per non-gift fruit line; valContent turns these into the content JSON.
     */
    private List<ItemBean> items = new ArrayList<>();
    private String address = "";
    private String peisongType = "";
    private String paytype = "";


    @Override
    protected Server configServ() {
        return new SubOdServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "订单确认";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find the views before initData writes to them, and initData
        // must compute payCoin before initThread's balance callback compares against it.
        super.onCreate(savedInstanceState);

        View convertView = LayoutInflater.from(mCtx).inflate(R.layout.activity_suborder, null);
        setContentView(convertView);

        initView();
        initData();
        initThread();
    }

    private void initData() {
        // Thumbnail options: placeholders for loading and failure, memory cache only, RGB_565 to
        // halve bitmap memory.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loadfail_256).showImageOnFail(R.drawable.loadfail_256).showImageOnLoading(R.drawable.loading_256).imageScaleType(ImageScaleType.NONE).cacheOnDisk(false).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        mOrder = (Order) this.getIntent().getSerializableExtra("order");
        if (mOrder != null) {
            mFruitBeanList = mOrder.getData().getFruitInfo().getFruit();
            // Each fruit line is routed once: gift lines go to the front of their list so they
            // draw first, and seckill or purchase lines also go first in the normal list.
            for (FruitBean fruit : mFruitBeanList) {
                // Gift lines are left out of the submitted content but still shown.
                if (!"赠品".equals(fruit.getFavorType())) {
                    items.add(new ItemBean(fruit.getItemcd(), fruit.getNum()));
                }

                if (fruit.isIsUnified() || "true".equals(fruit.getOwnShipdate())) {
                    if ("赠品".equals(fruit.getFavorType())) {
                        preFruitList.add(0, fruit);
                    } else {
                        preFruitList.add(fruit);
                    }
                    if ("买赠".equals(fruit.getFavorType())) {
                        preAddFruitList.add(fruit.getAdd());
                    }
                } else {
                    if (fruit.isSeckill() || fruit.isPurchase()) {
                        norFruitList.add(0, fruit);
                    } else {
                        if ("赠品".equals(fruit.getFavorType())) {
                            norFruitList.add(0, fruit);
                        } else {
                            norFruitList.add(fruit);
                        }
                    }

                    if ("买赠".equals(fruit.getFavorType())) {
                        norAddFruitList.add(fruit.getAdd());
                    }
                }

                // Once true it stays true, so one allNoFee line waives the fee for the whole
                // order.
                if (!mAllNoFee) {
                    mAllNoFee = fruit.isAllNoFee();
                }
            }

            // setData draws the lists, setHongBao fills the red packet row and setCoin fills the
            // totals; setCoin needs mAllNoFee, which the loop above has just settled.
            setData();
            setHongBao();
            setCoin();

            // A "success" status preselects WeChat; otherwise no option is highlighted, but
            // payType still ends up 1.
            if ("success".equals(mOrder.getStatus())) {
                switchPayWay(1);
            } else {
                switchPayWay(-1);
            }

        }

        // The order's payId is also given to the shared OrderCreator as its order code.
        payId = mOrder.getData().getFruitInfo().getPayId();
        OrderCreator creator = OrderBuilder.getCreator();
        creator.setOrdercd(String.valueOf(payId));

    }

    /**
     * Recomputes every money row from goods total, fee, red packet and card. Example: goods 30,
     * fee "5", limit "49", hb 10, card 100 gives relFee 5, relCoin 35, payCoin 25, card part
     * min(100, 35) = 35, payCoin -10, clamped to 0.
     */
    private void setCoin() {
        double countCoin = countCoin(true);
        tvOrderGoodCoin.setText(formatMoney(countCoin));

        String limit = XiandaApplication.getGroup().getLimit();
        fee = XiandaApplication.getGroup().getFee();
        relFee = 0D;
        // The fee applies only when no line waives it and the goods total is below the group's
        // limit; a goods total of 50 with limit "49" pays no fee.
        if (!mAllNoFee) {
            relFee = Double.parseDouble(fee);
            if (countCoin >= Double.parseDouble(limit)) {
                relFee = 0D;
            }
        }
        // Self pickup never pays a fee, whatever the totals.
        if (currentType == 1) {
            relFee = 0D;
        }

        tvOrderFee.setText(formatMoney(relFee));
        // No sales discount is computed yet, so this row always shows zero and favourable equals
        // hb.
        double sales = 0;
        tvOrderSales.setText("-" + formatMoney(sales));
        tvOrderHbCoin.setText("-" + formatMoney(hb));

        tvOrderHb.setText("-" + formatMoney(hb));
        double favourable = hb + sales;
        tvOrderFavour.setText("已优惠:" + formatMoney(favourable));

        double relCoin = countCoin + relFee;
        payCoin = relCoin - favourable;

        // Card money used is capped at the goods total plus fee, not at the amount left after the
        // red packet.
        double timeCart = mCard >= relCoin ? relCoin : mCard;
        tvOrderCard.setText("-" + formatMoney(timeCart));
        tvOrderCartCoin.setText("-" + formatMoney(timeCart));

        payCoin = payCoin - timeCart;

        // Discounts can exceed the total; paying never goes below zero, and submitOrder then
        // switches to balance payment.
        if (payCoin < 0) {
            payCoin = 0.0D;
        }
        tvOrderPay.setText("应付:" + formatMoney(payCoin));
        tvOrderCoin.setText(formatMoney(payCoin));
    }

    /**
     * Totals the selected cart map rather than the order; items priced "满减" or "半价" add to favour,
     * which is not returned.
     */
    private double countCoin() {
        double countCoin = 0;
        double favour = 0;
        for (Map.Entry<String, Cart> entry : selectorCart.entrySet()) {
            Cart cart = entry.getValue();
            Fruit mFruit = cart.getmFt();
            String price = null;
            if (mFruit != null && "com.fenvalin.fruit.buyway.freebuy".equals(mFruit.getBuyWay())) {
                price = mFruit.getSinglePrice();
            } else if (mFruit != null && "com.fenvalin.fruit.buyway.leaderbuy".equals(mFruit.getBuyWay())) {
                price = mFruit.getPrice();
            }

            if (price.matches("\\d+|\\d+[.]\\d{0,2}") && cart.getNum().matches("\\d+")) {

                if (cart.isHasPresent() && cart.getPersent() != null && "满减".equals(cart.getPersent().getFavorType())) {
                    cart.setCount(Double.parseDouble(price) * Integer.parseInt(cart.getNum()));
                    FCPresent present = (FCPresent) cart.getPersent();
                    double f = 0;
                    if (present.isTimer()) {
                        f = (cart.getCount() / present.getFullMoney() * present.getMinMoney());
                    } else {
                        f = present.getMinMoney();
                    }

                    Log.i(TAG, f + "");
                    favour = favour + f;

                } else if (cart.isHasPresent() && cart.getPersent() != null && "半价".equals(cart.getPersent().getFavorType())) {
                    cart.setCount(Double.parseDouble(price) * Integer.parseInt(cart.getNum()));
                    favour = favour + (cart.getCount() / 2);
                } else {
                    cart.setCount(Double.parseDouble(price) * Integer.parseInt(cart.getNum()));
                }
                countCoin = countCoin + cart.getCount();
            }

        }
        return countCoin;
    }

    /**
     * Sums price times quantity over the order's fruit, skipping gift lines. Example: price
     * "12.50" with num "3" adds 37.5; a price like "12.345" fails the pattern and adds nothing,
     * while "12." passes.
     */
    private double countCoin(boolean flag) {
        double countCoin = 0;
        for (FruitBean fruit : mFruitBeanList) {
            if (fruit != null) {
                if (!"赠品".equals(fruit.getFavorType())) {
                    String price = fruit.getPrice();
                    if (price.matches("\\d+|\\d+[.]\\d{0,2}")) {
                        double v = Double.parseDouble(price);
                        v = v * Integer.parseInt(fruit.getNum());
                        countCoin = countCoin + v;
                    }
                }
            }
        }
        return countCoin;
    }

    /**
     * Shows how many tickets are usable and returns the sum of all their money values.
     */
    private double setHongBao() {

        list = mOrder.getData().getTicketInfo();
        int ticketNum = mOrder.getData().getTicketNum();
        double moneys = 0.0;

        // With no tickets the row's click listener is removed so the red packet screen cannot be
        // opened with an empty list.
        if (ticketNum > 0) {
            tvOrderHbNum.setBackgroundResource(R.drawable.order_hb_bg);
            tvOrderHbNum.setText(ticketNum + "张可用");

            List<TicketInfoBean> ticketList = mOrder.getData().getTicketInfo();
            if (ticketList != null && ticketList.size() > 0) {
                for (TicketInfoBean ticket : ticketList) {
                    String money = ticket.getMoney();
                    moneys += Double.parseDouble(money);
                }
            }
        } else {
            rlOrderHb.setOnClickListener(null);
            tvOrderHbNum.setBackgroundResource(R.drawable.order_hb_bg_nor);
            tvOrderHbNum.setText(ticketNum + "张可用");

        }
        return moneys;
    }

    /**
     * Prefixes a space and the yuan sign to the value RegUtils.formatCoin gives.
     */
    private String formatMoney(double moneys) {
        return String.valueOf(" ￥" + RegUtils.formatCoin(moneys));
    }

    /**
     * Draws both item rows with at most four thumbnails each and a total item count. Add-on items
     * are drawn first; fruit lines are drawn only when fewer than four add-on items exist, and
     * each row's old views are removed first so a redraw does not duplicate them.
     */
    private void setData() {
        int preSize = preFruitList.size();
        int preAddSize = preAddFruitList.size();
        int preSum = 0;
        if (preSize > 0) {
            llPreItem.removeAllViews();
            layoutPre.setVisibility(View.VISIBLE);
            FruitImageView fiv = null;
            // Every add-on item counts toward the total, but only the first four get a thumbnail.
            for (int i = 0; i < preAddSize; i++) {
                AddBean add = preAddFruitList.get(i);
                int num = add.getNum();
                if (i < 4) {
                    fiv = this.getFruitImageView(llPreItem, null, add);
                    fiv.setImage(DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
                    fiv.setData(String.valueOf(num));
                }
                preSum = preSum + num;
            }

            if (preAddSize < 4) {
                if (preSize > 0) {
                    for (FruitBean fruit : preFruitList) {
                        int num = Integer.parseInt(fruit.getNum());
                        // The child count caps thumbnails at four even after add-on items took
                        // some of the slots.
                        if (llPreItem.getChildCount() < 4) {
                            fiv = this.getFruitImageView(llPreItem, fruit, null);
                            fiv.isUnified(DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
                            fiv.setData(String.valueOf(fruit.getNum()));
                        }
                        if ("赠品".equals(fruit.getFavorType())) {
                            fiv.setImage(DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
                        }
                        preSum = preSum + num;
                    }
                }
            }

            // The pre list is shipped separately, so its row says it is not part of this delivery.
            tvPreItemTag.setText("商品清单2：不参与此次配送（预售商品陆续发货）");
            tvPreItemNum.setText("共 " + preSum + " 件");
        } else {
            layoutPre.setVisibility(View.GONE);
        }

        int norSize = norFruitList.size();
        int norAddSize = norAddFruitList.size();
        int norSum = 0;
        if (norSize > 0) {
            llNorItem.removeAllViews();
            layoutNor.setVisibility(View.VISIBLE);
            FruitImageView fiv = null;
            for (int i = 0; i < norAddSize; i++) {
                AddBean add = norAddFruitList.get(i);
                int num = add.getNum();
                if (i < 4) {
                    fiv = this.getFruitImageView(llNorItem, null, add);
                    fiv.setImage(DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
                    fiv.setData(String.valueOf(num));
                }
                norSum = norSum + num;
            }

            // Same rules as the pre list, except limited lines get the limit badge instead of the
            // gift badge.
            if (norAddSize < 4) {
                if (norSize > 0) {
                    for (FruitBean fruit : norFruitList) {
                        int num = Integer.parseInt(fruit.getNum());
                        if (llNorItem.getChildCount() < 4) {
                            fiv = this.getFruitImageView(llNorItem, fruit, null);
                            fiv.setData(String.valueOf(fruit.getNum()));
                        }
                        if (fruit.isSeckill() || fruit.isPurchase()) {
                            fiv.setLimit(DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
                        } else {
                            if ("赠品".equals(fruit.getFavorType())) {
                                fiv.setImage(DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
                            }
                        }
                        norSum = norSum + num;
                    }
                }
            }
            // The normal row is numbered only when a second list is also shown.
            if (preSize > 0) {
                tvNorTag.setText("商品清单1：参与此次配送");
            } else {
                tvNorTag.setText("商品清单");
            }
            tvNorItemNum.setText("共 " + norSum + " 件");
        } else {
            layoutNor.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a thumbnail for either a fruit line or an add-on item, loads its cart image and adds
     * it at 60 by 70 dp; with both arguments null the view is returned without being added.
     */
    private FruitImageView getFruitImageView(LinearLayout llItem, FruitBean fruit, AddBean add) {
        RelativeLayout.LayoutParams params = null;
        FruitImageView fiv = new FruitImageView(this);
        if (fruit != null) {
            mImageLoader.displayImage(fruit.getImgCart(), fiv.getImageView());
            params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 70));
            llItem.addView(fiv, params);
        } else if (add != null) {
            mImageLoader.displayImage(add.getImgCart(), fiv.getImageView());
            params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 70));
            llItem.addView(fiv, params);
        }
        return fiv;

    }

    /**
     * Looks up every view; the two item rows reuse one layout, so their children are found inside
     * each row's own container.
     */
    private void initView() {
        list = new ArrayList<>();
        llOrderAdd = (LinearLayout) findViewById(R.id.ll_order_add);
        tvOrderName = (TextView) findViewById(R.id.tv_order_name);
        tvOrderPhone = (TextView) findViewById(R.id.tv_order_phone);
        tvOrderAdd = (TextView) findViewById(R.id.tv_order_add);
        tvOrderNewadd = (TextView) findViewById(R.id.tv_order_newadd);

        llOrderTime = (LinearLayout) findViewById(R.id.ll_order_time);
        tvOrderAddtype = (TextView) findViewById(R.id.tv_order_addtype);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);

        layoutNor = (RelativeLayout) findViewById(R.id.layout_list_item1);
        tvNorTag = (TextView) layoutNor.findViewById(R.id.tv_order_item_tag);
        llNorItem = (LinearLayout) layoutNor.findViewById(R.id.ll_order_item);
        tvNorItemNum = (TextView) layoutNor.findViewById(R.id.tv_order_item_num);

        layoutPre = (RelativeLayout) findViewById(R.id.layout_list_item2);
        tvPreItemTag = (TextView) layoutPre.findViewById(R.id.tv_order_item_tag);
        llPreItem = (LinearLayout) layoutPre.findViewById(R.id.ll_order_item);
        tvPreItemNum = (TextView) layoutPre.findViewById(R.id.tv_order_item_num);

        rlOrderHb = (RelativeLayout) findViewById(R.id.rl_order_hb);
        tvOrderHbNum = (TextView) findViewById(R.id.tv_order_hb_num);
        tvOrderHbCoin = (TextView) findViewById(R.id.tv_order_hb_coin);
        rlOrderCard = (RelativeLayout) findViewById(R.id.rl_order_card);
        tvOrderCartCoin = (TextView) findViewById(R.id.tv_order_cart_coin);

        tvOrderGoodCoin = (TextView) findViewById(R.id.tv_order_good_coin);
        tvOrderFee = (TextView) findViewById(R.id.tv_order_fee);
        tvOrderSales = (TextView) findViewById(R.id.tv_order_sales);
        tvOrderHb = (TextView) findViewById(R.id.tv_order_hb);
        tvOrderCard = (TextView) findViewById(R.id.tv_order_card);
        tvOrderCoin = (TextView) findViewById(R.id.tv_order_coin);

        ivOrderYe = (ImageView) findViewById(R.id.iv_order_ye);
        tvOrderYe = (TextView) findViewById(R.id.tv_order_ye);
        tvOrderYename = (TextView) findViewById(R.id.tv_order_yename);

        ivOrderWx = (ImageView) findViewById(R.id.iv_order_wx);
        ivOrderQq = (ImageView) findViewById(R.id.iv_order_qq);
        ivOrderAli = (ImageView) findViewById(R.id.iv_order_ali);

        tvOrderFavour = (TextView) findViewById(R.id.tv_order_favour);
        tvOrderPay = (TextView) findViewById(R.id.tv_order_pay);
        tvOrderSubmit = (TextView) findViewById(R.id.tv_order_submit);
        pv = (CircularProgressView) findViewById(R.id.progress_suborder);
        // Listeners are attached only after all views are found.
        initListener();
    }

    private void initListener() {
        llOrderAdd.setOnClickListener(this);
        tvOrderNewadd.setOnClickListener(this);
        llOrderTime.setOnClickListener(this);
        layoutNor.setOnClickListener(this);
        layoutPre.setOnClickListener(this);
        rlOrderHb.setOnClickListener(this);
        rlOrderCard.setOnClickListener(this);
        ivOrderYe.setOnClickListener(this);
        ivOrderWx.setOnClickListener(this);
        ivOrderQq.setOnClickListener(this);
        ivOrderAli.setOnClickListener(this);
        tvOrderSubmit.setOnClickListener(this);
    }

    /**
     * Starts the default address and balance request and the ship date request together; either
     * callback hides the spinner.
     */
    private void initThread() {
        if (pv.getVisibility() == View.GONE) {
            pv.setVisibility(View.VISIBLE);
        }
        serv.achiDefaultAdd(this, XiandaApplication.getUser_2().getId(), defaultInfoTask);
        serv.getShipDate(mCtx, XiandaApplication.getGroup().getGroupcd(), XiandaApplication.getCity().getCitycd(), shipDateTermination);
    }

    /**
     * Handles the default address and balance reply; a missing address becomes an empty bean so
     * the later checkAdd calls and submit checks still work.
     */
    TerminationTask<DefaultOrderInfo> defaultInfoTask = new TerminationTask<DefaultOrderInfo>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<DefaultOrderInfo> data) {
            if (pv.getVisibility() == View.VISIBLE) {
                pv.setVisibility(View.GONE);
            }
            if (isSuccess) {
                boolean checkAdd = false;

                if (data.getmStat() == DataStatus.DTD_SUCCESS) {

                    DefaultOrderInfo dataResult = data.getDataResult();
                    mAddressInfo = dataResult.getData().getAddressInfo();
                    hasadd = dataResult.getData().isAddressList();
                    if (mAddressInfo == null) {
                        mAddressInfo = new DefaultOrderInfo.DataBean.AddressInfoBean();
                    }

                    checkAdd = mAddressInfo.checkAdd();

                    int money = data.getDataResult().getData().getMoney();
                    // balance payment is only possible once the amount to pay is known and covered
                    if (!(payCoin < 0) && !(money < payCoin)) {
                        ivOrderYe.setEnabled(true);
                        tvOrderYename.setEnabled(true);
                    } else {
                        ivOrderYe.setEnabled(false);
                        tvOrderYename.setEnabled(false);
                    }
                    tvOrderYe.setText("(余额:" + "¥" + money + ")");
                } else {
                    // A reply without success status shows zero balance and disables balance
                    // payment.
                    tvOrderYe.setText("(余额不足:" + "¥" + 0 + ")");
                    ivOrderYe.setEnabled(false);
                    tvOrderYename.setEnabled(false);
                }


                // The address row is refreshed only when the request itself succeeded.
                setAddressInfo(checkAdd, hasadd);
            } else {
                tvOrderYe.setText("(余额不足:" + "¥" + 0 + ")");
                ivOrderYe.setEnabled(false);
                tvOrderYename.setEnabled(false);
            }
        }
    };

    /**
     * Shows the filled address row when the address passes checkAdd; otherwise shows the
     * new-address prompt, whose text changes only if saved addresses exist.
     */
    private void setAddressInfo(boolean checkAdd, boolean hasAdd) {
        if (checkAdd) {
            llOrderAdd.setVisibility(View.VISIBLE);
            tvOrderNewadd.setVisibility(View.GONE);
            tvOrderName.setText(mAddressInfo.getName());
            tvOrderPhone.setText(mAddressInfo.getTel());
            tvOrderAdd.setText(mAddressInfo.getAddress() + mAddressInfo.getAddressDetail());
        } else {
            llOrderAdd.setVisibility(View.GONE);
            tvOrderNewadd.setVisibility(View.VISIBLE);
            if (hasAdd) {
                tvOrderNewadd.setText("选择收货地址");
            }
        }
    }

    /**
     * On failure an empty bean is stored, so fristCheck passes and the date lookups rely on that
     * bean.
     */
    private TerminationTask<ShipDateBean> shipDateTermination = new TerminationTask<ShipDateBean>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<ShipDateBean> data) {
            if (pv.getVisibility() == View.VISIBLE) {
                pv.setVisibility(View.GONE);
            }
            if (isSuccess && data.getmStat() == DataStatus.DTD_SUCCESS) {
                mShipDateBean = data.getDataResult();
                setShipDate();
            } else {
                mShipDateBean = new ShipDateBean();
            }
        }
    };

    /**
     * Shows the delivery type and the chosen date; the date row is filled only for a "success"
     * reply, and a "true" isData flag appends the fruit-day label.
     */
    private void setShipDate() {

        tvOrderAddtype.setText(psType[currentType]);

        if (currentTime < 0) {
            currentTime = 0;
        }


        if ("success".equals(mShipDateBean.getStatus())) {
            ShipDateBean.DataBean dataBean = mShipDateBean.getData().get(currentTime);
            if ("true".equals(dataBean.getIsData())) {
                tvOrderTime.setText(dataBean.getData() + " " + dataBean.getWeek() + " (水果日)");
            } else {
                tvOrderTime.setText(dataBean.getData() + " " + dataBean.getWeek());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_order_add:
                skipContact();
                break;

            case R.id.tv_order_newadd:
                if (hasadd) {
                    skipContact();
                } else {
                    skipNewContact();
                }
                break;
            case R.id.ll_order_time:
                skipShipDate();
                break;

            case R.id.layout_list_item1:
                skipOrderList(norFruitList);
                break;

            case R.id.layout_list_item2:
                skipOrderList(preFruitList);
                break;

            // Passes the loaded ticket list to the red packet screen; the result comes back as
            // CODE_HONGBAO.
            case R.id.rl_order_hb: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("hongbaouse", (Serializable) list);
                Log.i("TAG", "list.hongbao" + list.get(0).getName());
                Intent intent = new Intent(this, HongbaoActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 300);
            }
            break;

            // Opens the fruit card screen with the current card; the chosen card comes back as
            // CODE_CART.
            case R.id.rl_order_card:
                new IntentUtils().GoFruitCartActivity(this, fruitCart, 101);
                break;

            case R.id.iv_order_ye:
                switchPayWay(0);
                break;

            case R.id.iv_order_wx:
                switchPayWay(1);
                break;

            case R.id.iv_order_qq:
                switchPayWay(2);
                break;
            case R.id.iv_order_ali:
                switchPayWay(3);
                break;

            case R.id.tv_order_submit:
                submitOrder();

                break;
        }

    }

    /**
     * Opens the address editor for users without saved addresses.
     */
    private void skipNewContact() {
        Intent intent = new Intent(this, EditAddressActivity.class);
        intent.putExtra("request", CODE_REQUEST_NEWCONTACT);
        startActivityForResult(intent, CODE_REQUEST_NEWCONTACT);
    }

    /**
     * Opens the address list with the current address; the pick returns as CODE_CONTACT.
     */
    private void skipContact() {
        Intent _addrIntent = new Intent(OrderSubActivity.this, ShipAddrActivity.class);
        _addrIntent.putExtra("_address_info", mAddressInfo);
        startActivityForResult(_addrIntent, 1);
    }

    /**
     * Sends the dates, current fee, type and date index so the ship date screen can show the
     * current choice; the result returns as CODE_TIMER.
     */
    private void skipShipDate() {

        Intent psintent = new Intent(getApplicationContext(), SwitchPsWayActivity.class);
        psintent.putExtra("shipdata", mShipDateBean);
        psintent.putExtra("relfee", relFee);
        psintent.putExtra("type", currentType);
        psintent.putExtra("time", currentTime);
        startActivityForResult(psintent, 3);

    }

    /**
     * Lists the full items of the tapped row; a CODE_GOODSLIST result closes this screen.
     */
    private void skipOrderList(List<FruitBean> mOrders) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("goodslist", (Serializable) mOrders);
        Intent intent = new Intent(this, GoodsListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, CODE_REQUEST_GOODSLIST);
    }

    /**
     * Highlights one payment icon and records its payWay index in payType.
     */
    void switchPayWay(int way) {
        switch (way) {
            // There is no break here, so -1 falls into default: all icons are cleared and payType
            // becomes 1.
            case -1:
                ivOrderYe.setSelected(false);
                ivOrderWx.setSelected(false);
                ivOrderQq.setSelected(false);
                ivOrderAli.setSelected(false);
            default:
                ivOrderYe.setSelected(false);
                ivOrderWx.setSelected(false);
                ivOrderQq.setSelected(false);
                ivOrderAli.setSelected(false);
                payType = 1;
                break;
            case 0:
                ivOrderYe.setSelected(true);
                ivOrderWx.setSelected(false);
                ivOrderQq.setSelected(false);
                ivOrderAli.setSelected(false);
                payType = 0;
                break;

            case 1:
                ivOrderYe.setSelected(false);
                ivOrderWx.setSelected(true);
                ivOrderQq.setSelected(false);
                ivOrderAli.setSelected(false);
                payType = 1;
                break;
            case 2:
                ivOrderYe.setSelected(false);
                ivOrderWx.setSelected(false);
                ivOrderQq.setSelected(true);
                ivOrderAli.setSelected(false);
                payType = 2;
                break;
            case 3:
                ivOrderYe.setSelected(false);
                ivOrderWx.setSelected(false);
                ivOrderQq.setSelected(false);
                ivOrderAli.setSelected(true);
                payType = 3;
                break;
        }
    }

    /**
     * Handles the submit reply by starting the payment task whose pay way string matches the
     * reply's; each task reports back through mHandler.
     */
    private TerminationTask<OrderEntity> onTermination = new TerminationTask<OrderEntity>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<OrderEntity> data) {

            if (pv != null && pv.getVisibility() == View.VISIBLE) {
                pv.setVisibility(View.GONE);
            }
            if (isSuccess) {
                if (DataStatus.DTD_SUCCESS == data.getmStat()) {
                    OrderEntity entity = data.getDataResult();
                    String buyWay = entity.getPayWay();
                    if (payWay[1].equals(buyWay)) {
                        new WXTask(mCtx, entity, (WXPay) entity.getTag(), mHandler).startOrder();
                        // Set for the WeChat path only, alongside starting the task.
                        XiandaApplication.WXPAYID = 1;
                    } else if (payWay[3].equals(buyWay)) {
                        new AlipayTask(mCtx, entity, mHandler).startOrder();
                    } else if (payWay[0].equals(buyWay)) {
                        new RemainPayTask(mCtx, entity, mHandler).startOrder();
                    } else if (payWay[2].equals(buyWay)) {
                        new MQPayTask(mCtx, entity, (MobileQQPay) entity.getTag(), mHandler).startOrder();
                    }

                    // The selected cart items are cleared once the order is accepted, whichever
                    // payment path was taken.
                    CartUtils.clearSelectFruit();
                } else {

                    // Shows the server's message, or a default failure text when the message is
                    // empty.
                    makeToastContent("".equals(RegUtils.handleNull(data.getMsg())) ? "提交订单失败" : RegUtils.handleNull(data.getMsg()));
                }
            } else {
                makeToastContent("提交订单失败");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch reads the returned intent, so a result without data is ignored.
        if (data == null) {
            return;
        }
        switch (resultCode) {

            case CODE_GOODSLIST:
                finish();
                break;
            case CODE_TIMER: handTimer(data);
                break;
            case CODE_CHOOSE:
                // Reloads the default address and balance after the address choice changes.
                serv.achiDefaultAdd(this, XiandaApplication.getUser_2().getId(), defaultInfoTask);
                break;
            case CODE_CART: {
                FruitCart cart = (FruitCart) data.getSerializableExtra("fruitcart");
                if (cart == null) {
                    cart = new FruitCart();
                }
                preferFruitCart(cart);

            }
            break;
            case CODE_HONGBAO:
                // Replaces any earlier red packet and recomputes the totals with its money.
                mHongbao = (TicketInfoBean) data.getSerializableExtra("hongbao");
                hb = Double.parseDouble(mHongbao.getMoney());
                setCoin();
                break;

            case CODE_CONTACT:
                handContact(data);

                break;

        }
    }

    /**
     * Stores the chosen card and uses its money only when it is a plain decimal with at most two
     * fraction digits; otherwise card credit is zero.
     */
    private void preferFruitCart(FruitCart cart) {
        fruitCart = cart;
        if (cart.getCartMoney() != null && cart.getCartMoney().matches("\\d+|\\d+[.]\\d{0,2}")) {
            mCard = Double.parseDouble(cart.getCartMoney());
        } else {
            mCard = 0;
        }
        setCoin();
    }

    /**
     * Applies the chosen delivery type and date, then recomputes totals since self pickup drops
     * the fee.
     */
    private void handTimer(Intent data) {
        currentType = data.getIntExtra("type", 0);
        currentTime = data.getIntExtra("time", 0);
        setShipDate();
        setCoin();
    }


    /**
     * The picked address replaces the current one; true is passed so the prompt reads as choosing
     * an address if it fails checkAdd.
     */
    private void handContact(final Intent intent) {
        mAddressInfo = (DefaultOrderInfo.DataBean.AddressInfoBean) intent.getSerializableExtra("_result_address");
        setAddressInfo(mAddressInfo.checkAdd(), true);
    }

    /**
     * Receives payment task outcomes; success opens the result screen with the chosen ship date
     * and closes this one, failure just closes this one.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMER_RESACHI) {
                Intent intent = new Intent(OrderSubActivity.this, TempOrderActivity.class);
                ShipDateBean.DataBean dataBean = mShipDateBean.getData().get(currentTime);
                String shipDate = dataBean.getData();
                intent.putExtra("shipdate", shipDate);
                startActivity(intent);
                finish();
            } else if (msg.what == TIMER_FAIL) {
                OrderSubActivity.this.finish();
            }

        }
    };

    /**
     * Builds the sorted request map, checks it and sends it; any business or JSON error is shown
     * as a toast and nothing is sent.
     */
    public void submitOrder() {
        SortedMap<String, String> params = null;
        try {
            // Runs first so the field reads below do not hit a missing order, group, user, address
            // or ship date bean.
            fristCheck();
            params = new TreeMap<>();
            params.put("payId", String.valueOf(mOrder.getData().getFruitInfo().getPayId()));
            params.put("city", mGroup.getCity());
            params.put("userid", usr.getId());
            params.put("from", "Android");

            params.put("zone", mAddressInfo.getZone());
            // Self pickup sends the group's zone and pickup address; delivery sends the user's
            // address plus detail.
            if (currentType == 1) {
                address = RegUtils.handleNull(XiandaApplication.getGroup().getZone()) + RegUtils.handleNull(XiandaApplication.getGroup().getShipaddress());
            } else {
                address = mAddressInfo.getAddress() + mAddressInfo.getAddressDetail();
            }
            params.put("address", address);
            params.put("tel", mAddressInfo.getTel());
            params.put("name", mAddressInfo.getName());

            ShipDateBean.DataBean dataBean = mShipDateBean.getData().get(currentTime);
            shipDate = dataBean.getData();
            params.put("shipdate", shipDate);

            // A date with isData "false" is always an appointment delivery; on a "true" date the
            // type picks home delivery or self pickup.
            if ("false".equals(dataBean.getIsData())) {
                peisongType = "预约上门";
            } else if ("true".equals(dataBean.getIsData()) && currentType == 0) {
                peisongType = "上门";
            } else if ("true".equals(dataBean.getIsData()) && currentType == 1) {
                peisongType = "自提";
            }

            params.put("peisongType", peisongType);
            params.put("card", RegUtils.handleNull(fruitCart.getCartNo()));
            // A ticket id is sent only when the picked red packet has a plain numeric money value;
            // otherwise an empty tick is sent.
            if (mHongbao == null || mHongbao.getMoney() == null || !mHongbao.getMoney().matches("\\d+|\\d+[.]\\d{0,2}")) {
                params.put("tick", "");
            } else {
                params.put("tick", mHongbao.getId());
            }

            paytype = payWay[payType];
            // Nothing left to pay means the order goes through balance payment whatever was
            // picked.
            if (payCoin <= 0) {
                paytype = payWay[0];
            }


            params.put("paytype", paytype);
            params.put("groupcd", XiandaApplication.getGroup().getGroupcd());
            // Backslashes are stripped from the serialized content before sending.
            params.put("content", valContent().toString().replace("\\",""));
            // Checked after building because it validates address, shipDate, peisongType and
            // paytype, which are set above.
            checkParams();

            if (pv.getVisibility() == View.GONE) {
                pv.setVisibility(View.VISIBLE);
            }
            // The request handle is kept so onDestroy can cancel a pending submit.
            mHttpHandler = serv.putOrderInServ(mCtx, params, "" + paytype, onTermination);
        } catch (JSONException e) {
            e.printStackTrace();
            makeToastContent("提交订单错误");
        } catch (XiandaBusinessException e) {
            e.printStackTrace();
            makeToastContent(e.getMessage());
        }
    }

    /**
     * Throws before any request is built when a required object has not been loaded.
     */
    private boolean fristCheck() throws XiandaBusinessException {
        if (mOrder == null || mGroup == null || usr == null || mAddressInfo == null || mShipDateBean == null) {
            throw new XiandaBusinessException("网络错误");
        }

        return true;
    }

    /**
     * Checks each request field in turn and throws at the first empty one; its message becomes the
     * toast in submitOrder.
     */
    private boolean checkParams() throws XiandaBusinessException {
        if (RegUtils.CheckStringToNull(String.valueOf(payId))) {
            throw new XiandaBusinessException("订单状态不合法");
        }
        if (RegUtils.CheckStringToNull(mGroup.getCity())) {
            throw new XiandaBusinessException("没有指定城市");
        }
        if (RegUtils.CheckStringToNull(usr.getId())) {
            throw new XiandaBusinessException("没有获取到用户");
        }
        if (payType != 0 && payType != 1 && payType != 2 && payType != 3) {
            throw new XiandaBusinessException("支付方式不合法");
        }
        if (RegUtils.CheckStringToNull(mAddressInfo.getZone())) {
            throw new XiandaBusinessException("请选择配送地址");
        }
        if (RegUtils.CheckStringToNull(address)) {
            throw new XiandaBusinessException("请选择配送地址");
        }
        if (!mAddressInfo.checkAdd()) {
            throw new XiandaBusinessException("配送地址有误");
        }
        if (RegUtils.CheckStringToNull(shipDate)) {
            throw new XiandaBusinessException("没有指定配送日期");
        }
        if (RegUtils.CheckStringToNull(peisongType)) {
            throw new XiandaBusinessException("没有指定配送方式");
        }
        if (RegUtils.CheckStringToNull(mAddressInfo.getName())) {
            throw new XiandaBusinessException("没有选择收货方式");
        }
        if (RegUtils.CheckStringToNull(mAddressInfo.getTel())) {
            throw new XiandaBusinessException("没有选择收货方式");
        }
        if (RegUtils.CheckStringToNull(address)) {
            throw new XiandaBusinessException("没有选择收货方式");
        }
        if (RegUtils.CheckStringToNull(paytype)) {
            throw new XiandaBusinessException("没有指定支付方式");
        }
        if (RegUtils.CheckStringToNull(XiandaApplication.getGroup().getGroupcd())) {
            throw new XiandaBusinessException("团信息错误");
        }
        return true;
    }

    /**
     * Parses each ItemBean's string form as a JSON object; a string that is not JSON raises
     * JSONException, which submitOrder shows as a submit error.
     */
    public JSONArray valContent() throws JSONException, XiandaBusinessException {
        JSONArray array = new JSONArray();
        for (ItemBean item : items) {
            array.put(new JSONObject(item.toString()));
        }
        LogUtils.e(TAG, array.toString());
        return array;
    }

    @Override
    public int callBack(OrderNDetail orderNDetail, int position) {

        return 0;
    }

    @Override
    public OrderNDetail callBack(OrderNDetail orderNDetail) {

        return null;
    }


    @Override
    protected void onDestroy() {
        // Cancels a submit still in flight so its callback does not run after the screen is gone.
        super.onDestroy();
        if (mHttpHandler != null) {
            mHttpHandler.cancel(true);
        }
    }
}
