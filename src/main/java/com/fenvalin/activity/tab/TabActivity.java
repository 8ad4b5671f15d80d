/*
 * Hosts the five main tabs as fragments stacked in one container and shows one at a time. Button
 * clicks and local broadcasts both set switchId and call switchTab, which shows the matching
 * fragment, hides the other four and marks the matching button selected. The same receiver also
 * refreshes the cart count badge from the application's cart map and shows or hides the loading
 * spinner. On start it begins location updates when location is on. Otherwise, if no group code is
 * stored, it opens a dialog asking the user to enable location or pick a group by hand.
 */
package com.fenvalin.activity.tab;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.MainTabBaseActivity;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.BaiduLocationUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.NewGroup.NewGroupFragment;
import com.fenvalin.activity.tab.car.CarFragment;
import com.fenvalin.activity.tab.category.CateGoryFragment;
import com.fenvalin.activity.tab.fruitclub.FruitClubFragment;
import com.fenvalin.activity.tab.user.UserFragment;
import com.fenvalin.bean.Fruit;
import com.fenvalin.dialog.TabGroupDialog;
import com.fenvalin.httpEry.Server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 主界面tab父界面
 */
public class TabActivity extends MainTabBaseActivity implements View.OnClickListener {

    /**
     * Tab buttons; switchTab keeps their selected state in step with the visible fragment.
     */
    private ImageButton categroy, car, group, user, fruitclub;
    private RelativeLayout mContainer;// tab组合父容器
    private ImageView defaultimg;
    /**
     * Set only when onCreate finds location off and no group code; onResume dismisses it once
     * location is on and a group code exists.
     */
    private TabGroupDialog dialog;

    /**
     * Left null after a restore from saved state, because initData is skipped; switchTab uses that
     * null to look the fragments up again.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private CateGoryFragment categoryFragment;
    private CarFragment carFragment;
    private NewGroupFragment groupFragment;
    private UserFragment userFragment;
    private FruitClubFragment fruitclubFragment;
    private PopupWindow popupWindow;
    private TextView car_note;
    private CircularProgressView progressView;

    /**
     * Tab that switchTab shows; it starts on the group tab, so that tab is shown on first launch.
     */
    private int switchId = R.id.switch_group;

