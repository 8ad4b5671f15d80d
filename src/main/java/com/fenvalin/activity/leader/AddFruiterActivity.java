/*
 * Shows the group's member count as four animated digits and offers sharing, a customer-service
 * call and back navigation. initData reads the group from XiandaApplication, splits the count into
 * units, tens, hundreds and thousands, and puts one EffectView into each RelativeLayout slot.
 * mGroup is kept for the share request. Clicks on the share, service and back views all go through
 * onClick, which builds the share parameters, sends a service broadcast or finishes.
 */
package com.fenvalin.activity.leader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.BaseActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Group;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.ShareDialog;
import com.fenvalin.httpEry.Server;
import com.sydaria.view.effect.EffectUtil;
import com.sydaria.view.effect.view.EffectView;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc 加入百位股东
 */
public class AddFruiterActivity extends BaseActivity implements View.OnClickListener,CallBackHandleInterface<ShareDialog.ShareOperate>{
    View back, share;
    private RelativeLayout unit_num,decade_num,hundred_num,thousand_num;
    private TextView friuter_waiter;
    
    /**
     * Set in initData and read by onClick for its groupcd, so initData must run before any click
     * listener is attached.
     */
    private Group mGroup;
    
    /**
     *当Activity被初次创建的时候会调用此方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fruiter);
        // The order matters: views must be found before initData fills them and before initEvent
        // attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
    	unit_num = (RelativeLayout) findViewById(R.id.unit_num);
		decade_num = (RelativeLayout) findViewById(R.id.decade_num);
		hundred_num = (RelativeLayout) findViewById(R.id.hundred_num);
		thousand_num = (RelativeLayout) findViewById(R.id.thousand_num);
		friuter_waiter = (TextView) findViewById(R.id.friuter_waiter);
		back = findViewById(R.id.back);
		share = findViewById(R.id.share_friend);
    }

    private void initData() {
    	mGroup = XiandaApplication.getGroup();
    	
    	// Stays 0 when the count is blank or fails the number check, and all four slots then show
    	// 0.
    	int num = 0;
    	if (!RegUtils.CheckStringToNull(mGroup.getNums()) 
    			&& RegUtils.MatchNum(mGroup.getNums())) {
    		
    		num = Integer.parseInt(mGroup.getNums());
    		
		}
    	
    	// Each slot gets one digit by division and modulo; for 1234 the slots show unit 4, tens 3,
    	// hundreds 2 and thousands 1. Counts of 10000 or more lose their higher digits, so 12345
    	// shows 2345. The text size is 13dp converted to pixels.
    	EffectView unit = EffectUtil.fillTexts(mCtx,
				EffectView.ANI_UP, DensityUtil.dip2px(mCtx, 13),
				0xffa6a6a6, new String[] { num%10+"" });

    	EffectView decade = EffectUtil.fillTexts(mCtx,
				EffectView.ANI_UP, DensityUtil.dip2px(mCtx, 13),
				0xffa6a6a6, new String[] {(num/10)%10+"" });

    	EffectView hundred = EffectUtil.fillTexts(mCtx,
				EffectView.ANI_UP, DensityUtil.dip2px(mCtx, 13),
				0xffa6a6a6, new String[] {(num/100)%10+"" });

    	EffectView thousand = EffectUtil.fillTexts(mCtx,
				EffectView.ANI_UP, DensityUtil.dip2px(mCtx, 13),
				0xffa6a6a6, new String[] {(num/1000)%10 +"" });
    	
		// All four animations last 1000 ms and are started together, before the views are attached
		// to their slots.
		unit.setDuration(1000);
		decade.setDuration(1000);
		hundred.setDuration(1000);
		thousand.setDuration(1000);
		
		unit.start();
		decade.start();
		hundred.start();
		thousand.start();
		
		// Each EffectView fills its slot completely.
		unit_num.addView(unit, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		decade_num.addView(decade, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		hundred_num.addView(hundred, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		thousand_num.addView(thousand, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * When the task finishes, the returned string is shown as a toast; isSuccess is not checked.
     */
    private TerminationTask<String> sendHongbaoTerminationTask = new TerminationTask<String>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {
            makeToastContent(data.getDataResult());
        }
    };

    
    private void initEvent() {
        share.setOnClickListener(this);
        back.setOnClickListener(this);
        friuter_waiter.setOnClickListener(this);
    }

    @Override
    protected Server configServ() {
        LeaderServ serv = new LeaderServ();
        return serv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_friend: {

                // The share parameters are the current user's id and the group code; the user from
                // getUser_2 must be present.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid", XiandaApplication.getUser_2().getId());
                params.put("groupcd", mGroup.getGroupcd());
                
                // The ShareDialog singleton is set up for the AddHongbao operation with the
                // fruiter share URL and reports back to this activity. The dialog is created
                // before getShareBody fetches the share content on the same instance.
                ShareDialog.getInstance()
                        .setOperate(ShareDialog.ShareOperate.AddHongbao)
                        .setRequestUrl(Constants.URL_NewShare_Fruiter)
                        .setCallBackListener(this)
                        .CreateDialog(mCtx);
                ShareDialog.getInstance().getShareBody(params,"true");
                break;
            }
            
            case R.id.friuter_waiter: 
            	
            	// This is a plain system broadcast whose action is the tel_custom_service_receiver
            	// string, so any receiver registered for that action handles the call.
            	sendBroadcast(new Intent(getResources().getString(R.string.tel_custom_service_receiver)));
            	
            	break;
            	
            case R.id.back:
            	finish();
            	break;
            	
            default:break;
        }
    }

	/**
	 * Both callback methods ignore the operation and return null or 0.
	 */
	@Override
	public ShareDialog.ShareOperate callBack(ShareDialog.ShareOperate t) {
		return null;
	}

	@Override
	public int callBack(ShareDialog.ShareOperate t, int position) {
		return 0;
	}
}
