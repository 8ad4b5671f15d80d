/*
 * Shows the user's purchase-chance page: a remaining count, step rows whose icons depend on how
 * the user signed in, a list of "register" log records, and invite and buy actions. Every resume
 * shows the spinner and sends the log query and the user-info query. Only a successful user-info
 * reply stores the user and then starts the times query. The times reply's success stores times
 * and calls initData, so initData fills the views only after both user and times are set. Invite
 * opens the ShareDialog singleton at once and fetches share details in the background, handing the
 * body to the dialog when it arrives.
 */
package com.fenvalin.activity.limit;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.SharedPrefsUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.user.BindPhoneActivity;
import com.fenvalin.bean.City;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.bean.TimesBean;
import com.fenvalin.bean.User;
import com.fenvalin.dialog.ShareDialog;
import com.fenvalin.httpEry.Server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChanceActivity extends BaseActionBarActivity implements View.OnClickListener,CallBackHandleInterface<ShareDialog.ShareOperate> {
    private ListView lvmychanceinvite;
    private TextView tvchanceinvite;
    private TextView tvchancebuy;
    private RelativeLayout rlchancebinded;
    private RelativeLayout rlchancephone;
    private TextView tvchancebind;
    private TextView tvchance1;
    private TextView tvchance2;
    private TextView tvchance3;
    private TextView tvmychancemynum;
    private LinearLayout llmychancenums;
    private RelativeLayout rlmychancenum;
    private TextView tvmychancenum;
    private TextView tvmychancenofriend;
    private CircularProgressView cpvchanceloading;
    /**
     * Starts as the intent's "times" extra, possibly null, and is replaced by each successful
     * times reply before initData reads it.
     */
    private TimesBean times;
    private ShareBody sharebody;
    /**
     * Set only by a successful user-info reply; while it is null, initData leaves the phone
     * section alone.
     */
    private User user;
    private RelativeLayout rlmychancenum1;
    private TextView tvmychancenum1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chance);
        initIntent();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests run on every resume, not just on create, so the count, bind state and log list
        // are reloaded after returning from screens such as BindPhoneActivity.
        initThread();
    }

    private void initThread() {
        cpvchanceloading.setVisibility(View.VISIBLE);
        // Asks only for the "register" scope of logs, whereas SeckillLogActivity asks for "all".
        serv.querySeckillLog(mCtx,"register", XiandaApplication.getUser_2().getId(), new MyChanceActivity.SeckillLogTerminationTask());
        serv.getUserInfo(mCtx,XiandaApplication.getUser_2().getId(),userInfoTermination);
    }

    /**
     * Called from the user-info callback, so times are fetched only once user is known; the reply
     * drives initData.
     */
    public void initTimes(){
        // 拉取次数
        serv.queryTimes(getApplicationContext(), XiandaApplication.getUser_2().getId(), new TimesTerminationTask());
    }

    private void initListener() {
        tvmychancemynum.setOnClickListener(this);
        tvchancebind.setOnClickListener(this);
        tvchancebuy.setOnClickListener(this);
        tvchanceinvite.setOnClickListener(this);
    }

    /**
     * The three icons are reset to 1, 2, 3 first because the branches below shift tvchance2 and
     * tvchance3 back to icons 1 and 2 when the phone step is hidden. Without the reset, a later
     * call would keep the shifted icons even after the phone step reappears.
     */
    private void initData() {
        // 填充数据
        setTVDrawable(tvchance1,R.drawable.chance_1);
        setTVDrawable(tvchance2,R.drawable.chance_2);
        setTVDrawable(tvchance3,R.drawable.chance_3);
        // 次数
        if (times != null && "success".equals(times.getStatus())){
            tvmychancenum.setText(times.getData().getTimes());
        }
        // 手机
        if (user != null){
            String loginflag = SharedPrefsUtils.getString("loginflag");
            // With no stored flag, the login type is inferred from the user: a blank phone means
            // "weixin", a stored phone means "phone".
            if (RegUtils.CheckStringToNull(loginflag)){
                if (RegUtils.CheckStringToNull(user.getPhone())){
                    loginflag = "weixin";
                }else {
                    loginflag = "phone";
                }
            }
            // When the phone step is hidden, the remaining steps are renumbered so they read 1, 2,
            // 3 on screen without a gap.
            if ("phone".equals(loginflag)){
                // 手机号注册登录（不弹手机绑定框）
                rlchancephone.setVisibility(View.GONE);
                setTVDrawable(tvchance2,R.drawable.chance_1);
                setTVDrawable(tvchance3,R.drawable.chance_2);
            }else if ("weixin".equals(loginflag)){
                // 微信登录
                rlchancephone.setVisibility(View.VISIBLE);
                // Under weixin login, a blank phone shows the bind button; a stored phone shows
                // the already-bound layout instead.
                if (RegUtils.CheckStringToNull(user.getPhone())){
                    tvchancebind.setVisibility(View.VISIBLE);
                    rlchancebinded.setVisibility(View.GONE);
                }else{
                    tvchancebind.setVisibility(View.GONE);
                    rlchancebinded.setVisibility(View.VISIBLE);
                }
            }else{
                rlchancephone.setVisibility(View.GONE);
                setTVDrawable(tvchance2,R.drawable.chance_1);
                setTVDrawable(tvchance3,R.drawable.chance_2);
            }
        }
    }

    /**
     * Bounds must be set by hand because setCompoundDrawables draws with the drawable's own
     * bounds; here they are 15dp by 50dp converted to pixels, placed on the left.
     */
    private void setTVDrawable(TextView tv, int res) {
        Drawable drawable1 = getResources().getDrawable(res);
        drawable1.setBounds(0,0,DensityUtil.dip2px(this,15),DensityUtil.dip2px(this,50));
        tv.setCompoundDrawables(drawable1,null,null,null);
    }

    private void initView() {
        lvmychanceinvite = (ListView) findViewById(R.id.lv_mychance_invite);
        tvchanceinvite = (TextView) findViewById(R.id.tv_chance_invite);
        tvchancebuy = (TextView) findViewById(R.id.tv_chance_buy);
        rlchancebinded = (RelativeLayout) findViewById(R.id.rl_mychance_binded);
        rlchancephone = (RelativeLayout) findViewById(R.id.rl_mychance_phone);
        tvchancebind = (TextView) findViewById(R.id.tv_chance_bind);
        tvchance1 = (TextView) findViewById(R.id.tv_chance_1);
        tvchance2 = (TextView) findViewById(R.id.tv_chance_2);
        tvchance3 = (TextView) findViewById(R.id.tv_chance_3);
        tvmychancemynum = (TextView) findViewById(R.id.tv_mychance_mynums);
        llmychancenums = (LinearLayout) findViewById(R.id.ll_mychance_nums);
        rlmychancenum1 = (RelativeLayout) findViewById(R.id.rl_mychance_num1);
        tvmychancenum1 = (TextView) findViewById(R.id.tv_mychance_num1);
        rlmychancenum = (RelativeLayout) findViewById(R.id.rl_mychance_num);
        tvmychancenum = (TextView) findViewById(R.id.tv_mychance_num);
        tvmychancenofriend = (TextView) findViewById(R.id.tv_mychance_nofriend);
        cpvchanceloading = (CircularProgressView) findViewById(R.id.cpv_chance_loading);

    }

    private void initIntent() {
        times = (TimesBean) getIntent().getSerializableExtra("times");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_mychance_mynums:
                startActivity(new Intent(mCtx,SeckillLogActivity.class));
                break;
            case R.id.tv_chance_bind:
                startActivity(new Intent(this,BindPhoneActivity.class));
                break;
            case R.id.tv_chance_buy:
                // The buy button sends the tab_group_fragment string as a local broadcast action
                // and sets result code 49588 before finishing. A local receiver registered for
                // that action and the calling activity can then both react.
                LocalBroadcastManager.getInstance(mCtx).sendBroadcast(
                        new Intent(mCtx.getResources()
                                .getString(R.string.tab_group_fragment)));
                setResult(49588);
                finish();
                break;
            case R.id.tv_chance_invite:
                invite();
                break;
            default:break;
        }
    }

    /**
     * The share map falls back to group code "asdf" and city "BJ" when the app-wide group or city
     * is null or its code is blank.
     */
    private void invite() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid",XiandaApplication.getUser_2().getId());
        map.put("type","friendDetail");
        Group group = XiandaApplication.getGroup();
        City city = XiandaApplication.getCity();
        if (group != null && !RegUtils.CheckStringToNull(group.getGroupcd())){
            map.put("groupcd",group.getGroupcd());
        }else {
            map.put("groupcd","asdf");
        }
        if (city!=null && !RegUtils.CheckStringToNull(city.getCitycd())){
            map.put("city",city.getCitycd());
        }else {
            map.put("city","BJ");
        }
        // The dialog opens before the share details arrive; the termination callback later fills
        // in its share body.
        ShareDialog.getInstance().setCallBackListener(this).getShareBody(map).CreateDialog(mCtx);
        // Here the fallback applies only when the group or city object is null, not when its code
        // is blank; the returned handle is kept in mHttpHandler.
        mHttpHandler = serv.shareDetails(mCtx,group != null ? group.getGroupcd() : "asdf","", "friendDetail", city != null ? city.getCitycd() : "BJ",termination);
    }
    /**
     * On success, the share body is stored and passed to the ShareDialog singleton opened by
     * invite; on failure, only a toast is shown.
     */
    private TerminationTask<ShareBody> termination = new TerminationTask<ShareBody>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<ShareBody> data) {
            if (isSuccess) {
                sharebody = data.getDataResult();
                ShareDialog.getInstance().setShareBody(sharebody);
            } else {
                ToastUtils.showShortToast(MyChanceActivity.this,"数据请求失败");
            }
        }
    };
    /**
     * The spinner is hidden whatever the outcome, but only a DTD_SUCCESS reply stores the user and
     * chains the times query. A failure leaves the count and phone sections unfilled.
     */
    private TerminationTask<User> userInfoTermination = new TerminationTask<User>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<User> data) {
            cpvchanceloading.setVisibility(View.GONE);
            if (isSuccess && DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
                user = data.getDataResult();
                initTimes();
            }
        }
    };

    @Override
    protected Server configServ() {
        return new limitServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "我的抢购机会";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    //分享回调
    @Override
    public int callBack(ShareDialog.ShareOperate shareOperate,int position) {
        return 0;
    }

    @Override
    public ShareDialog.ShareOperate callBack(ShareDialog.ShareOperate shareOperate) {
        return null;
    }

    /**
     * 初始化listview
     * @param seckillLog
     */
    private void initLv(SeckillLogBean seckillLog) {
        List<SeckillLogBean.DataBean> data = seckillLog.getData();

        if (data == null || data.size()<=0){
            lvmychanceinvite.setVisibility(View.GONE);
            tvmychancenofriend.setVisibility(View.VISIBLE);
        }else{
            if (data.get(0) == null){
                lvmychanceinvite.setVisibility(View.GONE);
                tvmychancenofriend.setVisibility(View.VISIBLE);
            }else{
                lvmychanceinvite.setVisibility(View.VISIBLE);
                tvmychancenofriend.setVisibility(View.GONE);
                SeckillLogAdapter seckillLogAdapter = new SeckillLogAdapter(this, seckillLog);
                lvmychanceinvite.setAdapter(seckillLogAdapter);
            }

        }
    }
    /**
     * 处理抢购log请求
     */
    private class SeckillLogTerminationTask implements TerminationTask<SeckillLogBean>{

        /**
         * Unlike the user-info callback, this one leaves the spinner alone. A success with a null
         * bean or a null list leaves the list views unchanged.
         */
        @Override
        public void onTermination(boolean isSuccess, DataResult<SeckillLogBean> data) {
            if (isSuccess){
                SeckillLogBean seckillLog = data.getDataResult();
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())){
                    if (seckillLog != null && seckillLog.getData() != null) {
                        initLv(seckillLog);
                    }
                }else{
                    ToastUtils.showShortToast(MyChanceActivity.this,data.getMsg());
                }
            }else{
                ToastUtils.showShortToast(MyChanceActivity.this,"数据请求失败");
            }
        }
    }
    /**
     * 处理次数请求
     */
    class TimesTerminationTask implements TerminationTask<TimesBean>{

        /**
         * Only a DTD_SUCCESS reply with non-null data replaces times and refreshes the views; a
         * failed status shows the server's message as a toast.
         */
        @Override
        public void onTermination(boolean isSuccess, DataResult<TimesBean> data) {
            if (isSuccess){
                TimesBean timesBean = data.getDataResult();
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())){
                    if (timesBean != null && timesBean.getData() != null) {
                        times = timesBean;
                        initData();
                    }
                }else{
                    ToastUtils.showShortToast(MyChanceActivity.this,data.getMsg());
                }
            }else{
                ToastUtils.showShortToast(MyChanceActivity.this,"数据请求失败");
            }
        }
    }
}
