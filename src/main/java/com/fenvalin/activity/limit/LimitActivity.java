/*
 * Runs a time-limited purchase screen: it reads the sale window from the launching intent, asks
 * the server for the current time, and uses that to pick the sale state, button text and
 * countdown. Only after the server time is handled does it request the user's chance info and the
 * goods list. Those responses fill the header, the list and the title buttons. Buying goes through
 * buyGoods, a server cart check, and then addLimitCar, which shares the mFruit field with
 * buyGoods. When the countdown ends, the whole cycle starts again from the server-time request.
 */
package com.fenvalin.activity.limit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.CartUtils;
import com.fenvalin.Utils.DateUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.tab.group.GroupCartAnimation;
import com.fenvalin.activity.tab.user.BindPhoneActivity;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.bean.CheckCarBean;
import com.fenvalin.bean.City;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.LimitListBean;
import com.fenvalin.bean.LimitTimeBean;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.bean.TimesBean;
import com.fenvalin.dialog.ShareDialog;
import com.fenvalin.exception.XiandaBusinessException;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LimitActivity extends BaseActionBarActivity implements View.OnClickListener, CallBackHandleInterface<ShareDialog.ShareOperate>, CountdownView.OnCountdownEndListener {

    /**
     * These exact strings are compared with the server's type in initTimes and stored as button
     * tags, so onClick can match them again. Index 0 leads to phone binding, index 1 to login and
     * index 2 to inviting friends.
     */
    private final String[] TYPES = {"未绑定", "未登录", "邀请好友"};
    private CustomFAB fablimitcar;
    private ExpandableListView lvlimitgoods;

    private CircularProgressView cpv;

    private TextView tvlimittimetag;
    private TextView tvlimittype;
    private TextView limitcarnum;
    private TextView tvlimitdis;

    private Button btnlimittitle;
    private Button btnlimitgetNum;

    private TextView tvlimittitle;
    private View viewline2;
    private View viewline1;

    private ImageView ivlimittop;
    private TextView tvlimittoptitle;
    private TextView tvlimittopname;
    private TextView tvlimittopmodel;
    private TextView tvlimittopprice;
    private Button btnlimitbuy;


    private LimitAdapter limitAdapter;
    private ShareBody sharebody;

    private Handler handler = new Handler();
    private Runnable runnable;
    private DisplayImageOptions options;
    /**
     * These four fields are filled by initIntent; start and end join a date and a time as "date
     * time" for countdowns that cross days.
     */
    private String startdate;
    private String enddate;
    private String startime;
    private String endtime;
    private String end;
    private String start;
    /**
     * Holds the header item list from the last goods response; the buy button and initData both
     * use its first entry.
     */
    private List<LimitListBean.DataBean.ListBean> one;
    private CountdownView cvlimittime;
    /**
     * Set by initServerTime or todayLimit before the goods list is requested, so initData and the
     * adapter see the current sale state.
     */
    private boolean isCanBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit);
        // Images are cached in memory but not on disk, decoded as RGB_565, and shown with
        // placeholder drawables while loading, for an empty URI or after a failure.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loadfail_256)
                .showImageOnFail(R.drawable.loadfail_256)
                .showImageOnLoading(R.drawable.loading_256)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Lets other screens close this one with a local "destroylimit" broadcast; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("destroylimit");
        filter.setPriority(99);
        LocalBroadcastManager.getInstance(mCtx).registerReceiver(receiver, filter);
        // The intent is read before the views are built, and initView must run before initListener
        // because the listeners attach to the views it finds.
        initIntent();
        initView();
        initListener();
    }


    private void initIntent() {
        // The extra must be an ArrayList<String> with at least four entries: 0 start time, 1 start
        // date, 2 end time, 3 end date.
        ArrayList<String> data = (ArrayList<String>) getIntent()
                .getSerializableExtra("LimitActivity");
        startdate = data.get(1);
        enddate = data.get(3);
        startime = data.get(0);
        endtime = data.get(2);
        // For example, entries {t0, d1, t2, d3} give start = "d1 t0" and end = "d3 t2".
        start = startdate + " " + startime;
        end = enddate + " " + endtime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The server time is requested on every resume so the state follows the current clock, and
        // the cart badge is refreshed after returning from other screens.
        getServerTime();
        setCartNum();
    }

    private void initThread() {
        // Both requests need the user id and city, and they are sent only from initServerTime,
        // after isCanBuy has been decided.
        serv.queryTimes(getApplicationContext(), XiandaApplication.getUser_2().getId(), new TimesTerminationTask());
        serv.queryLimitList(getApplicationContext(), XiandaApplication.
                getCity().getCitycd(), XiandaApplication.getUser_2().getId(),
                new LimitListTerminationTask());
    }


    private void getServerTime() {
        // The spinner stays visible until the list callback hides it or the server-time callback
        // fails.
        cpv.setVisibility(View.VISIBLE);
        serv.queryServerTime(getApplicationContext(), new ServerTimeTerminationTask());
    }


    private long time;
    private long timeStamp;

    private void queryCheckCart(Fruit mFruit) {
        serv.queryCheckCart(getApplicationContext(), mFruit, XiandaApplication.getCity().getCitycd(), XiandaApplication.getUser_2().getId(), new CheckCarTerminationTask());
    }


    private void initListener() {
        fablimitcar.setOnClickListener(this);
        btnlimitgetNum.setOnClickListener(this);
        btnlimittitle.setOnClickListener(this);
        cvlimittime.setOnCountdownEndListener(this);
        btnlimitbuy.setOnClickListener(this);
        ivlimittop.setOnClickListener(this);

    }

    /**
     * Decides the sale state from the server's date and time, updates the tag, type text and buy
     * button, starts a countdown where needed, and then starts the data requests.
     */
    private void initServerTime(LimitTimeBean limitTimeBean) {
        String serverdate = limitTimeBean.getData().getDate();
        String servertime = limitTimeBean.getData().getTime();

        // The branches read the result this way: -1 shows the sale as ended, 0 as not yet started,
        // and 1 as a server date inside the window, which goes on to the time-of-day check.
        int compareday = DateUtils
                .compareDate(startdate, enddate, serverdate);
        switch (compareday) {
            case -1://结束时间在服务器时间之前
                tvlimittimetag.setText("已结束");
                tvlimittype.setText("活动已结束");
                btnlimitbuy.setText("已结束");
                btnlimitbuy.setActivated(false);
                isCanBuy = false;
                break;
            case 0://未到开始日期
                //显示即将开启
                tvlimittimetag.setText("即将开抢");
                tvlimittype.setText("距离今日开始");
                btnlimitbuy.setText("即将开抢");
                btnlimitbuy.setActivated(false);
                //开启倒计时：服务器当前时间-startime
                postTime(start, servertime, true);
                isCanBuy = false;
                break;
            case 1://今日
                //1.修改时间状态
                servertime = DateUtils.getStringToTime(servertime);
                int comparetime = DateUtils.compareTime(startime, endtime, servertime);

                todayLimit(comparetime, servertime, serverdate);
                break;
        }
        // This runs after every branch, so the list response always meets an isCanBuy value that
        // has already been set.
        initThread();
    }

    private void postTime(String type, String servertime, boolean isday) {
        // The countdown length in milliseconds comes from the target and the server time; isday
        // chooses between comparing full date-time strings or time-only strings.
        timeStamp = DateUtils.getStringFromTimeValue(type, servertime, isday);
        // When the countdown reaches zero, onEnd queries the server time again, which re-runs this
        // state choice.
        cvlimittime.start(timeStamp);
        // Each call replaces runnable, and it is posted once, 1000 ms later; onDestroy removes
        // only the runnable assigned last.
        runnable = new Runnable() {
            @Override
            public void run() {
                cvlimittime.updateShow(1);
            }
        };

        handler.postDelayed(runnable, 1000);
    }

    /**
     * 今日状态
     */
    private void todayLimit(int comparetime, String servertime, String serverdate) {
        // Only reached when the server date lies inside the sale window; comparetime places the
        // server time before, inside or after the daily start-end span.
        switch (comparetime) {
            case -1://已结束
                isCanBuy = false;
                // After today's end time: if today is the last day the sale is over, otherwise the
                // countdown runs to tomorrow's start.
                if (enddate.equals(serverdate)) {
                    tvlimittimetag.setText("已结束");
                    tvlimittype.setText("活动已结束");
                    btnlimitbuy.setText("已结束");
                    btnlimitbuy.setActivated(false);
                } else {
                    tvlimittimetag.setText("即将开抢");
                    tvlimittype.setText("距离明日开始");
                    btnlimitbuy.setText("即将开抢");
                    btnlimitbuy.setActivated(false);
                    // The target is the next date from getStringDateFromCur(serverdate) plus " "
                    // plus startime, and the current value is serverdate plus " " plus servertime,
                    // so isday is true.
                    postTime(DateUtils.getStringDateFromCur(serverdate)
                            + " " + startime, serverdate + " " + servertime, true);

                }
                break;
            case 0://距离开始
                //显示即将开启
                tvlimittimetag.setText("即将开抢");
                tvlimittype.setText("距离今日开始");
                btnlimitbuy.setText("即将开抢");
                btnlimitbuy.setActivated(false);
                // Both values are time-only strings on the same day, so isday is false.
                postTime(startime, servertime, false);
                isCanBuy = false;
                break;
            case 1://抢购中
                //显示抢购中
                tvlimittimetag.setText("抢购中");
                tvlimittype.setText("距离今日结束");
                btnlimitbuy.setText("点击抢购");
                btnlimitbuy.setActivated(true);
                //距离结束
                postTime(endtime, servertime, false);
                isCanBuy = true;
                break;
        }
    }

    private void initData(LimitListBean limitListBean) {
        // LinkedHashMap keeps group order for the adapter, and the array keys match by identity.
        // Only the "other" group is added, so the first item appears in the header instead of the
        // list.
        Map<String[], List<LimitListBean.DataBean.ListBean>> map = new LinkedHashMap<>();
        one = limitListBean.getData().getOne();
        List<LimitListBean.DataBean.ListBean> other = limitListBean.getData().getOther();
        // Only element 1 of ontTitle is used, as the header title.
        String[] ontTitle = {"one", limitListBean.getData().getOneTitle()};
        String[] otherTitle = {"other", limitListBean.getData().getOtherTitle()};

        map.put(otherTitle, other);
        tvlimittoptitle.setText(ontTitle[1]);
        // The header item comes from one.get(0), so the response must hold at least one entry in
        // that list.
        LimitListBean.DataBean.ListBean listBean = one.get(0);// 唯一一个图片

        ImageLoader.getInstance().displayImage(listBean.getOneimg(), ivlimittop, options);
        final Fruit fruit = new Fruit();
        // The button is changed only during the sale, to show sold out when stock is zero or less;
        // outside the sale it keeps the text chosen by the server-time branch.
        if (isCanBuy) {
            if (listBean.getStock() <= 0) {
                btnlimitbuy.setText("已抢光");
                btnlimitbuy.setActivated(false);
            } else {
                btnlimitbuy.setText("点击抢购");
                btnlimitbuy.setActivated(true);
            }

        }
        fruit.setItemcd(listBean.getItemcd());

        // Replaces the activity listener set in initListener, so a tap on the header image opens
        // the detail screen with this item code and the latest times.
        ivlimittop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(LimitActivity.this, GoodsDetailActivity.class);
                mIntent.putExtra("goodsFruit", fruit);
                mIntent.putExtra("times", times);
                startActivity(mIntent);
            }
        });
        tvlimittopname.setText(listBean.getShortname());
        tvlimittopmodel.setText("规格：" + listBean.getModel());
        tvlimittopprice.setText(listBean.getVipprice());
        tvlimitdis.setText(listBean.getSharecontent());
        // The adapter gets the callbacks from callBack() and the sale flag, and a new adapter is
        // built on every list response.
        limitAdapter = new LimitAdapter(this, map, callBack(), isCanBuy);
        lvlimitgoods.setAdapter(limitAdapter);
        // All groups are expanded, and because initView consumes group clicks they cannot be
        // collapsed.
        for (int i = 0; i < limitAdapter.getGroupCount(); i++) {
            lvlimitgoods.expandGroup(i);
        }
    }

    @NonNull
    private CallBackHandleInterface<Fruit> callBack() {
        return new CallBackHandleInterface<Fruit>() {
            @Override
            public Fruit callBack(Fruit fruit) {
                new IntentUtils().GoFruitDetail(LimitActivity.this, fruit);
                return null;
            }

            @Override
            public int callBack(Fruit fruit, int position) {
                if (fruit != null) {
                    buyGoods(fruit);
                }
                return 0;
            }
        };
    }

    private void buyGoods(Fruit fruit) {
        // Buying needs a group with a non-empty code. Otherwise a toast is shown and no request is
        // sent. mFruit is kept for addLimitCar, which runs after the cart check returns.
        Group mGroup = XiandaApplication.getGroup();
        if (mGroup == null || RegUtils.CheckStringToNull(mGroup.getGroupcd())) {
            ToastUtils.showShortToast(getApplicationContext(), "当前无法购买该商品");
        } else {
            mFruit = fruit;
            queryCheckCart(mFruit);
        }
    }

    private void initTimes(TimesBean timesBean) {
        // The stored times bean is passed later to the detail and chance screens.
        times = timesBean;
        String type = timesBean.getData().getType();
        String hint = timesBean.getData().getHint();
        // An empty hint from the server is replaced by the fixed default text.
        if (RegUtils.CheckStringToNull(hint)) {
            hint = "无法获知您是否有机会参加1元抢购金瓜活动，若想获取更多抢购机会，邀请更多好友来注册吧";
        }

        // The title button tag drives onClick. The get-chances button gets the bean for types 0
        // and 2 but a string for type 1. An unknown type changes only the text and leaves any
        // earlier tags in place.
        if (TYPES[0].equals(type)) {
            btnlimittitle.setTag(TYPES[0]);
            btnlimitgetNum.setTag(timesBean);
            btnlimittitle.setText("去绑定");

        } else if (TYPES[1].equals(type)) {
            btnlimittitle.setText("登录");
            btnlimittitle.setTag(TYPES[1]);
            btnlimitgetNum.setTag(TYPES[1]);
        } else if (TYPES[2].equals(type)) {
            btnlimittitle.setText("邀请好友");
            btnlimittitle.setTag(TYPES[2]);
            btnlimitgetNum.setTag(timesBean);
        } else {
            btnlimittitle.setText("登录");
        }
        tvlimittitle.setText(hint);
    }

    private void initView() {
        cvlimittime = (CountdownView) findViewById(R.id.cv_limit_time);
        tvlimittimetag = (TextView) findViewById(R.id.tv_limit_time_tag);
        tvlimittype = (TextView) findViewById(R.id.tv_limit_type);

        limitcarnum = (TextView) findViewById(R.id.limit_car_num);
        fablimitcar = (CustomFAB) findViewById(R.id.fab_limit_car);
        lvlimitgoods = (ExpandableListView) findViewById(R.id.lv_limit_goods);


        cpv = (CircularProgressView) findViewById(R.id.cpv_limit_loading);


        // The header layout is inflated on its own and added as a list header, so it scrolls with
        // the goods list.
        View top = View.inflate(this, R.layout.activity_limit_top, null);
        btnlimitgetNum = (Button) top.findViewById(R.id.btn_limit_getNum);
        btnlimittitle = (Button) top.findViewById(R.id.btn_limit_title);
        tvlimittitle = (TextView) top.findViewById(R.id.tv_limit_title);
        viewline1 = top.findViewById(R.id.view_line1);

        viewline2 = top.findViewById(R.id.view_line2);
        tvlimitdis = (TextView) top.findViewById(R.id.tv_limit_dis);

        btnlimitbuy = (Button) top.findViewById(R.id.btn_limit_buy);
        tvlimittopprice = (TextView) top.findViewById(R.id.tv_limit_top_price);
        tvlimittopmodel = (TextView) top.findViewById(R.id.tv_limit_top_model);
        tvlimittopname = (TextView) top.findViewById(R.id.tv_limit_top_name);
        tvlimittoptitle = (TextView) top.findViewById(R.id.tv_limit_top_title);
        ivlimittop = (ImageView) top.findViewById(R.id.iv_limit_top);

        // An alpha of 100 out of 255 makes the title background partly see-through.
        tvlimittoptitle.getBackground().setAlpha(100);

        lvlimitgoods.addHeaderView(top);
        // Returning true consumes group clicks, which stops the default expand and collapse
        // toggle.
        lvlimitgoods.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
    }


    @Override
    protected Server configServ() {
        // The returned server object is the one the serv calls in this class go through.
        return new limitServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "1元抢金瓜";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_limit_car:
                // Asks the main screen to show the cart tab through a local broadcast, then closes
                // this screen.
                LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(getResources().getString(R.string.tab_cart_fragment)));
                finish();
                break;
            case R.id.btn_limit_buy:
                // The buy button does nothing until a goods list has loaded.
                if (one == null || one.isEmpty()) {
                    break;
                }
                final Fruit mFruit = CartUtils.listBean2Fruit(one.get(0), true);
                buyGoods(mFruit);
                break;
            case R.id.btn_limit_title:
                // A view with no tag gives the string "null", which matches no type, so the click
                // does nothing.
                String type = String.valueOf(v.getTag());
                if (TYPES[0].equals(type)) {
                    startActivity(new Intent(this, BindPhoneActivity.class));
                } else if (TYPES[1].equals(type)) {
                    startActivity(new Intent(mCtx, LoginActivity.class));
                } else if (TYPES[2].equals(type)) {
                    invite();
                }
                break;
            case R.id.btn_limit_getNum:
                // Without a user id the login screen opens; otherwise the chances screen opens
                // with the latest times bean.
                if (RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getId())) {
                    startActivity(new Intent(mCtx, LoginActivity.class));
                } else {
                    new IntentUtils().GoMyChance(this, times, 1);
                }
                break;
        }
    }

    private void invite() {
        // Builds the share parameters, putting fixed fallback values in place of a missing or
        // empty group code or city code.
        Map<String, Object> map = new HashMap<>(4);
        map.put("userid", XiandaApplication.getUser_2().getId());
        map.put("type", "friendDetail");
        Group group = XiandaApplication.getGroup();
        City city = XiandaApplication.getCity();
        if (group == null || RegUtils.CheckStringToNull(group.getGroupcd())) {
            map.put("groupcd", "asdf");
        } else {
            map.put("groupcd", group.getGroupcd());
        }
        if (city == null || RegUtils.CheckStringToNull(city.getCitycd())) {
            map.put("city", "BJ");
        } else {
            map.put("city", city.getCitycd());
        }
        // The dialog is shown at once, and the share body is filled in later by termination when
        // the request returns.
        ShareDialog.getInstance().setCallBackListener(LimitActivity.this)
                .getShareBody(map).CreateDialog(mCtx);
        // The request handle is kept in mHttpHandler. The result arrives in termination.
        mHttpHandler = serv.shareDetails(mCtx, group != null ? group.getGroupcd() : "asdf", "", "friendDetail", city != null ? city.getCitycd() : "BJ", termination);
    }

    @Override
    public int callBack(ShareDialog.ShareOperate shareOperate, int position) {
        return 0;
    }

    @Override
    public ShareDialog.ShareOperate callBack(ShareDialog.ShareOperate shareOperate) {
        return null;
    }

    /**
     * On success the fetched share body is stored and pushed into the shared dialog instance; any
     * failure shows a toast and leaves the dialog body as it was.
     */
    private TerminationTask<ShareBody> termination = new TerminationTask<ShareBody>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<ShareBody> data) {
            if (!isSuccess || data == null || data.getDataResult() == null) {
                ToastUtils.showShortToast(LimitActivity.this, "数据请求失败");
                return;
            }
            sharebody = data.getDataResult();
            ShareDialog.getInstance().setShareBody(sharebody);
        }
    };

    @Override
    public void onEnd(CountdownView cv) {
        getServerTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the delayed countdown update from running after the screen is gone.
        handler.removeCallbacks(runnable);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("destroylimit".equals(intent.getAction())) {
                finish();
            }
        }
    };

    private class ServerTimeTerminationTask implements TerminationTask<LimitTimeBean> {

        @Override
        public void onTermination(boolean isSuccess, DataResult<LimitTimeBean> data) {
            if (isSuccess) {
                LimitTimeBean limitTimeBean = data.getDataResult();
                // Only a successful call with DTD_SUCCESS status and non-null data moves on. On
                // that path the spinner stays up, because the list callback will hide it.
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {
                    if (limitTimeBean != null && limitTimeBean.getData() != null) {
                        initServerTime(limitTimeBean);
                    } else {
                        cpv.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showShortToast(LimitActivity.this, data.getMsg());
                    cpv.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showShortToast(LimitActivity.this, "数据请求失败");
                cpv.setVisibility(View.GONE);
            }
        }
    }

    class TimesTerminationTask implements TerminationTask<TimesBean> {

        @Override
        public void onTermination(boolean isSuccess, DataResult<TimesBean> data) {
            if (isSuccess) {
                TimesBean timesBean = data.getDataResult();
                // A failed status shows the server message, while a missing body is ignored
                // without a toast.
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {
                    if (timesBean != null && timesBean.getData() != null) {
                        initTimes(timesBean);
                    }
                } else {
                    ToastUtils.showShortToast(LimitActivity.this, data.getMsg());
                }
            } else {
                ToastUtils.showShortToast(LimitActivity.this, "数据请求失败");
            }
        }
    }

    /**
     * 限购全放在第一个，显示效果只要点击进行跳转，其他数据判定按钮即可
     */
    class LimitListTerminationTask implements TerminationTask<LimitListBean> {

        @Override
        public void onTermination(boolean isSuccess, DataResult<LimitListBean> data) {
            // The spinner is hidden first, so it goes away whatever the outcome.
            cpv.setVisibility(View.GONE);
            if (isSuccess) {
                LimitListBean limitListBean = data.getDataResult();
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {
                    if (limitListBean != null && limitListBean.getData() != null) {
                        initData(limitListBean);
                    }
                } else {
                    ToastUtils.showShortToast(LimitActivity.this, data.getMsg());
                }
            } else {
                ToastUtils.showShortToast(LimitActivity.this, "数据请求失败");
            }
        }
    }

    /**
     * Set by buyGoods before the cart check, and added to the cart by addLimitCar.
     */
    private Fruit mFruit;

    private class CheckCarTerminationTask implements TerminationTask<CheckCarBean> {

        @Override
        public void onTermination(boolean isSuccess, DataResult<CheckCarBean> data) {

            if (isSuccess) {
                CheckCarBean ccb = data.getDataResult();
                // Any non-null body goes to addLimitCar, which checks its status; a null body
                // shows the server message.
                if (ccb != null) {
                    addLimitCar(ccb);
                } else {
                    ToastUtils.showShortToast(LimitActivity.this, data.getMsg());
                }
            } else {
                ToastUtils.showShortToast(LimitActivity.this, "服务器错误");
            }
        }
    }

    /**
     * Starts true, which lets the fly-to-cart animation run in addLimitCar.
     */
    private boolean mIsAnimation = true;//设置显示
    private View startView;

    /**
     * The badge shows the sum of all cart quantities; for example, entries with 2 and 3 show "5".
     * An empty or null cart hides it.
     */
    private void setCartNum() {
        final LinkedHashMap<Fruit, Integer> carts = XiandaApplication.getCar();
        if (limitcarnum != null) {

            if (carts != null && carts.size() > 0) {
                limitcarnum.setVisibility(View.VISIBLE);
                Iterator<Map.Entry<Fruit, Integer>> it = carts.entrySet().iterator();
                int count = 0;
                Map.Entry<Fruit, Integer> entry;
                while (it.hasNext()) {
                    entry = it.next();
                    Integer num = entry.getValue();
                    count += num;
                }
                limitcarnum.setText(count + "");
            } else {
                limitcarnum.setVisibility(View.GONE);
            }
        }
    }

    private TimesBean times;

    private void addLimitCar(CheckCarBean ccb) {
        try {
            // Only a "success" status can add to the cart; any other status shows the limit dialog
            // or a no-eligibility toast.
            if ("success".equals(ccb.getStatus())) {
                if (RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getId())) {
                    startActivity(new Intent(mCtx, LoginActivity.class));
                } else {
                    String instocknum = ccb.getData().getInstocknum();
                    // An empty stock value counts as 0, so it leads to the out-of-stock toast
                    // instead of a parse error.
                    if (RegUtils.CheckStringToNull(instocknum)) {
                        instocknum = "0";
                    }
                    int instock = Integer.parseInt(instocknum);
                    if (instock <= 0) {
                        makeToastContent("库存不足");
                    } else {
                        LinkedHashMap<Fruit, Integer> mCar = XiandaApplication.getCar();
                        Iterator<Map.Entry<Fruit, Integer>> it = mCar.entrySet().iterator();
                        Map.Entry<Fruit, Integer> entry;
                        boolean isExit = false;
                        while (it.hasNext()) {
                            entry = it.next();
                            Fruit fruit = entry.getKey();
                            // For normal items, the add is refused once the cart quantity has
                            // reached stock; for example, stock 3 with 3 already in the cart sets
                            // isExit.
                            if (fruit.getItemcd().equals(ccb.getFruit().getItemcd()) && !ccb.getFruit().isOne()) {

                                Integer mValue = entry.getValue();// 在需求列表中的数量
                                if (mValue >= instock) {
                                    isExit = true;
                                    break;
                                }
                            }
                            // A flash-sale item already in the cart is refused at once; the
                            // finally block still refreshes the badge.
                            if (fruit.getItemcd().equals(ccb.getFruit().getItemcd()) && ccb.getFruit().isOne()) {
                                makeToastContent("限时抢购商品仅限一个！");
                                return;
                            }

                        }
                        if (isExit) {
                            makeToastContent("库存不足");
                            return;
                        }


                        View tag = null;
                        // The animation starts from the header image for the flash-sale item, and
                        // from the adapter's current view otherwise.
                        if (ccb.getFruit().isOne()) {
                            tag = ivlimittop;
                        } else {
                            startView = limitAdapter.getView();
                            tag = startView;
                        }
                        // The animation also needs a group with a non-empty code, the same rule
                        // buyGoods uses.
                        if (tag != null && XiandaApplication.getGroup() != null && !RegUtils.CheckStringToNull(XiandaApplication.getGroup().getGroupcd())) {
                            if (mIsAnimation) {

                                new GroupCartAnimation(this, tag, fablimitcar).setDrawer(R.drawable.fruit_add_cart).setAnim();
                            }


                        }
                        // The buy way is set on mFruit, the item chosen in buyGoods, before it is
                        // added to the cart.
                        mFruit.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
                        makeToastContent("已加入购物车");
                        XiandaApplication.addCar(mFruit);
                    }
                }
            } else {
                LimitDialog dialog = LimitDialog.getInstance();
                CheckCarBean.DataBean data = ccb.getData();
                if (data != null) {
                    dialog.setGroupContent(data);
                    // The dialog shows the server's details, and its callback opens the chances
                    // screen with the latest times bean.
                    dialog.CreateDialog(this, new LimitDialog.TabCartCallBack() {
                        @Override
                        public void callback() {
                            new IntentUtils().GoMyChance(LimitActivity.this, times, 1);
                        }
                    });
                } else {
                    makeToastContent("没有秒杀资格");
                }
            }

        } catch (XiandaBusinessException e) {
            // A business exception skips the rest of the add, and the finally block still runs.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns, so the stored cart and the badge
            // stay in step.
            XiandaApplication.checkCarSize();
            setCartNum();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 49588 from any started screen closes this one too.
        if (resultCode == 49588) {
            finish();
        }
    }
}
