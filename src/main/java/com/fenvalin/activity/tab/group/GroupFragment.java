/*
 * Shows a group's product list below a pull-to-zoom header that holds an auto-scrolling banner,
 * the city label and the group name, and sends product, like and share actions to the server.
 * onViewCreated reads the saved group and city from XiandaApplication. A known group triggers a
 * detail request whose callback stores the group and loads its banner and fruit list. An unknown
 * city triggers a city-list request that picks a city from the current location, or waits for a
 * fix on a worker thread. Broadcasts registered in onCreate and unregistered in onDestroy feed
 * location fixes, location failures, cart changes and new-group results back in, and every request
 * stores its handler in mHttpHandler, so only the latest one is held.
 */
package com.fenvalin.activity.tab.group;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.BaseFragment;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.Factory.IntentUtils.IntentFlag;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.CitiesActivity;
import com.fenvalin.activity.leader.View.GroupPopWindow;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.group.adapter.BannerXAdapter;
import com.fenvalin.activity.tab.group.adapter.GroupItemAdapter;
import com.fenvalin.activity.tab.group.adapter.GroupItemAdapter.SpraiseCallback;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.bean.City;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ImageData;
import com.fenvalin.bean.Location;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.GroupLessDialog;
import com.fenvalin.dialog.GroupLessDialog.GroupLessShareInterface;
import com.fenvalin.dialog.TabGroupDialog;
import com.fenvalin.exception.XiandaBusinessException;
import com.fenvalin.httpEry.Server;
import com.sydaria.view.ExtendedListView;
import com.sydaria.view.ExtendedListView.OnPositionChangedListener;
import com.sydaria.view.ExtendedListView.OnScrollBarClickListener;
import com.sydaria.view.WaterDropView;
import com.sydaria.view.autoscrollviewpager.AutoScrollViewPager;
import com.sydaria.view.pulltozoomview.PullToZoomBase;
import com.sydaria.view.pulltozoomview.PullToZoomListViewEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the adapter's cart and like callbacks, the list's scroll-position callback, the
 * share-dialog callback and view clicks, so each of those components reports back to this one
 * fragment.
 */
