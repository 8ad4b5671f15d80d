/*
 * Personal-centre screen. It shows a login prompt while XiandaApplication's user has no id.
 * Otherwise it fetches the user's info through serv and fills the screen in initData once
 * userInfoTermination receives it. Which of phone and WeChat the user has bound decides the bind
 * hint. A WeChat login success, arriving as a local broadcast while that hint is visible, sends a
 * bind request. A bind reply of type "0" opens MergeDialog, whose confirmation calls
 * callBack(Boolean) to merge the accounts. Every successful bind or merge re-fetches user info.
 * The loginReceiver registration made in initView is undone in onDestroy.
 */
package com.fenvalin.activity.tab.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.BaseFragment;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.FastBlur;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.user.balance.MyBalanceActivity;
import com.fenvalin.activity.tab.user.point.MyPointsActivity;
import com.fenvalin.activity.tab.user.settting.SettingActivity;
import com.fenvalin.activity.tab.user.settting.VipRuleActivity;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.User;
import com.fenvalin.dialog.MergeDialog;
import com.fenvalin.httpEry.Server;
import com.fenvalin.pay.WXTask;
import com.sydaria.view.CustomScrollView;
import com.sydaria.view.RoundImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type User fragment.
 */

public class UserFragment extends BaseFragment implements View.OnClickListener, CallBackHandleInterface<Boolean> {


    /**
     * 我的订单
     */
    private View my_order_icon;
    private EditText login_name;

    /**
     * 我的余额
     */
    private View my_account;
    /**
     * 我的红包
     */
    private View my_hongbao_icon;
    /**
     * 我的积分
     */
    private View my_point_icon;
    /**
     * 后台客服
     */
    private View my_back_server_icon;
    /**
     * 我的试吃
     */
    private View my_test_eat_icon;

    private View setting;

    private TextView user_phone;
    private EditText login_password;
    private TextView usercoin;
    private TextView vip_level;
    private TextView user_name;
    private RoundImageView user_icon;
    private RelativeLayout user_icon_background;
    private LinearLayout user_include_ll;
    private CustomScrollView user_scroll;
    private TextView bind_what;
    private TextView null_title;
    private TextView search_group_btn;
    private EditText wx_login_name;
    private ImageView bind_icon;
    private LinearLayout bind_phone_hint;
    private TextView hint_search_text;
    private ImageView bind_phone_icon;
    private TextView user_hint;
    private View rule_desc;
    /**
     * Code delivered in the "wxcode" extra of the WeChat-success broadcast, forwarded to
     * bindeachother.
     */
    private String wxcode;
    /**
     * Set from the "data" field of every successful bind reply. It is read later by
     * callBack(Boolean) when the user confirms a merge.
     */
    private String newunicode;
    private String loginphone;

    @Override
    protected Server configServ() {
        return new LoginServ();
    }

    /**
     * Login state is re-checked on every resume, so returning from LoginActivity switches from the
     * prompt to the user view. In the logged-in branch, initData runs only later, from
     * userInfoTermination.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only an exact null id counts as logged out here, whereas checkLogin also uses
        // RegUtils.CheckStringToNull on the id.
        if (XiandaApplication.getUser_2().getId() == null) {
            user_include_ll.setVisibility(View.VISIBLE);
            // INVISIBLE, not GONE, so the scroll view keeps its layout space while the prompt is
            // shown.
            user_scroll.setVisibility(View.INVISIBLE);
            null_title.setText("我的");
            null_title.setClickable(false);
            setting.setClickable(false);
            search_group_btn.setText("立即登录");
            hint_search_text.setText("只有登录后\n才能查看个人中心");
            search_group_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            });

        } else {
            setting.setClickable(true);
            user_scroll.setVisibility(View.VISIBLE);
            user_include_ll.setVisibility(View.GONE);
            user = XiandaApplication.getUser_2();
            // When both phone and WeChat are bound, the bind hints are hidden at once, before the
            // user-info reply arrives.
            if (!RegUtils.CheckStringToNull(user.getPhone()) && !RegUtils.CheckStringToNull(user.getWxunionid())) {
                bind_phone_hint.setVisibility(View.GONE);
                user_hint.setVisibility(View.GONE);
                bind_icon.setVisibility(View.GONE);
            }
            // mHttpHandler is overwritten by each request made in this class, so it only ever
            // holds the latest one.
            mHttpHandler = serv.getUserInfo(mContext, user.getId(), userInfoTermination);

        }
    }

    /**
     * Assigned in onResume and in userInfoTermination. Until one of them runs it is null, and
     * initData and checkLogin read it.
     */
    private User user;
    /**
     * The two WeChat login result action names, filled from string resources in initView.
     */
    private String[] receiver = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not applied.
        return inflater.inflate(R.layout.fragment_personal_center, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);