    @Override
    protected Server configServ() {
        return new TabServ();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any in-flight request handle kept by the base class.
        if (mHttpHandler != null)
            mHttpHandler.cancel(true);

        // Pairs with regTabReceiver in onCreate; without it the LocalBroadcastManager would keep
        // referencing this receiver and, through it, this activity.
        LocalBroadcastManager.getInstance(mCtx).unregisterReceiver(tabReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A spinner still showing from a tab_car_loading broadcast is hidden on return to this
        // screen.
        if (progressView.getVisibility() == View.VISIBLE)
            progressView.setVisibility(View.GONE);

        if (ApplicationUtils.isOpenLocation(mCtx, false)) {
            BaiduLocationUtils.getInstance().startLocation();

            // A group dialog opened in onCreate is dismissed here once location is on and a group
            // code has been set.
            if (dialog != null && XiandaApplication.getGroup().getGroupcd() != null)
                dialog.disMiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new IntentUtils().startNt(mCtx);

        // Order matters below: initView must run before initData, which reads mContainer's id, and
        // before switchTab, which sets the buttons' selected state.
        regTabReceiver();
        setContentView(R.layout.activity_tab);
        initView();

        // On a fresh start the fragments are created and added here; after a restore the
        // FragmentManager re-adds them itself, and adding them again would stack duplicates in the
        // container.
        if (savedInstanceState == null) {
            initData();
        }

        switchTab();

        if (XiandaApplication.getGroup().getGroupcd() != null) {
            if (dialog != null) {
                dialog.disMiss();
            }
        }
        // With location off and no group code, the Group_Location dialog asks the user to turn
        // location on or choose a group manually.
        if (ApplicationUtils.isOpenLocation(mCtx, false)) {
            BaiduLocationUtils.getInstance().startLocation();
        } else {
            if (XiandaApplication.getGroup().getGroupcd() == null) {
                dialog = TabGroupDialog.getInstance();
                dialog.setGroupContent("定位没有打开\n请点击打开定位\n或手动选择果友圈");
                dialog.setGroupSubmit("打开定位");
                dialog.CreateDialog(mCtx, TabGroupDialog.TabGroupDialogOper.Group_Location);
            }
        }
    }

    //注册广播监听
    private void regTabReceiver() {
        // Each action name comes from a string resource, so senders must broadcast through
        // LocalBroadcastManager using the same resource text.
        IntentFilter tabFilter = new IntentFilter();
        tabFilter.addAction(getResources().getString(R.string.tab_cart_note));
        //切换拾鲜界面
        tabFilter.addAction(getResources().getString(R.string.tab_group_fragment));
        //切换分类界面
        tabFilter.addAction(getResources().getString(R.string.tab_category_fragment));

        tabFilter.addAction(getResources().getString(R.string.tab_fruitclub_fragment));
        //切换购物车界面
        tabFilter.addAction(getResources().getString(R.string.tab_cart_fragment));
        //切换我的界面
        tabFilter.addAction(getResources().getString(R.string.tab_user_fragment));

        tabFilter.addAction(getResources().getString(R.string.tab_car_allcheck));
        tabFilter.addAction(getResources().getString(R.string.tab_car_unallcheck));
        tabFilter.addAction(getResources().getString(R.string.tab_car_loading));//点击购物车加载动画
        tabFilter.addAction(getResources().getString(R.string.tab_car_unloading));//取消

        LocalBroadcastManager.getInstance(mCtx).registerReceiver(tabReceiver, tabFilter);
    }


    /**
     * Local broadcasts arrive on the main thread; each handled action leads to a tab switch, a
     * cart badge refresh or a spinner change, and a spinner change acts only when the visibility
     * actually differs.
     */
    private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = RegUtils.handleNull(intent.getAction());
            if (getResources().getString(R.string.tab_cart_note).equals(action)) {
                setCartNum();
            } else if (getResources().getString(R.string.tab_group_fragment).equals(action)) {
                switchId = R.id.switch_group;
                switchTab();
            } else if (getResources().getString(R.string.tab_category_fragment).equals(action)) {
                switchId = R.id.switch_category;
                switchTab();
            } else if (getResources().getString(R.string.tab_fruitclub_fragment).equals(action)) {
                switchId = R.id.switch_fruitclub;
                switchTab();
            } else if (getResources().getString(R.string.tab_cart_fragment).equals(action)) {
                switchId = R.id.switch_cart;
                switchTab();
            } else if (getResources().getString(R.string.tab_user_fragment).equals(action)) {
                switchId = R.id.switch_user;
                switchTab();
            } else if (getResources().getString(R.string.tab_car_loading).equals(action)) {
                if (progressView.getVisibility() == View.GONE)
                    progressView.setVisibility(View.VISIBLE);
            } else if (getResources().getString(R.string.tab_car_unloading).equals(action)) {
                if (progressView.getVisibility() == View.VISIBLE)
                    progressView.setVisibility(View.GONE);
            }
        }
    };

    private void initView() {
        mContainer = (RelativeLayout) findViewById(R.id.tab_body);
        car = (ImageButton) findViewById(R.id.car);
        categroy = (ImageButton) findViewById(R.id.category);
        group = (ImageButton) findViewById(R.id.group);
        user = (ImageButton) findViewById(R.id.user);
        fruitclub = (ImageButton) findViewById(R.id.fruitclub);
        car_note = (TextView) findViewById(R.id.car_num);

        progressView = (CircularProgressView) findViewById(R.id.progress_view);

        car.setOnClickListener(this);
        categroy.setOnClickListener(this);
        group.setOnClickListener(this);
        user.setOnClickListener(this);
        fruitclub.setOnClickListener(this);
    }

