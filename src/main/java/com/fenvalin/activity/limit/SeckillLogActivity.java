/*
 * Lists every seckill log record (the "all" scope) for the current user and offers an invite
 * button that opens the share dialog. onCreate binds the views and queries the log once, showing
 * the spinner until the reply arrives. A successful reply fills the list through
 * SeckillLogAllAdapter, or shows the no-friend layout when there are no records. Invite builds the
 * share parameters with fallback codes, opens the ShareDialog singleton and requests share
 * details, whose reply is handed to the dialog.
 */
package com.fenvalin.activity.limit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.City;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.dialog.ShareDialog;
import com.fenvalin.httpEry.Server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeckillLogActivity extends BaseActionBarActivity implements View.OnClickListener,CallBackHandleInterface<ShareDialog.ShareOperate> {
    private ListView lvLog;
    private Button btnInvite;
    private RelativeLayout rlNofriend;
    private CircularProgressView cpv;
    private ShareBody sharebody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_log);

        initView();

        initListener();

        // The query runs only in onCreate, so unlike MyChanceActivity the list is not reloaded on
        // resume.
        initThread();
    }

    private void initListener() {
        btnInvite.setOnClickListener(this);
    }

    private void initThread() {
        cpv.setVisibility(View.VISIBLE);
        serv.querySeckillLog(mCtx,"all", XiandaApplication.getUser_2().getId(), new SeckillLogActivity.SeckillLogTerminationTask());
    }

    private void initView() {
        lvLog = (ListView) findViewById(R.id.lv_sec_lv);
        btnInvite = (Button) findViewById(R.id.btn_sec_invite);
        rlNofriend = (RelativeLayout) findViewById(R.id.rl_sec_nofriend);
        cpv = (CircularProgressView) findViewById(R.id.cpv_log_loading);
    }

    @Override
    protected Server configServ() {
        return new limitServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "获取结果";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sec_invite:
                invite();
                break;
            default:break;
        }
    }
    /**
     * 初始化listview
     * @param seckillLog
     */
    private void initLv(SeckillLogBean seckillLog) {
        List<SeckillLogBean.DataBean> data = seckillLog.getData();

        if (data == null || data.size()<=0){
            lvLog.setVisibility(View.GONE);
            rlNofriend.setVisibility(View.VISIBLE);
        }else{
            if (data.get(0) == null){
                lvLog.setVisibility(View.GONE);
                rlNofriend.setVisibility(View.VISIBLE);
            }else{
                lvLog.setVisibility(View.VISIBLE);
                rlNofriend.setVisibility(View.GONE);
                // 初始化lv
                SeckillLogAllAdapter seckillLogAdapter = new SeckillLogAllAdapter(this,seckillLog);
                lvLog.setAdapter(seckillLogAdapter);
            }
        }
    }

    /**
     * Falls back to group code "asdf" and city "BJ" when the app-wide group or city is null or its
     * code is blank.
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
        ShareDialog.getInstance().setCallBackListener(this).getShareBody(map).CreateDialog(mCtx);
        // This request falls back only when the object is null, so a blank code is sent as it is;
        // the handle is kept in mHttpHandler.
        mHttpHandler = serv.shareDetails(mCtx,group != null ? group.getGroupcd() : "asdf","", "friendDetail", city != null ? city.getCitycd() : "BJ",termination);
    }
    private TerminationTask<ShareBody> termination = new TerminationTask<ShareBody>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<ShareBody> data) {
            // Failure returns early with a toast, so the dialog keeps whatever share body it
            // already had.
            if (!isSuccess) {
                ToastUtils.showShortToast(SeckillLogActivity.this,"数据请求失败");
                return;
            }
            sharebody = data.getDataResult();
            ShareDialog.getInstance().setShareBody(sharebody);
        }
    };

    @Override
    public int callBack(ShareDialog.ShareOperate shareOperate,int position) {
        return 0;
    }

    @Override
    public ShareDialog.ShareOperate callBack(ShareDialog.ShareOperate shareOperate) {
        return null;
    }

    /**
     * 处理请求
     */
    private class SeckillLogTerminationTask implements TerminationTask<SeckillLogBean> {

        @Override
        public void onTermination(boolean isSuccess, DataResult<SeckillLogBean> data) {
            // The spinner is hidden before any branch, so it also disappears on failure.
            cpv.setVisibility(View.GONE);
            if (isSuccess){
                SeckillLogBean seckillLog = data.getDataResult();
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())){
                    // A success with a null bean or a null list leaves both the list and the
                    // no-friend layout as the layout file set them.
                    if (seckillLog != null && seckillLog.getData() != null) {
                        initLv(seckillLog);
                    }
                }else{
                    ToastUtils.showShortToast(SeckillLogActivity.this,data.getMsg());
                }
            }else{
                ToastUtils.showShortToast(SeckillLogActivity.this,"数据请求失败");
            }
        }
    }
}