public class GroupFragment extends BaseFragment implements
        CallBackHandleInterface<Fruit>, OnClickListener,
        OnPositionChangedListener, GroupLessShareInterface,
        SpraiseCallback {

    private PullToZoomListViewEx group_list;
    private TextView location_name, group_name;
    private View group_add;
    private ImageView star_friend;
    private AutoScrollViewPager Group_pager;
    private WaterDropView group_sign;
    private RelativeLayout group_sign_progress;
    private GroupItemAdapter adapter;

    /**
     * Adapter index of the row beside the scroll-bar panel, set in onPositionChanged as position
     * minus one; while it is -1 the scroll-bar click does nothing.
     */
    private int mScrollBarPosition = -1;
    /**
     * Last fruit list received; onResume queries the user's likes for it again so the like markers
     * are refreshed each time the fragment resumes.
     */
    private List<Fruit> oldFruits = new ArrayList<Fruit>();

    /**
     * Filled in onCreate, because the actions come from string resources, and read by
     * registBroadCast, which must run after it.
     */
    private String[] receiverActions = null;
    /**
     * Written on the main thread by the location broadcast and polled by CkLocation on a worker
     * thread; volatile makes the write visible to that polling loop.
     */
    private volatile Location currentLocation;
    private Group mGroup;
    /**
     * Assigned both on the main thread and inside CkLocation on the worker thread, hence volatile.
     */
    private volatile City mCity;
    private List<String> itemIds = new ArrayList<String>();

    // 下拉刷新回调
    private PullToZoomBase.OnPullZoomListener pullZoom = new PullToZoomBase.OnPullZoomListener() {

        @Override
        public void onPullZoomEnd() {
            // pullzoomlistview 刷新
            group_sign_progress.setVisibility(View.VISIBLE);

            // Pulling to refresh reloads the fruit list of the current group. Without a valid
            // group the progress view is hidden at once; otherwise it is hidden
            // again in fruitTermination.
            if (checkGroup()) {
                ObtainGroupList(mGroup.getGroupcd());
            } else {
                group_sign_progress.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPullZooming(final int newScrollValue) {
        }
    };

    // 下拉刷新 手势回调
    private PullToZoomBase.OnTouchOpenListener onTouch = new PullToZoomBase.OnTouchOpenListener() {

        @Override
        public void onTouch(MotionEvent event) {
            // Passes raw touch events to the WaterDropView so the header indicator can follow the
            // drag while the list is pulled.
            group_sign.onTouchHeight(event);
        }

    };

    /**
     * Picks the city once the city list arrives: with a location fix it matches the fix's city
     * name, and without one it defaults to Beijing and starts CkLocation to wait for a fix.
     */
    private TerminationTask<List<City>> cityTermination = new TerminationTask<List<City>>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<List<City>> data) {

            if (isSuccess) {
                List<City> cities = data.getDataResult();
                List<String> names = new ArrayList<String>();
                // Builds a list of names parallel to cities so indexOf gives an index into cities;
                // e.g. cities [A, B] and location "B" give index 1, so cities.get(1).
                for (int i = 0; i < cities.size(); i++) {
                    names.add(cities.get(i).getName());
                }
                if (currentLocation != null) {

                    String currentName = currentLocation.getCity();
                    if (names.contains(currentName)) {
                        // 当前城市已开通
                        mCity = cities.get((names.indexOf(currentName) > 0) ? names
                                .indexOf(currentName) : 0);

                        location_name.setText(mCity.getName());
                        // Stored in XiandaApplication, which initData reads again the next time
                        // the view is created.
                        XiandaApplication.setCity(mCity);
                    } else {
                        // The located city is not in the server's list, so a dialog offers to
                        // switch city.
                        TabGroupDialog dialog = TabGroupDialog.getInstance();
                        dialog.setGroupContent("请切换城市" + "\n" + "您所在的城市还未开通");
                        dialog.setGroupSubmit("切换");
                        dialog.CreateDialog(mContext,
                                TabGroupDialog.TabGroupDialogOper.Group_SwitchCity);
                    }

                } else {
                    // No fix yet: the entry named 北京市 is used, or the first city when that name is
                    // absent.
                    mCity = cities
                            .get((names.indexOf("北京市") >= 0) ? names
                                    .indexOf("北京市") : 0);
                    location_name.setText(mCity.getName());
                    XiandaApplication.setCity(mCity);

                    // The wait for a fix runs on its own single-thread executor so the one-second
                    // sleeps in CkLocation never block the main thread.
                    ExecutorService mService = Executors
                            .newSingleThreadExecutor();
                    mService.submit(new CkLocation(cities));
                }
            } else if (ApplicationUtils.isOpenLocation(mContext, false)) {
                // 打开手动设置位置
                TabGroupDialog dialog = TabGroupDialog.getInstance();
                dialog.setGroupContent("获取城市失败" + "\n" + "请手动设置所在城市");
                dialog.setGroupSubmit("设置");
                dialog.CreateDialog(mContext,
                        TabGroupDialog.TabGroupDialogOper.Group_OPTCity);
            }
        }

    };

    /**
     * Receives the fruit list, from a group load or from a pull refresh, and always hides the
     * refresh progress first, whatever the outcome.
     */
    private TerminationTask<List<Fruit>> fruitTermination = new TerminationTask<List<Fruit>>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<List<Fruit>> data) {
            group_sign_progress.setVisibility(View.GONE);
            if (isSuccess) {
                final List<Fruit> mList = data.getDataResult();

                oldFruits = data.getDataResult();
                // getUserLoved strips a trailing comma from the joined item codes, so it is only
                // called with at least one fruit.
                if (mList.size() > 0) {
                    getUserLoved(mList, false);
                }

                adapter.setData(mList);
                // The first three fruits, or fewer if the list is shorter, become the
                // recommendation list; e.g. 5 fruits give indices 0 to 2 and 2 fruits give 0 and
                // 1.
                final int num = 3;
                final List<Fruit> list2 = new ArrayList<Fruit>();
                Bundle b = new Bundle();
                for (int i = 0; i < num && i < mList.size(); i++) {
                    b.putSerializable(i + "", mList.get(i));
                    list2.add(mList.get(i));
                }
                // Replaces the listener set in initView, so after a successful load a tap on
                // star_friend opens StarFriendActivity instead of the toast in onClick.
                star_friend.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext,
                                StarFriendActivity.class);
                        // list2 is an ArrayList and therefore Serializable; the cast is needed
                        // because it is declared as a List.
                        intent.putExtra("recommendFruits", (Serializable) list2);
                        intent.putExtra("group", mGroup);
                        startActivity(intent);
                    }
                });

            } else {
                dataErr("未获取到商品列表");
            }
        }
    };
    /**
     * Accepts a group only when its code is non-empty. The views, banner and fruit list are set up
     * only when XiandaApplication.setGroup returns true; a failed request loads the fruit list for
     * the fixed code "jiexigu" and shows a toast.
     */
    private TerminationTask<Group> grouptermination = new TerminationTask<Group>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<Group> data) {
            if (isSuccess) {
                Group group = data.getDataResult();
                if (!RegUtils.CheckStringToNull(group.getGroupcd())) {
                    mGroup = group;
                    // 这里设置了 Group对象
                    if (XiandaApplication.setGroup(mGroup)) {
                        // 设置商品Adapter中的Group对象
                        adapter.setGroup(mGroup);
                        initBanner(mGroup.getCity());
                        group_name.setText(mGroup.getName());
                        ObtainGroupList(mGroup.getGroupcd());
                        // Star image: the same drawable serves for loading, empty URI and failure,
                        // cached in memory but not on disk, not rescaled (ImageScaleType.NONE) and
                        // decoded as RGB_565, which uses two bytes per pixel instead of four.
                        mImageLoader
                                .displayImage(
                                        mGroup.getFriendimg(),
                                        star_friend,
                                        new DisplayImageOptions.Builder()
                                                .showImageForEmptyUri(
                                                        R.drawable.star_friend)
                                                .showImageOnFail(
                                                        R.drawable.star_friend)
                                                .showImageOnLoading(
                                                        R.drawable.star_friend)
                                                .imageScaleType(
                                                        ImageScaleType.NONE)
                                                .cacheOnDisk(false)
                                                .cacheInMemory(true)
                                                .bitmapConfig(
                                                        Config.RGB_565)
                                                .build());
                        if (XiandaApplication.isFristLoad()) {
                            /**
                             * 在这里初始化leader页面的 初始化dialog
                             * */

                        }
                    }
                }
            } else {
                ObtainGroupList("jiexigu");
                dataErr("未获取到团列表");
            }
        }
    };

    private TerminationTask<Map<String, String>> loveCountTermination = new TerminationTask<Map<String, String>>() {

        @Override
        public void onTermination(boolean isSuccess,
                                  DataResult<Map<String, String>> data) {
            if (isSuccess) {
                Map<String, String> dataResult = data.getDataResult();
            } else {
                makeToastContent("获取点赞列表失败");
            }
        }
    };

    /**
     * On success the map from the server goes to adapter.setUserSpraise; on failure the server's
     * message is shown when there is a result, else a generic text.
     */
    private TerminationTask<Map<String, String>> userLoveTermination = new TerminationTask<Map<String, String>>() {

        @Override
        public void onTermination(boolean isSuccess,
                                  DataResult<Map<String, String>> data) {
            if (isSuccess) {
                Map<String, String> map = data.getDataResult();
                adapter.setUserSpraise(map);

            } else {
                if (data == null || data.getDataResult() == null) {
                    makeToastContent("获取用户点赞失败");

                } else {
                    makeToastContent(RegUtils.handleNull(data.getMsg()));
                }
            }

        }

    };

    /**
     * Unlike grouptermination, this neither stores the group in mGroup nor in XiandaApplication
     * nor in the adapter, so checkGroup stays false and callBack still refuses purchases.
     */
    private TerminationTask<Group> defaultgrouptermination = new TerminationTask<Group>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<Group> data) {
            if (isSuccess) {
                Group group = data.getDataResult();
                if (!RegUtils.CheckStringToNull(group.getGroupcd())) {
                    initBanner(group.getCity());
                    group_name.setText(group.getName());
                    ObtainGroupList(group.getGroupcd());
                }
            } else {
                dataErr("没有可用的团信息");
            }
        }
    };
    /**
     * On failure nothing happens and the banner already in the pager stays.
     */
    private TerminationTask<List<ImageData>> bannertermination = new TerminationTask<List<ImageData>>() {

        @Override
        public void onTermination(boolean isSuccess,
                                  DataResult<List<ImageData>> data) {
            if (isSuccess) {
                List<ImageData> dtd = data.getDataResult();
                loadBanner(dtd);
            }
        }
    };

    /**
     * Each banner ImageView carries its ImageData as a tag from loadBanner; cls "1" opens fruit
     * detail with the item code taken from memo, "2" opens an H5 page, "3" opens it with
     * FLAG_ACTIVITY_NO_HISTORY, and any other value is ignored.
     */
    private OnClickListener bannerClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != null && v instanceof ImageView) {
                ImageData data = (ImageData) v.getTag();
                String content = RegUtils.handleNull(data.getCls());
                if ("2".equals(content)) {
                    new IntentUtils().GoH5Activity(mContext, data, null);
                } else if ("1".equals(content)) {
                    Fruit mFruit = new Fruit();
                    mFruit.setItemcd(data.getMemo());
                    new IntentUtils().GoFruitDetail(mContext, mFruit);
                } else if ("3".equals(content)) {
                    new IntentUtils().GoH5Activity(mContext,
                            data,
                            IntentFlag.FLAG_ACTIVITY_NO_HISTORY);
                }
            }
        }
    };
    /**
     * Dispatches on the action against the same resource strings that onCreate registered, so a
     * renamed resource changes both sides together.
     */
    private BroadcastReceiver groupReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = RegUtils.handleNull(intent.getAction());
            LogUtils.d(TAG,action);
            if ("com.fenvalin.main.cart.size".equals(action)) {

                handCartNum();
            } else if (getResources().getString(R.string.tab_location_receiver)
                    .equals(action)) {
                // The Location parcel is keyed by the same string as the action. Setting it also
                // ends CkLocation's polling loop, and obtainLocationInfo may then request a nearby
                // group.
                currentLocation = intent.getParcelableExtra(getResources()
                        .getString(R.string.tab_location_receiver));
                obtainLocationInfo();
            } else if (getResources()
                    .getString(R.string.xianda_location_failed_receiver)
                    .equals(action)) {
                fixedFailed();
            } else if (getResources().getString(R.string.tab_group_fragment)
                    .equals(action)) {
                // 新建团
                String result = intent.getStringExtra("newgroup");
                // Only a "success" value, in any letter case, shows the review-pending dialog; a
                // missing or different value is ignored.
                if (!RegUtils.CheckStringToNull(result)) {

                    if (intent.getStringExtra("newgroup").equalsIgnoreCase(
                            "success")) {

                        TabGroupDialog dialog = TabGroupDialog.getInstance();
                        dialog.setGroupContent("您新建的果友圈" + "\n" + "将在8小时内审核"
                                + "\n" + "请耐心等待~");
                        dialog.setGroupSubmit("切换现有果友圈");
                        dialog.CreateDialog(
                                mContext,
                                TabGroupDialog.TabGroupDialogOper.Group_SwitchCity);
                    }
                }
            }
        }

    };

    @Override
    protected Server configServ() {

        return new GroupServ();
    }

    /**
     * Sets up the list, its zoom header, the scroll-bar panel, the banner pager and the click
     * targets; initData depends on group_list being assigned here.
     */
    private void initView(View view) {

        group_list = (PullToZoomListViewEx) view.findViewById(R.id.group_list);

        group_list.setFocusable(false);
        ListView rootView = group_list.getPullRootView();
        // Scroll-position and scroll-bar callbacks are wired only when the root list is an
        // ExtendedListView; otherwise onPositionChanged never fires and mScrollBarPosition stays
        // -1. The middle size is 310dp plus screenSizeWidth * 211 / 523 in integer pixels; e.g. a
        // 1080px width adds 435px.
        if (rootView instanceof ExtendedListView) {
            ((ExtendedListView) rootView).setOnPositionChangedListener(this);
            ((ExtendedListView) rootView)
                    .setScollSize(DensityUtil.dip2px(mContext, 10), DensityUtil
                                    .dip2px(mContext, 310) + screenSizeWidth * 211 / 523,
                            DensityUtil.dip2px(mContext, 10));
            ((ExtendedListView) rootView)
                    .setOnScrollBarClickListener(mScrollBarListener);
        }
        // The header layout becomes the zoom view, sized to the screen width by 146dp.
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.view_grouphead, null, true);
        group_list.setHeaderViewSize(screenSizeWidth,
                DensityUtil.dip2px(mContext, 146));
        group_list.setFocusable(false);
        group_list.setZoomView(convertView);
        group_list.setOnPullZoomListener(pullZoom);
        group_list.setOnTouchOpenListener(onTouch);

        location_name = (TextView) view.findViewById(R.id.location_name);
        group_name = (TextView) view.findViewById(R.id.group_name);
        group_add = view.findViewById(R.id.group_add);
        star_friend = (ImageView) view.findViewById(R.id.star_friend);

        Group_pager = (AutoScrollViewPager) view.findViewById(R.id.Group_pager);
        // The banner advances every 4000 ms once startAutoScroll is called in loadBanner.
        Group_pager.setInterval(4000);
        group_sign = (WaterDropView) view.findViewById(R.id.group_sign);
        group_sign_progress = (RelativeLayout) view
                .findViewById(R.id.group_sign_progress);

        // All four views route to this fragment's onClick; star_friend's listener is later
        // replaced by fruitTermination.
        location_name.setOnClickListener(this);
        group_name.setOnClickListener(this);
        group_add.setOnClickListener(this);
        star_friend.setOnClickListener(this);
    }

    /**
     * A group counts as valid only with a non-empty group code; this gates pull refresh and the
     * initial group request.
     */
    private boolean checkGroup() {
        return mGroup != null
                && !RegUtils.CheckStringToNull(mGroup.getGroupcd());
    }

    /**
     * Same test for the city code; false makes onViewCreated fetch the city list.
     */
    private boolean checkCity() {
        return mCity != null
                && !RegUtils.CheckStringToNull(mCity.getCitycd());
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent within this app process reach
     * groupReceiver; receiverActions must already be filled.
     */
    private void registBroadCast() {

        IntentFilter groupFilter = new IntentFilter();
        groupFilter.setPriority(99);
        for (String action : receiverActions) {
            groupFilter.addAction(action);
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                groupReceiver, groupFilter);
    }

    /**
     * Restores group and city from XiandaApplication and attaches the adapter, registering this
     * fragment for its cart and like callbacks.
     */
    private void initData() {
        mGroup = XiandaApplication.getGroup();
        mCity = XiandaApplication.getCity();

        adapter = new GroupItemAdapter(mContext, mImageLoader);
        group_list.setAdapter(adapter);
        adapter.setmBack(this);
        adapter.setSpraiseCallback(this);
        group_list.setParallax(false);


        // PauseOnScrollListener pauses image loading while scrolling and flinging and forwards
        // events to the list's existing scroll listener, so the pull-to-zoom handling still
        // receives them.
        group_list.getPullRootView().setOnScrollListener(
                new PauseOnScrollListener(mImageLoader, true, true,

                        group_list.getOnScrollListener()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Action names are built here because they need getResources; registering here pairs with
        // the unregister in onDestroy.
        receiverActions = new String[]{"com.fenvalin.main.cart.size",
                getResources().getString(R.string.tab_location_receiver),
                getResources().getString(
                        R.string.xianda_location_failed_receiver),
                getResources().getString(R.string.tab_group_fragment)};
        registBroadCast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the like state of the last loaded list, e.g. after the user has logged in or
        // out on another screen.
        if (oldFruits.size() > 0) {
            getUserLoved(oldFruits, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                groupReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();

        // Without a group the banner loads for the default city code; with one, the cached name
        // shows at once while the detail request runs, and its callback loads the banner again
        // along with the fruit list.
        if (!checkGroup()) {
            initBanner(null);
        } else {
            achiGroupDetail(mGroup);
            initBanner(mGroup.getCity());
            group_name.setText(mGroup.getName());
        }

        // An unknown city starts the city-list request, whose callback picks the city.
        if (!checkCity()) {
            syncCities();
        } else {
            location_name.setText(mCity.getName());
        }

    }

    /**
     * @Description:获取默认Group
     */
    private void achiDefaultGroup() {
        // The result goes to defaultgrouptermination.
        mHttpHandler = serv.ahDefaultGroup(mContext, defaultgrouptermination);
    }

    private void achiGroupDetail(Group group) {
        // The result goes to grouptermination, which stores the group and loads its fruits.
        mHttpHandler = serv.AchiGroupDetail(mContext, group.getGroupcd(),
                grouptermination);
    }

    /**
     * @Description:获取城市列表
     */
    private void syncCities() {
        mHttpHandler = serv.getCitys(mContext, cityTermination);
    }

    /**
     * @Description:获取团
     */
    private void initGroup(String... params) {
        // Only runs while no valid group exists and with exactly three arguments (latitude,
        // longitude, city); otherwise nothing is requested.
        if (!checkGroup()) {
            if (params.length == 3) {

                mHttpHandler = serv.achiNearByGroup(mContext, params[0],
                        params[1], params[2], grouptermination);
            }
        }
    }

    /**
     * @Description:加载banner
     */
    private void initBanner(String citycd) {
        // A null or empty city code falls back to "BJ".
        String s = RegUtils.CheckStringToNull(citycd) ? "BJ" : citycd;
        mHttpHandler = serv.achiBanner(mContext, s, bannertermination);
    }

    /**
     * @Description:获取商品列表
     */
    private void ObtainGroupList(String groupcd) {
        // Shared by group loading and pull refresh; the result always reaches fruitTermination.
        mHttpHandler = serv.downLoadFruitList(mContext, groupcd,
                fruitTermination);
    }

    /**
     * A true flag does nothing. A logged-out user has the adapter's like marks cleared; a
     * logged-in one gets the item codes joined with commas and the trailing comma removed, e.g.
     * "a" and "b" give "a,b," and then "a,b".
     */
    private void getUserLoved(List<Fruit> mList, boolean flag) {
        if (!flag) {

            if (RegUtils.CheckStringToNull(XiandaApplication.getUser_2()
                    .getId())) {
                adapter.cancelUserLoved();
            } else {
                // 用户已经登录, 查询用户已经点赞的列表
                StringBuilder sb = new StringBuilder("");
                for (Fruit fruit : mList) {
                    sb.append(fruit.getItemcd() + ",");
                }
                String itemcds = sb.toString();
                itemcds = itemcds.substring(0, itemcds.length() - 1);
                mHttpHandler = serv.queryUserLoved(mContext, itemcds,
                        XiandaApplication.getUser_2().getId(), userLoveTermination);

            }
        }
    }

    private void dataErr(String content) {
        Toast.makeText(mContext, RegUtils.handleNull(content),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds one ImageView per banner entry, tagged with its ImageData for bannerClick and drawn
     * FIT_XY until its image loads, then replaces the pager's adapter and restarts auto-scroll.
     */
    private void loadBanner(List<ImageData> result) {
        int length = result.size();
        ImageView[] imgs = new ImageView[length];
        for (int i = 0; i < length; i++) {
            ImageData image = result.get(i);

            imgs[i] = new ImageView(mContext);
            imgs[i].setOnClickListener(bannerClick);
            imgs[i].setScaleType(ScaleType.FIT_XY);
            imgs[i].setTag(image);
            // The same options are built for every image: a placeholder for loading, failure and
            // empty URI, memory cache only and RGB_565.
            DisplayImageOptions options = new Builder()
                    .bitmapConfig(Config.RGB_565)
                    .showImageOnLoading(
                            getResources()
                                    .getDrawable(R.drawable.banner_category))
                    .showImageOnFail(
                            getResources()
                                    .getDrawable(R.drawable.banner_category))
                    .showImageForEmptyUri(
                            getResources()
                                    .getDrawable(R.drawable.banner_category))
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .build();
            mImageLoader.displayImage(image.getUrl(), imgs[i], options,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            if (view instanceof ImageView) {
                                ((ImageView) view)
                                        .setImageBitmap(loadedImage);
                                // After loading, a layout listener is attached that switches the
                                // view to CENTER_CROP and sets the bitmap again on every layout
                                // change.
                                view.addOnLayoutChangeListener(new onLayoutIistener(
                                        loadedImage));
                            }
                        }
                    });
        }
        BannerXAdapter bannerAdapter = new BannerXAdapter(mContext, imgs);
        Group_pager.setAdapter(bannerAdapter);
        Group_pager.startAutoScroll();
    }

    /**
     * Shown both for the location-failed broadcast and when CkLocation gives up; unlike the other
     * dialogs here it calls setmApplyClose(false) before showing.
     */
    private void fixedFailed() {
        TabGroupDialog dialog = TabGroupDialog.getInstance();
        dialog.setmApplyClose(false);
        dialog.setGroupContent("定位失败\n请手动设置所在城市");
        dialog.setGroupSubmit("设置");
        dialog.CreateDialog(mContext,
                TabGroupDialog.TabGroupDialogOper.Group_LocationFail);

    }

    /**
     * Passes latitude, longitude and city name in the order initGroup expects.
     */
    private void obtainLocationInfo() {
        if (currentLocation != null) {
            initGroup(currentLocation.getLat(), currentLocation.getLng(),
                    currentLocation.getCity());
        }
    }

    /**
     * Adds up the quantities of every cart entry; e.g. a cart of 2 apples and 3 pears gives 5.
     */
    private void handCartNum() {
        HashMap<Fruit, Integer> currentCart = XiandaApplication.getCar();
        Iterator<Entry<Fruit, Integer>> it = currentCart.entrySet().iterator();
        int cartCount = 0;
        while (it.hasNext()) {
            Entry<Fruit, Integer> next = it.next();
            cartCount += next.getValue();
        }
    }

    @Override
    public void onClick(View v) {
        // The group name opens group location only with a valid city, the location label opens the
        // city selector, group_add toggles the popup, and star_friend shows a toast until
        // fruitTermination replaces its listener.
        switch (v.getId()) {

            case R.id.group_name:
                if (mCity != null && !RegUtils.CheckStringToNull(mCity.getCitycd())) {
                    new IntentUtils().GoGroupLocation(mContext, mCity,
                            currentLocation, null);
                }
                break;
            case R.id.location_name:
                new IntentUtils().GoCitySelector(mContext,
                        CitiesActivity.DTD_GROUPLIST,
                        IntentFlag.FLAG_ACTIVITY_NO_HISTORY);


                break;
            case R.id.group_add:
                GroupPopWindow window = GroupPopWindow.newInstance();
                // A showing popup is dismissed; otherwise it is initialised with the clicked view
                // and the current city.
                if (window.getView() != null && window.getView().isShowing()) {
                    window.dismiss();
                } else {
                    window.initView(mContext, v, mCity);
                }
                break;
            case R.id.star_friend:
                makeToastContent("跳转H5");
                break;
        }
    }

    /**
     * Adapter cart callback: without a valid group it shows a toast and returns null; otherwise it
     * adds a copy of the fruit marked freebuy and returns that copy. A XiandaBusinessException
     * from clone or addCar also yields null, and checkCarSize runs in every case.
     */
    @Override
    public Fruit callBack(Fruit t) {
        try {
            if (mGroup == null
                    || RegUtils.CheckStringToNull(mGroup.getGroupcd())) {
                Toast.makeText(mContext, "当前无法购买该商品", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Fruit fruit = new Fruit();
                fruit.clone(t, true);
                fruit.setBuyWay("com.fenvalin.fruit.buyway.freebuy");
                XiandaApplication.addCar(fruit);
                return fruit;
            }
        } catch (XiandaBusinessException e) {
            e.printStackTrace();
        } finally {
            XiandaApplication.checkCarSize();
        }
        return null;
    }

    /**
     * Same flow as the single-argument callBack, but the copy is marked leaderbuy; position is not
     * used and the result is always 0.
     */
    @Override
    public int callBack(Fruit t, int position) {
        try {
            if (mGroup == null
                    || RegUtils.CheckStringToNull(mGroup.getGroupcd())) {
                Toast.makeText(mContext, "当前无法购买该商品", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Fruit mFruit = new Fruit();
                mFruit.clone(t, true);
                mFruit.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
                XiandaApplication.addCar(mFruit);
            }
        } catch (XiandaBusinessException e) {
            e.printStackTrace();
        } finally {
            XiandaApplication.checkCarSize();
        }
        return 0;
    }


    /**
     * Waits on a worker thread for a location fix after the city list loaded without one, then
     * matches the fix's city against the list.
     */
    private class CkLocation implements Runnable {
        private List<City> cities = new ArrayList<City>();
        private int index = 0;

        public CkLocation(List<City> list) {
            cities = list;
        }

        @Override
        public void run() {

            // 等待定位结果，最多约10秒
            try {
                // Polls once per second for at most 10 tries, about 10 seconds; e.g. a fix
                // arriving after 3.5 s ends the loop after the fourth sleep. An interrupt stops
                // the wait early and the check below runs at once.
                while (currentLocation == null && index < 10) {
                    Thread.sleep(1000);
                    index++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtils.d("TAG", String.valueOf(currentLocation));
            // Runs on the worker thread, so every view change below is posted with runOnUiThread.
            if (currentLocation != null && cities != null) {
                String currentName = currentLocation.getCity();
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < cities.size(); i++) {
                    names.add(cities.get(i).getName());
                }
                if (names.contains(currentName)) {
                    // 当前城市已开通
                    mCity = cities
                            .get((names.indexOf(currentName) >= 0) ? names
                                    .indexOf(currentName) : 0);
                    // A final local copy is captured by the posted Runnable, since the field may
                    // change before it runs.
                    final City city = mCity;
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            location_name.setText(city.getName());
                        }
                    });
                    XiandaApplication.setCity(mCity);
                } else {
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {

                            TabGroupDialog dialog = TabGroupDialog
                                    .getInstance();
                            dialog.setGroupContent("请切换城市" + "\n"
                                    + "您所在的城市还未开通");
                            dialog.setGroupSubmit("切换");
                            dialog.CreateDialog(mContext,
                                    TabGroupDialog.TabGroupDialogOper.Group_SwitchCity);
                        }
                    });
                }
            } else {
                // 定位失败
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        // No fix within the wait, or no city list: the location-failed dialog is
                        // shown.
                        fixedFailed();
                    }
                });
            }
        }
    }

    /**
     * @Description:布局变化后以CENTER_CROP重新设置banner图片
     */
    private class onLayoutIistener implements OnLayoutChangeListener {
        /**
         * Keeps the loaded bitmap so it can be set again after the view's scale type changes.
         */
        private Bitmap mBitmap;

        private onLayoutIistener(Bitmap bitmap) {

            this.mBitmap = bitmap;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int r, int b,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {

            // Runs on every layout change of the view, applying CENTER_CROP and the same bitmap
            // each time.
            if (v instanceof ImageView) {
                ((ImageView) v)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((ImageView) v).setImageBitmap(mBitmap);
            }
        }
    }

    /**
     * Called by the share dialog after a successful share; it only logs.
     */
    @Override
    public void callback(Fruit fruit) {
        /**
         * 分享成功后的回调
         * */
        LogUtils.d("mCallBackHandle", "分享成功执行水果分享函数");
    }

    /**
     * Acts on the fruit beside the scroll-bar panel: a null user id opens LoginActivity, otherwise
     * the group share dialog opens for that fruit.
     */
    private OnScrollBarClickListener mScrollBarListener = new OnScrollBarClickListener() {

        @Override
        public void onClick(View v) {

            if (mScrollBarPosition >= 0 && adapter != null) {

                Fruit mFruit = (Fruit) adapter.getItem(mScrollBarPosition);

                if (mFruit != null) {

                    if (XiandaApplication.getUser_2().getId() == null)
                        startActivity(new Intent(mContext, LoginActivity.class));
                    else {
                        GroupLessDialog.getInstance()
                                .setRequestUrl(Constants.URL_NewShare_Group_Less)
                                .CreateDialog(mContext, mFruit);
                    }

                }
            }
        }
    };

    /**
     * Hides each visible row's group_item_point when the panel's vertical centre lies below that
     * row's bottom; e.g. panel bottom 600 and height 80 give centre 560, so a row ending at 500 is
     * hidden and one ending at 620 stays visible.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPositionChanged(ExtendedListView listView, int position,
                                  View scrollBarPanel) {

        // getChildAt covers only the rows on screen, so the null check skips indices beyond them.
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.getChildAt(i) != null) {
                View view = listView.getChildAt(i).findViewById(
                        R.id.group_item_point);
                if (view != null
                        && scrollBarPanel.getBottom()
                        - scrollBarPanel.getMeasuredHeight() / 2 > listView
                        .getChildAt(i).getBottom()) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                }
            }
        }
        // Shifted by one, so list position 1 maps to adapter item 0.
        mScrollBarPosition = position - 1;

        // While isFristLoad is true, the leader guide is created on every position change.
        if (XiandaApplication.isFristLoad()) {

            GroupLeader.newInstance().createLeader(
                    (TabActivity) mContext);

        }
    }

    /**
     * checkLogin opens LoginActivity when no user is logged in, and this toast is shown as well.
     */
    @Override
    public void addSpraise(Fruit f) {
        if (!checkLogin()) {
            makeToastContent("请先登录");
        } else {

            mHttpHandler = serv.addSpraise(mContext, f, XiandaApplication
                    .getUser_2().getId(), addSpraiseTermination);
        }
    }

    @Override
    public void minuSpraise(Fruit f) {
        if (!checkLogin()) {
            makeToastContent("请先登录");
        } else {
            mHttpHandler = serv.minuSpraise(mContext, f, XiandaApplication
                    .getUser_2().getId(), minuSpraiseTermination);
        }
    }

    /**
     * Success redraws the list; failure shows the server's text, or a fallback when there is no
     * result.
     */
    private TerminationTask<String> addSpraiseTermination = new TerminationTask<String>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {
            if (isSuccess) {
                makeToastContent("点赞成功");
                adapter.notifyDataSetChanged();
            } else {
                makeToastContent(data == null ? "用户点赞失败"
                        : RegUtils.handleNull(data.getDataResult()));
            }
        }
    };

    private TerminationTask<String> minuSpraiseTermination = new TerminationTask<String>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {
            if (isSuccess) {
                makeToastContent("取消点赞");
                adapter.notifyDataSetChanged();
            } else {
                // With a result, two toasts follow one another: the server's text and then the
                // generic failure text.
                if (data != null) {
                    makeToastContent(RegUtils.handleNull(data.getDataResult()));
                }
                makeToastContent("用户点赞失败");
            }
        }
    };

    /**
     * Treats an empty or missing user id as logged out and opens LoginActivity as a side effect
     * before returning false.
     */
    private boolean checkLogin() {
        if (RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getId())) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return false;
        }
        return true;
    }

}