    /**
     * Creates all five fragments at once and adds them to the same container, each tagged with its
     * simple class name; switchTab then only changes visibility, so changing tabs recreates no
     * fragment.
     */
    private void initData() {
        groupFragment = new NewGroupFragment();
        categoryFragment = new CateGoryFragment();
        carFragment = new CarFragment();
        userFragment = new UserFragment();
        fruitclubFragment = new FruitClubFragment();
        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();

        // commitAllowingStateLoss commits without throwing even after state has been saved, but
        // the change may then be lost if the activity is later restored.
        transaction.add(mContainer.getId(), groupFragment, groupFragment.getClass().getSimpleName())
                .add(mContainer.getId(), categoryFragment, categoryFragment.getClass().getSimpleName())
                .add(mContainer.getId(), fruitclubFragment, fruitclubFragment.getClass().getSimpleName())
                .add(mContainer.getId(), carFragment, carFragment.getClass().getSimpleName())
                .add(mContainer.getId(), userFragment, userFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Any tab tap first hides the cart loading spinner, so it does not linger after the user
        // switches tabs.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
        switch (v.getId()) {
            case R.id.group://拾鲜
                switchId = R.id.switch_group;
                switchTab();
                break;
            case R.id.category://分类
                switchId = R.id.switch_category;
                switchTab();
                break;
            case R.id.fruitclub:
                switchId = R.id.switch_fruitclub;
                switchTab();
                break;
            case R.id.car://购物车
                switchId = R.id.switch_cart;
                switchTab();
                break;
            case R.id.user://我的
                switchId = R.id.switch_user;
                switchTab();
                break;
        }
    }

    private void switchTab() {
        // fragmentManager is null only when initData was skipped; once this lookup has run the
        // field is set, so it does not run again.
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
            // The restored fragments are found again under the tags initData gave them.
            groupFragment = (NewGroupFragment) fragmentManager.findFragmentByTag(NewGroupFragment.class.getSimpleName());
            categoryFragment = (CateGoryFragment) fragmentManager.findFragmentByTag(CateGoryFragment.class.getSimpleName());
            fruitclubFragment = (FruitClubFragment) fragmentManager.findFragmentByTag(FruitClubFragment.class.getSimpleName());
            carFragment = (CarFragment) fragmentManager.findFragmentByTag(CarFragment.class.getSimpleName());
            userFragment = (UserFragment) fragmentManager.findFragmentByTag(UserFragment.class.getSimpleName());
        }
        // A new transaction is begun on each switch because a committed FragmentTransaction cannot
        // be committed again.
        transaction = fragmentManager.beginTransaction();

        switch (switchId) {  //hide隐藏包含fragment的rootview，show显示包含fragment的rootview
            // Each case shows one fragment, hides the other four, then selects only the matching
            // button; a switchId that matches no case leaves the screen unchanged and the
            // transaction uncommitted.
            case R.id.switch_group: {
                transaction.show(groupFragment).hide(categoryFragment).hide(fruitclubFragment)
                        .hide(carFragment).hide(userFragment).commitAllowingStateLoss();
                group.setSelected(true);
                categroy.setSelected(false);
                car.setSelected(false);
                user.setSelected(false);
                fruitclub.setSelected(false);
            }
            break;
            case R.id.switch_category: {
                transaction.hide(groupFragment).show(categoryFragment).hide(fruitclubFragment)
                        .hide(carFragment).hide(userFragment).commitAllowingStateLoss();
                group.setSelected(false);
                categroy.setSelected(true);
                car.setSelected(false);
                user.setSelected(false);
                fruitclub.setSelected(false);
            }
            break;
            case R.id.switch_fruitclub: {
                transaction.hide(groupFragment).hide(categoryFragment).show(fruitclubFragment)
                        .hide(carFragment).hide(userFragment).commitAllowingStateLoss();
                group.setSelected(false);
                categroy.setSelected(false);
                car.setSelected(false);
                user.setSelected(false);
                fruitclub.setSelected(true);

            }
            break;
            case R.id.switch_cart: {
                transaction.hide(groupFragment).hide(categoryFragment).hide(fruitclubFragment)
                        .show(carFragment).hide(userFragment).commitAllowingStateLoss();

                group.setSelected(false);
                categroy.setSelected(false);
                car.setSelected(true);
                user.setSelected(false);
                fruitclub.setSelected(false);

            }
            break;
            case R.id.switch_user: {
                transaction.hide(groupFragment).hide(categoryFragment).hide(fruitclubFragment)
                        .hide(carFragment).show(userFragment).commitAllowingStateLoss();

                group.setSelected(false);
                categroy.setSelected(false);
                car.setSelected(false);
                user.setSelected(true);
                fruitclub.setSelected(false);
            }
            break;
        }
    }

    private void setCartNum() {
        // Shared cart map from the application, keyed by fruit with the quantity as value.
        final HashMap<Fruit, Integer> carts = XiandaApplication.getCar();

        // car_note is null until initView has run.
        if (car_note != null) {
            // A null or empty cart hides the badge instead of showing 0.
            if (carts != null && carts.size() > 0) {
                car_note.setVisibility(View.VISIBLE);
                int count = 0;

                Set<Map.Entry<Fruit, Integer>> entrySet = carts.entrySet();//遍历出水果种类与对应数量
                Iterator<Map.Entry<Fruit, Integer>> it = entrySet.iterator();
                Map.Entry<Fruit, Integer> entry;
                while (it.hasNext()) {
                    entry = it.next();
                    // Sums quantities, not kinds: a cart of 2 apples and 3 pears shows 5, not 2.
                    count += entry.getValue();
                }
                car_note.setText(count + "");
            } else
                car_note.setVisibility(View.GONE);
        }

    }
}
