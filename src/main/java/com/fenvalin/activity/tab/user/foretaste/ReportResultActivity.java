/*
 * Shows the result of a foretaste report for the Foretaste passed under "fruit": its image and
 * name, plus a result panel inflated into foretaste_body. Only the status "审核成功" sets the result
 * text, styles the share button and links it to the ShareDialog singleton. When the user shares,
 * ShareDialog calls callBack(t, position), which asks the server to add points and reports the
 * outcome as a toast through addPointsByShareTerminationTask. initView must run before initData
 * because initData writes into the views that initView looks up.
 */
package com.fenvalin.activity.tab.user.foretaste;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.LeaderServ;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Foretaste;
import com.fenvalin.bean.User;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.ShareDialog;
import com.fenvalin.httpEry.Server;

import java.util.HashMap;
import java.util.Map;

/**
 * 试吃报告  查看申请结果-成功
 *
 */
public class ReportResultActivity extends BaseActionBarActivity implements CallBackHandleInterface<ShareDialog.ShareOperate>{

    private ImageView apply_fruit_img_detail;//图标
    private TextView foretaste_fruit_name;//名字
    private Foretaste mFruit;
    private ImageLoader mImageLoader;
    private RelativeLayout.LayoutParams params;
    private ViewGroup reportResult;
    private Button share_acc_point;
    private TextView report_result;
    private User mUser;
    private RelativeLayout body = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Views are looked up on rootView, not the activity, because setContentView is called only
        // at the end of this method.
        View rootView = LayoutInflater.from(mCtx).inflate(R.layout.activity_apply_foretaste, null);
        apply_fruit_img_detail = (ImageView) rootView.findViewById(R.id.apply_fruit_img_detail);
        foretaste_fruit_name = (TextView) rootView.findViewById(R.id.foretaste_fruit_name);
        ImageView foretaste_rule_desc = (ImageView) rootView.findViewById(R.id.foretaste_rule_desc);
        imageLoader.displayImage("http://www.fruitshop.example/dddzt/img/guize.jpg", foretaste_rule_desc);
        body = (RelativeLayout) rootView.findViewById(R.id.foretaste_body);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initBody(body,params);
        setContentView(rootView);
    }

    /**
     * Empties root, then inflates item_report_result into it with the given params and keeps its
     * share button and result text view for initData.
     */
    private void initBody(ViewGroup root,RelativeLayout.LayoutParams params){
        root.removeAllViews();
        this.reportResult = (ViewGroup) LayoutInflater.from(mCtx).inflate(R.layout.item_report_result, null);
        share_acc_point = (Button) reportResult.findViewById(R.id.share_acc_point);
        report_result = (TextView) reportResult.findViewById(R.id.report_result);
        root.addView(reportResult,params);
    }

    /**
     * Assigned when the instance is built, before onCreate, so initView can use it even though
     * mImageLoader is set only later in initData.
     */
    ImageLoader imageLoader = XiandaApplication.Instance.getmImageLoader();
    private void initData() {
        mImageLoader = XiandaApplication.Instance.getmImageLoader();
        // The Foretaste must be Parcelable to travel in the intent; the key matches the extra that
        // MyForetasteActivity sets.
        mFruit = getIntent().getParcelableExtra("fruit");
        if (mFruit != null) {
            mImageLoader.displayImage(mFruit.getImgDetail(), apply_fruit_img_detail);
            foretaste_fruit_name.setText(mFruit.getName());
        } else {
            // With no fruit, the views keep their layout defaults and the status handling below is
            // skipped; mUser is still loaded.
            makeToastContent("没有水果");
            mUser = XiandaApplication.getUser_2();
            return;
        }
        // Only the approved status sets up the share button; for "待审核" and "审核失败" the button has
        // no listener and no new background.
        if(mFruit.getStatus().equals("审核成功")){
            report_result.setText("您的试吃报告已经申请成功");
            share_acc_point.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    Map<String,Object>map = new HashMap<String,Object>();
                    // mUser is read at click time, after the assignment at the end of initData has
                    // run.
                    map.put("userid",mUser.getId());
                    map.put("itemcd",mFruit.getItemcd());
                    // Sets the AddPoint operation, the report share URL and this activity as
                    // callback on the singleton before CreateDialog builds the dialog.
                    ShareDialog.getInstance()
                            .setOperate(ShareDialog.ShareOperate.AddPoint)
                            .setRequestUrl(Constants.URL_NewShare_Report).setCallBackListener(ReportResultActivity.this).getShareBody(map).CreateDialog(mCtx);
                    // CreateDialog clears the body, so it is requested again for this page.
                    ShareDialog.getInstance().getShareBody(map);
                }
            });
            share_acc_point.setBackgroundResource(R.drawable.xianda_shape_button_backgroud);
        }else if(mFruit.getStatus().equals("待审核")){

        }else if(mFruit.getStatus().equals("审核失败")){

        }
        mUser = XiandaApplication.getUser_2();
    }

    private void initEvent() {

    }
    
    /**
     * Receives the add-points result from callBack(t, position) and only shows a success or
     * failure toast.
     */
    private TerminationTask<String> addPointsByShareTerminationTask = new TerminationTask<String>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {
            if(isSuccess){
                makeToastContent("增加积分成功");
            }else{
                makeToastContent("增加积分失败");
            }
        }
    };

    @Override
    protected Server configServ() {
        return new LeaderServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "申请试吃";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    public ShareDialog.ShareOperate callBack(ShareDialog.ShareOperate t) {
        // Returns null for this single-argument variant; this screen acts only in the positional
        // callback.
        return null;
    }

    @Override
    public int callBack(ShareDialog.ShareOperate t, int position) {
        // Whatever the operation or position, it asks the server to add points for this user and
        // item code, and always returns 0.
        mHttpHandler = serv.AddPointsByReport(mCtx,mUser.getId(),mFruit.getItemcd(),addPointsByShareTerminationTask);
        return 0;
    }
}
