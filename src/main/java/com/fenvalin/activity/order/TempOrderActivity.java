/*
 * Shows a submitted order that is waiting for payment and lets the user pay it again. onCreate
 * takes the order id from OrderBuilder's creator, and initThread asks the server for that order
 * through achiTempOrder. termination hands the result to setData, which fills the views and lays
 * out one image cell per fruit. While the status is not the 支付成功 text, setData also schedules
 * another request on mHandler. The order_now button sends the pay type back through
 * reCodeOrderServ, and repayTermination starts the matching payment task; onDestroy cancels the
 * latest request and any pending poll.
 */
package com.fenvalin.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.CartUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.MobileQQPay;
import com.fenvalin.bean.OrderCreator;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.TempOrder;
import com.fenvalin.bean.WXPay;
import com.fenvalin.httpEry.Server;
import com.fenvalin.pay.AlipayTask;
import com.fenvalin.pay.MQPayTask;
import com.fenvalin.pay.RemainPayTask;
import com.fenvalin.pay.WXTask;

import java.util.List;

public class TempOrderActivity extends BaseActionBarActivity {
    private TextView temp_id;
    private LinearLayout temp_group;
    private TextView temp_count;
    private TextView temp_num;
    private TextView temp_way;
    private TextView temp_time;
    private TextView order_now;
    private TextView back_index;
    private TextView temp_order_content;
  /**
   * Counts the delayed re-requests made so far; nothing resets it, so the limit holds for the
   * whole life of the activity.
   */
  private int point=0;
    /**
     * Posts the delayed status polls; onDestroy removes whatever is still queued on it.
     */
    private Handler mHandler=new Handler();
    /**
     * Order id taken from the OrderBuilder creator; the status request and the repay request both
     * send it, so initData must run before initThread.
     */
    private String payid;
    /**
     * order_now sends the label of the order's pay type, as the his-order screens do, and the same
     * label comes back as payWay in repayTermination.
     */
    private String[] paytypes={"余额支付","app微信支付","手Q支付","支付宝支付"};
    private String shipdata;
    @Override
    protected Server configServ() {
        return new OrderServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "订单已提交\t请您尽快处理";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(mCtx).inflate(R.layout.activity_temporder,null),false);
        shipdata=getIntent().getStringExtra("shipdate");
        // initView must come first because setData writes into these views, and initData must set
        // payid before initThread sends it.
        initView();
        initData();
        initThread();
    }

    private void initView() {
        temp_id = (TextView) findViewById(R.id.temp_id);
        temp_group = (LinearLayout) findViewById(R.id.temp_group);
        temp_count = (TextView) findViewById(R.id.temp_count);
        temp_num = (TextView) findViewById(R.id.temp_num);
        temp_way = (TextView) findViewById(R.id.temp_way);
        temp_time = (TextView) findViewById(R.id.temp_time);
        back_index = (TextView) findViewById(R.id.back_index);
        order_now = (TextView) findViewById(R.id.order_now);
        temp_order_content = (TextView) findViewById(R.id.temp_order_content);
    }

    private void initData() {
        OrderCreator creator= OrderBuilder.getCreator();
        payid=creator.getOrdercd();

    }
    private void initThread(){
        // Each call replaces mHttpHandler, so only the newest request can be cancelled in
        // onDestroy; the response arrives in termination.
        mHttpHandler=serv.achiTempOrder(mCtx,payid,termination);
    }
    /**
     * Runs again on every poll response, so it rebuilds the fruit cells and replaces both click
     * listeners rather than adding new ones.
     */
    private void setData(final TempOrder order){

        temp_id.setText("订单号:"+order.getData().getRandid());
        List<TempOrder.DataBean.FruitBean> fruits=order.getData().getFruit();
        setChildView(fruits);
        temp_time.setText(order.getData().getShipdate());
        temp_num.setText("共"+fruits.size()+"个商品,实付金额:");
        temp_count.setText("￥"+order.getData().getPrice());
        temp_way.setText(order.getData().getPaytype());
        String status=order.getData().getStatus();
        // Only an exact match with the 支付成功 text stops polling; any other status, including null,
        // takes the else branch.
        if("支付成功".equals(status)){
            temp_order_content.setText("感谢您购买果蔬小站的水果\n欢迎再次购买");
        }else{
            temp_order_content.setText("请您于当日24点前支付完成\n否则订单将被取消");
            // poll the order status again, at most three times
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(point<3){
                        initThread();
                        point++;
                    }
                }
            },3000);
        }
        back_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        order_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays -1 when the shown pay type text matches none of paytypes. It is then sent
                // as "-1", otherwise as the label.
                int paytype=-1;
                if(paytypes[0].equals(order.getData().getPaytype())){
                    paytype=0;
                }else if(paytypes[1].equals(order.getData().getPaytype())){
                    paytype=1;
                }else if(paytypes[2].equals(order.getData().getPaytype())){
                    paytype=2;
                }else if(paytypes[3].equals(order.getData().getPaytype())){
                    paytype=3;
                }
                // The user id comes from XiandaApplication.getUser_2() and the response goes to
                // repayTermination. For example, a shown pay type equal to paytypes[3] sends that
                // label, while text that matches none of them sends the string -1.
                mHttpHandler=serv.reCodeOrderServ(mCtx, XiandaApplication.getUser_2().getId(),payid,paytype<0?""+paytype:paytypes[paytype],repayTermination);
            }
        });
    }
    private void setChildView(List<TempOrder.DataBean.FruitBean> fruits) {
        // Clearing first keeps repeated setData calls from stacking duplicate cells.
        temp_group.removeAllViews();
        // Images are cached in memory only and decoded as RGB_565; placeholder drawables cover
        // empty URIs, failed loads and loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(mCtx.getResources().getDrawable(R.drawable.loadfail_256))
                .showImageOnFail(mCtx.getResources().getDrawable(R.drawable.loadfail_256))
                .showImageOnLoading(mCtx.getResources().getDrawable(R.drawable.loading_256))
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(false).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        for (TempOrder.DataBean.FruitBean mFruit:fruits){
         LogUtils.d(TAG, mFruit.getImgCart());
        RelativeLayout parent = new RelativeLayout(mCtx);
        GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
        // Each cell is a square a quarter of the screen width on each side, e.g. a 1080 px width
        // gives 270 by 270 px.
        glp.width =screenSizeWidth/4;
        glp.height = screenSizeWidth/4;
        parent.setLayoutParams(glp);
       ImageView view=new ImageView(mCtx);
        // The image is a fixed 80dp square centred in its cell with 6dp side margins and cropped
        // to fill.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mCtx, 80), DensityUtil.dip2px(mCtx, 80));
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.leftMargin = DensityUtil.dip2px(mCtx, 6);
        layout.rightMargin = DensityUtil.dip2px(mCtx, 6);
        view.setLayoutParams(layout);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LogUtils.d(TAG, mFruit.getImgCart());

        mImageLoader.displayImage(mFruit.getImgCart(), view, options);
        parent.addView(view);
        temp_group.addView(parent);
    }
    }
    private TerminationTask<TempOrder> termination=new TerminationTask<TempOrder>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<TempOrder> data) {
            if(isSuccess){
                // setData runs only when the request succeeded and the status is DTD_SUCCESS.
                // Either failure shows the same toast and also ends polling, because only setData
                // schedules the next request.
                if(DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())){
               TempOrder order=data.getDataResult();
                    setData(order);
                }else {
                    makeToastContent("加载数据失败");
                }
            }else {
                makeToastContent("加载数据失败");
            }
        }
    };
    @Override
    public void onBackPressed() {
        // Sends a local broadcast with the tab_group_fragment action string and empties the
        // selected cart fruit before closing; finish closes the screen without calling
        // super.onBackPressed.
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(getResources().getString(R.string.tab_group_fragment)));
        CartUtils.clearSelectFruit();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every queued callback keeps a pending poll from calling initThread after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mHttpHandler != null) {
            // Only the request held last in mHttpHandler is cancelled.
            mHttpHandler.cancel(true);
        }
    }
    /**
     * Starts the payment flow that matches payWay. For WeChat the entity tag must be a WXPay, and
     * for mobile QQ a MobileQQPay, or the cast throws. Unknown payWay values and statuses other than
     * DTD_FAILED do nothing.
     */
    private TerminationTask<OrderEntity> repayTermination=new TerminationTask<OrderEntity>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<OrderEntity> data) {
            if(isSuccess){
                if(DataResult.DataStatus.DTD_SUCCESS==data.getmStat()){
                    OrderEntity entity=data.getDataResult();
                    String buyWay=entity.getPayWay();
                    if(paytypes[1].equals(buyWay)){
                        // WXTask and MQPayTask also take the tag as a typed payment object, while
                        // AlipayTask and RemainPayTask work from the entity alone; each task gets
                        // null as its last argument.
                        new WXTask(mCtx,entity, (WXPay) entity.getTag(),null).startOrder();
                    }else if(paytypes[3].equals(buyWay)){
                        new AlipayTask(mCtx,entity,null).startOrder();
                    }else if(paytypes[0].equals(buyWay)){
                        new RemainPayTask(mCtx,entity,null).startOrder();
                    }else  if(paytypes[2].equals(buyWay)){
                        new MQPayTask(mCtx,entity, (MobileQQPay) entity.getTag(),null).startOrder();
                    }
                }else if(DataResult.DataStatus.DTD_FAILED==data.getmStat()){
                    makeToastContent(data.getMsg());
                }
            }else {
                // A transport failure shows a fixed submit-failed toast instead of the server
                // message.
                makeToastContent("提交数据失败");
            }
        }
    };
}