        // Views must be looked up before the branches below touch them, since every view field is
        // null until initView runs.
        initView(view);
        // Mirrors onResume, which runs after this anyway. Only onResume's logged-in branch starts
        // the user-info request.
        if (XiandaApplication.getUser_2().getId() == null) {
            setting.setClickable(false);
            user_include_ll.setVisibility(View.VISIBLE);
            user_scroll.setVisibility(View.INVISIBLE);
            null_title.setText("我的");
            search_group_btn.setText("立即登录");
            hint_search_text.setText("只有登陆后\n才能查看个人中心");
            search_group_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            });

        } else {
            Log.i("TAG", "登录方式：" + XiandaApplication.getUser_2().getWxunionid());
            user_scroll.setVisibility(View.VISIBLE);
            user_include_ll.setVisibility(View.GONE);
            setting.setClickable(true);

        }
        initEvent();
        initThread();


    }


    /**
     * Init view.
     *
     * @param view the view
     */
    private void initView(View view) {
        // loginReceiver compares incoming actions against these same two resource strings.
        receiver = new String[]{getResources().getString(R.string.user_login_wx_success_receiver),
                getResources().getString(R.string.user_login_wx_failure_receiver)};
        IntentFilter filter = new IntentFilter();
        for (String anOll : receiver) {
            filter.addAction(anOll);
        }
        filter.setPriority(99);
        Log.i("TAG", "注册广播");
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // reach loginReceiver. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(loginReceiver, filter);

        login_name = (EditText) view.findViewById(R.id.login_name);
        wx_login_name = (EditText) view.findViewById(R.id.wx_login_name);
        login_password = (EditText) view.findViewById(R.id.user_login_password);
        bind_phone_hint = (LinearLayout) view.findViewById(R.id.bind_phone_hint);
        bind_icon = (ImageView) view.findViewById(R.id.bind_icon);
        bind_what = (TextView) view.findViewById(R.id.bind_what);
        user_hint = (TextView) view.findViewById(R.id.user_hint);
        user_icon_background = (RelativeLayout) view.findViewById(R.id.user_icon_background);
        null_title = (TextView) view.findViewById(R.id.null_title);//未登录时标头
        search_group_btn = (TextView) view.findViewById(R.id.search_group_btn);//未登录时，登录按钮
        hint_search_text = (TextView) view.findViewById(R.id.hint_search_text);//未登录时提示文字
        user_scroll = (CustomScrollView) view.findViewById(R.id.user_scroll);
        bind_phone_hint.setClickable(false);//不可点击
        bind_phone_icon = (ImageView) view.findViewById(R.id.bind_phone_icon);

        // Makes the header background square with side screenSizeWidth; for example, a width of
        // 1080 gives 1080 by 1080.
        LinearLayout.LayoutParams vgp = new LinearLayout.LayoutParams(screenSizeWidth, screenSizeWidth);
        user_icon_background.setLayoutParams(vgp);

        user_include_ll = (LinearLayout) view.findViewById(R.id.user_include_ll);
        /**
         * 我的订单
         */
        my_order_icon = view.findViewById(R.id.my_order_icon);
        /**
         * 我的余额
         */
        my_account = view.findViewById(R.id.my_account);
        /**
         * 我的红包
         */
        my_hongbao_icon = view.findViewById(R.id.my_hongbao_icon);
        /**
         * 我的积分
         */
        my_point_icon = view.findViewById(R.id.my_point_icon);

        setting = view.findViewById(R.id.setting);
        // my_account gets its listener here, while the other entries get theirs in initEvent.
        my_account.setOnClickListener(this);
        usercoin = (TextView) view.findViewById(R.id.usercoin);
        user_name = (TextView) view.findViewById(R.id.user_name);
        rule_desc = view.findViewById(R.id.rule_desc);
        vip_level = (TextView) view.findViewById(R.id.vip_level);
        user_icon = (RoundImageView) view.findViewById(R.id.user_icon);
        user_phone = (TextView) view.findViewById(R.id.user_phone);

    }

    private void initThread() {
    }

    /**
     * Fills the logged-in view from user, so user must already be set. It is called only from
     * userInfoTermination after assigning it.
     */
    private void initData() {
        // Only the visibility depends on the check. The text is set either way, so an empty
        // balance leaves hidden text behind.
        if (RegUtils.CheckStringToNull(user.getMoney())) {
            usercoin.setVisibility(View.INVISIBLE);
        } else {
            usercoin.setVisibility(View.VISIBLE);
        }
        usercoin.setText("余额:￥" + user.getMoney());
        vip_level.setText(user.getGrade());
        //手机号和微信都已绑定，显示用户名和手机号
        if (!RegUtils.CheckStringToNull(user.getPhone()) && !RegUtils.CheckStringToNull(user.getWxunionid())) {
            user_name.setText(RegUtils.handleNull(user.getUsername()));
            user_phone.setVisibility(View.VISIBLE);
            user_phone.setText(RegUtils.handleNull(user.getPhone()));
            bind_phone_hint.setVisibility(View.GONE);
            user_hint.setVisibility(View.GONE);
            bind_icon.setVisibility(View.GONE);
            bind_phone_icon.setVisibility(View.GONE);


        }
        //只绑定手机号，用户名显示手机号，提示绑定微信
        if (!RegUtils.CheckStringToNull(user.getPhone()) && RegUtils.CheckStringToNull(user.getWxunionid())) {
            bind_phone_hint.setVisibility(View.VISIBLE);
            user_name.setText(user.getPhone());
            user_phone.setVisibility(View.GONE);
            user_hint.setVisibility(View.VISIBLE);
            bind_icon.setVisibility(View.VISIBLE);
            bind_what.setText("绑定微信号");
            bind_phone_icon.setVisibility(View.GONE);
            bind_phone_hint.setClickable(true);
            bind_phone_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the WeChat login starts here. The bind request is sent by loginReceiver
                    // when a success broadcast arrives while bind_phone_hint is shown.
                    new WXTask(getActivity()).startLogin();
                }
            });

            //只绑定微信，显示用户名，提示绑定手机号
        } else if (RegUtils.CheckStringToNull(user.getPhone()) && !RegUtils.CheckStringToNull(user.getWxunionid())) {
            bind_phone_hint.setVisibility(View.VISIBLE);
            bind_what.setText("绑定手机号");
            user_name.setText(user.getUsername());
            user_phone.setVisibility(View.GONE);
            bind_phone_hint.setVisibility(View.VISIBLE);
            bind_icon.setVisibility(View.GONE);
            bind_phone_icon.setVisibility(View.VISIBLE);
            bind_phone_hint.setClickable(true);
            user_hint.setVisibility(View.VISIBLE);
            bind_phone_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                }
            });
        }
        // With no avatar URL, one of the bundled asset images in imgs is used for both the icon
        // and the blurred background.
        if (RegUtils.CheckStringToNull(user.getImgUrl())) {
            // 没有头像时随机使用一张本地图片
            Random random = new Random();
            // nextInt(imgs.length) yields 0 to 5 for the six names, so index is always in range.
            final int index = random.nextInt(imgs.length);
            String imgname = imgs[index];
            InputStream ips = null;
            try {
                ips = getResources().getAssets().open(imgname);

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first pass only reads the image size into opt.outWidth and opt.outHeight. It
                // consumes the stream, so the asset is reopened on the next lines.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(ips, null, opt);
                ips.close();
                ips = getResources().getAssets().open(imgname);
                int outWidth = opt.outWidth;
                int outHeight = opt.outHeight;
                int targetSize = 115;
                if (outWidth * outHeight > targetSize * targetSize) {
                    int be = (outWidth * outHeight) / (targetSize * targetSize);
                    if (outWidth * outHeight % (targetSize * targetSize) > 5) {
                        be++;
                    }
                }
                // With the bounds-only flag cleared, the same options now decode the full bitmap,
                // which goes to user_icon.
                opt.inJustDecodeBounds = false;
                user_icon.setImageBitmap(BitmapFactory.decodeStream(ips, null, opt));
                ips.close();
                // A third stream yields a separate bitmap for the blur. It can be recycled
                // afterwards without touching the one shown in user_icon.
                ips = getResources().getAssets().open(imgname);

                Bitmap bp = BitmapFactory.decodeStream(ips, null, opt);
                FastBlur.blur(mContext, bp, user_icon_background, 100f);
                // Recycled right after blurring, so FastBlur.blur must be finished with bp by the
                // time it returns.
                if (bp != null && !bp.isRecycled()) {
                    bp.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // If the asset cannot be opened or read, a fixed drawable URI is loaded through
                // the image loader. It is set as the icon and, unblurred, as the background.
                mImageLoader.displayImage("drawable://2130838234", user_icon);
                mImageLoader.loadImage("drawable://2130838234", new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        user_icon_background.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    }
                });
            } finally {
                // The stream opened last in the try block is closed only here. The null check
                // covers a failure on the very first open.
                if (ips != null) {
                    try {
                        ips.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            // displayImage fills the icon, while the separate loadImage call obtains a bitmap for
            // the background blur, here with radius 13 instead of 100.
            mImageLoader.displayImage(user.getImgUrl(), user_icon);
            mImageLoader.loadImage(user.getImgUrl(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    FastBlur.blur(mContext, loadedImage, user_icon_background,
                            13f);
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                        loadedImage.recycle();
                    }
                }
            });
        }

    }


    /**
     * Init event.
     */
    private void initEvent() {
        my_hongbao_icon.setOnClickListener(this);
        my_order_icon.setOnClickListener(this);
        my_point_icon.setOnClickListener(this);
        setting.setOnClickListener(this);
        user_icon.setOnClickListener(this);
        rule_desc.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Settings is handled before the switch and opens without the checkLogin guard.
        if (v.getId() == R.id.setting) {
            startActivity(new Intent(mContext, SettingActivity.class));

        } else {

            switch (v.getId()) {
                case R.id.user_icon:
                    // The only effect here is checkLogin's redirect to LoginActivity when the id
                    // is empty.
                    if (!checkLogin()) {


                    }

                    break;
                case R.id.rule_desc:
                    startActivity(new Intent(mContext, VipRuleActivity.class));
                    break;
                case R.id.my_order_icon:
                    //历史订单
                    if (checkLogin()) {

                        new IntentUtils().GoHisOrder(mContext);
                    }

                    break;
                // The balance screen opens without a login check, unlike orders, red packets and
                // points.
                case R.id.my_account:
                    //我的余额
                    startActivity(new Intent(mContext, MyBalanceActivity.class));
                    break;
                case R.id.my_hongbao_icon:
                    //我的红包
                    if (checkLogin()) {

                        new IntentUtils().GoHongbao(mContext, 0);
                    }

                    break;
                case R.id.my_point_icon:
                    //我的积分
                    if (checkLogin()) {

                        startActivity(new Intent(mContext, MyPointsActivity.class));
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * An id that RegUtils.CheckStringToNull treats as empty counts as logged out. In that case
     * LoginActivity is started and false returned, so callers just skip their action.
     */
    private boolean checkLogin() {
        boolean checkLogin;
        if (RegUtils.CheckStringToNull(user.getId())) {
            startActivity(new Intent(mContext, LoginActivity.class));
            checkLogin = false;
        } else {
            checkLogin = true;
        }
        return checkLogin;
    }


    //-------------------------------------任务------------------------------------------------

    /**
     * 获取用户信息
     */
    private TerminationTask<User> userInfoTermination = new TerminationTask<User>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<User> data) {
            if (isSuccess && DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
                // The fresh user is stored application-wide as well as in the field, so later
                // checks and requests use the updated data.
                XiandaApplication.setUser(data.getDataResult());
                user = data.getDataResult();
                initData();
            }
        }
    };
    /**
     * 加载用户信息信息
     */
    private TerminationTask<User> loginTermination = new TerminationTask<User>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<User> data) {

            if (isSuccess) {
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data
                        .getmStat())) {
                    makeToastContent("登录成功!");
                    user.setId(null);
                    User tempUser = data.getDataResult();

                    /**
                     * 登录广播
                     */
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            new Intent("RESUME"));

                    Log.i("TAG", "huoqu weixin:" + tempUser.getWxunionid());
                    mHttpHandler = serv.getUserInfo(mContext, tempUser.getId(),
                            userInfoTermination);
                } else {
                    makeToastContent(data.getMsg());

                }


            } else {
                makeToastContent("登录失败!");
                login_password.setText("");
                wx_login_name.setText("");
                wx_login_name.requestFocus();
            }


        }
    };

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is passed through RegUtils.handleNull before it is compared with the two
            // resource strings.
            String action = RegUtils.handleNull(intent.getAction());
            LogUtils.e(TAG, action);
            if (getResources().getString(R.string.user_login_wx_success_receiver).equals(action)) {
                wxcode = intent.getStringExtra("wxcode");
                //验证wxcode是否为空，不为空才提交
                if (!RegUtils.CheckStringToNull(wxcode)) {
                    //判断当前绑定hint是否显示状态 (因为微信和手机号是互斥的，所以以此功能)

                    if (bind_phone_hint.isShown()) {
                        mHttpHandler = serv.bindeachother(mContext, null, wxcode, null, XiandaApplication.getUser_2().getId(), bindtermination);
                    }

                }
            } else if (getResources().getString(R.string.user_login_wx_failure_receiver).equals(action)) {
                // A failed WeChat login is reported only while the bind hint is visible.
                if (bind_phone_hint.isShown()) {
                    makeToastContent("微信登录失败");

                }
            }
        }
    };


    /**
     * A successful reply's data is itself a JSON string with "type" and "data". Type "0" means the
     * WeChat account must be merged with this one, and "1" means it was bound directly. An
     * isSuccess of false gets no feedback at all.
     */
    private TerminationTask<String> bindtermination = new TerminationTask<String>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {

            if (isSuccess) {
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {
                    String msg = data.getDataResult();
                    try {
                        JSONObject object = new JSONObject(msg);
                        String type = object.getString("type");
                        // Kept for both types, so that callBack(Boolean) can send it to toMerge if
                        // the user confirms the dialog.
                        newunicode = object.getString("data");
                        if ("0".equals(type)) {

                            /**
                             * 合并微信与手机账户
                             */
                            MergeDialog.getInstance().CreateDialog(mContext, UserFragment.this);
                        }
                        if ("1".equals(type)) {
                            /**
                             * 捆绑成功
                             */
                            makeToastContent("绑定成功！");
                            // The user info is re-fetched so that initData redraws the screen with
                            // the new binding.
                            mHttpHandler = serv.getUserInfo(mContext, user.getId(),
                                    userInfoTermination);
                            bind_phone_hint.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // A malformed inner JSON only logs. No toast is shown and newunicode may
                        // have been left unchanged.
                        e.printStackTrace();
                    }


                } else if (DataResult.DataStatus.DTD_FAILED.equals(
                        data.getmStat())) {
                    // For DTD_FAILED the server's "data" text is shown as the message.
                    makeToastContent(RegUtils.handleNull(data.getDataResult()));

                } else {
                    makeToastContent("绑定失败");


                }

            }
        }
    };


    /**
     * 绑定合并微信终止类
     */
    private TerminationTask<String> tomergewxTeminaiton = new TerminationTask<String>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {

            if (isSuccess) {
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {
                    makeToastContent("合并成功！");
                    bind_phone_hint.setVisibility(View.GONE);
                    user_hint.setVisibility(View.GONE);
                    MergeDialog.getInstance().disMiss();
                    mHttpHandler = serv.getUserInfo(mContext, user.getId(),
                            userInfoTermination);
                } else {
                    if (!RegUtils.CheckStringToNull(data.getDataResult())) {

                        makeToastContent(data.getDataResult());
                    } else {
                        makeToastContent("合并失败！");
                    }
                }
            } else {
                makeToastContent("请求失败");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView. Without it, the receiver would stay registered
        // after the fragment is gone.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(loginReceiver);
    }

    @Override
    public int callBack(Boolean aBoolean, int position) {
        return 0;
    }

    @Override
    public Boolean callBack(Boolean aBoolean) {

        mHttpHandler = serv.toMerge(mContext, user.getId(), newunicode, null, tomergewxTeminaiton);
        return null;
    }

    /**
     * Asset file names picked from at random in initData when the user has no avatar URL.
     */
    String[] imgs = new String[]{"16.jpg", "20.jpg", "21.jpg", "22.jpg", "23.jpg", "24.jpg"};
}
