/*
 * Shows one historical order's details and acts on it according to its status. onCreate wires the
 * views, reads the order and its status label from the launching Intent, renders that data once,
 * then asks the server for fresh details; the termination callback replaces hdset and renders
 * again. The second action button pays, tracks delivery or opens after-sales depending on hdStyle.
 * Paying runs through PayTypeDialog, doEnsuer, reCodeOrderServ and repayTermination, which starts
 * the matching payment task. The first button opens ShareDialog, and its callback to this activity
 * requests share points.
 */
package com.fenvalin.activity.tab.user.hisorder;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.user.hisorder.adapter.HisOrderDetailList;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.MobileQQPay;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.bean.TopHisOrder;
import com.fenvalin.bean.User;
import com.fenvalin.bean.WXPay;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.PayTypeDialog;
import com.fenvalin.dialog.ShareDialog;
import com.fenvalin.httpEry.Server;
import com.fenvalin.pay.AlipayTask;
import com.fenvalin.pay.MQPayTask;
import com.fenvalin.pay.RemainPayTask;
import com.fenvalin.pay.WXTask;
import com.sydaria.view.XiandaListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for both action buttons and the expand toggle, and as the callback
 * target that ShareDialog reports back to.
 */
public class HisOrderDetailActivity extends BaseActionBarActivity implements View.OnClickListener, CallBackHandleInterface<ShareDialog.ShareOperate> {
    /**
     * Status label taken from the Intent; compared against type to derive hdStyle and also sent
     * along with the detail request.
     */
    private String hdtype;
    /**
     * Order being shown: first the one passed in the Intent, then the server's parsed result after
     * each successful load.
     */
    private CollectHisOrder hdset;
    /**
     * Item list adapter; rebuilt on each successful load and queried by the expand toggle for its
     * current count.
     */
    private HisOrderDetailList detail;
    private User user;
    private TextView hd_title, hd_randid, hd_date, hd_contact, hd_tel, hd_addr, hd_count, hd_fee, hd_faver, hd_pay;
    private XiandaListView hd_list;
    private CircularProgressView pv;
    private TextView hd_oper1, hd_oper2;
    private ShareBody sharebody;

    // 支付方式
    private String[] payWay = {"余额支付", "app微信支付", "手Q支付", "支付宝支付"};

    // 1.待支付 2.待收货 3.已完成 4.已退款
    private int hdStyle = -1;
    /**
     * Labels in the same order as hdStyle 1 to 4: initData maps an Intent label equal to type[i]
     * to hdStyle i+1. Any other label leaves hdStyle at -1, so setData shows an empty title and
     * the second button does nothing.
     */
    private String[] type = {"待支付", "待收货", "已完成", "已退款"};

    @Override
    protected Server configServ() {
        return new HisServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "订单详情";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    /**
     * Must run before setData, which writes into every view looked up here; it also registers this
     * activity as the listener for both action buttons.
     */
    private void initView() {
        hd_title = (TextView) findViewById(R.id.hd_title);
        hd_randid = (TextView) findViewById(R.id.hd_randid);
        hd_date = (TextView) findViewById(R.id.hd_date);
        hd_contact = (TextView) findViewById(R.id.hd_contact);
        hd_tel = (TextView) findViewById(R.id.hd_tel);
        hd_addr = (TextView) findViewById(R.id.hd_addr);
        hd_count = (TextView) findViewById(R.id.hd_count);
        hd_fee = (TextView) findViewById(R.id.hd_fee);
        hd_faver = (TextView) findViewById(R.id.hd_faver);
        hd_pay = (TextView) findViewById(R.id.hd_pay);
        hd_list = (XiandaListView) findViewById(R.id.hd_list);
        hd_list.setFocusable(true);
        pv = (CircularProgressView) findViewById(R.id.progress_order_detail);
        hd_oper2 = (TextView) findViewById(R.id.hd_oper2);
        hd_oper1 = (TextView) findViewById(R.id.hd_oper1);
        hd_oper1.setOnClickListener(this);
        hd_oper2.setOnClickListener(this);
    }

    /**
     * Reads the logged-in user, the status label and the order from the Intent, then maps the
     * label to hdStyle. The order extra is dereferenced right away and later used by setData and
     * initThread, so the Intent has to carry it.
     */
    private void initData() {
        user = XiandaApplication.getUser_2();
        detail = new HisOrderDetailList(mCtx, mImageLoader);
        hdtype = getIntent().getStringExtra("showHidOrderInfoType");
        hdset = (CollectHisOrder) getIntent().getSerializableExtra(
                "showHisOrderInfo");
        Log.i("TAG", "initDAtalishidingdan：：" + hdset.getRand());
        if (type[0].equals(hdtype)) {
            hdStyle = 1;
        } else if (type[1].equals(hdtype)) {
            hdStyle = 2;
        } else if (type[2].equals(hdtype)) {
            hdStyle = 3;
        } else if (type[3].equals(hdtype)) {
            hdStyle = 4;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The adapter's count decides the toggle. A count of exactly 2 is treated as collapsed
            // and expands with configData(..., true). More than 2 collapses with false. Any other
            // count, such as 0 or 1, changes nothing.
            case R.id.hd_list_more:// 展开/收起
                if (detail != null && hdset.getOrders() != null
                        && detail.getCount() == 2) {
                    detail.configData(hdset.getOrders(), true);
                    ((ImageView) findViewById(R.id.hd_list_more))
                            .setImageResource(R.drawable.hd_list_close);
                } else if (detail != null && hdset.getOrders() != null
                        && detail.getCount() > 2) {
                    detail.configData(hdset.getOrders(), false);
                    ((ImageView) findViewById(R.id.hd_list_more))
                            .setImageResource(R.drawable.hd_list_loadmore);
                }
                break;
            case R.id.hd_oper1:// 分享
                // Request parameters for the share content; they are handed over only after the
                // dialog has been configured and created below.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userid", XiandaApplication.getUser_2().getId());
                map.put("type", "orderDetail");
                map.put("groupcd", "asdf");
                map.put("city", "BJ");
                // ShareDialog is a shared instance. The URL and this activity as listener are set
                // before the dialog is created, and getShareBody runs afterwards.
                ShareDialog.getInstance().setRequestUrl(Constants.URL_NewHistory_Order_Detail)
                        .setCallBackListener(this).CreateDialog(mCtx);
                ShareDialog.getInstance().getShareBody(map);
                break;
            case R.id.hd_oper2:
                // The action depends on hdStyle from initData. For style 4 setData hides this
                // button, and a style of -1 matches no branch.
                if (hdStyle == 1) {// 去支付
                    // Payment continues in doEnsuer once a pay type is chosen in the dialog.
                    PayTypeDialog.getInstance().showDialog(mCtx, null, doEnsuer);
                } else if (hdStyle == 2) {// 查看物流
                    new IntentUtils().GoWUliuExam(mCtx, hdset, null);
                } else if (hdStyle == 3) {// 申请售后
                    new IntentUtils().GoAfterScalApply(mCtx, hdset, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Renders hdset into the views and sets the second button's label and visibility per hdStyle.
     * It runs once with the Intent's data and again after each successful load, overwriting the
     * texts each time.
     */
    void setData() {
        String title = "";

        // Every known style takes its title from getHit; they differ only in the button label, and
        // style 4 hides the button instead.
        if (hdStyle == 1) {
            title = RegUtils.handleNull(hdset.getHit());
            hd_oper2.setVisibility(View.VISIBLE);
            hd_oper2.setText("去支付");
        } else if (hdStyle == 2) {
            title = RegUtils.handleNull(hdset.getHit());
            hd_oper2.setVisibility(View.VISIBLE);
            hd_oper2.setText("查看物流");
        } else if (hdStyle == 3) {
            title = RegUtils.handleNull(hdset.getHit());
            hd_oper2.setVisibility(View.VISIBLE);
            hd_oper2.setText("申请售后");
        } else if (hdStyle == 4) {
            title = RegUtils.handleNull(hdset.getHit());
            hd_oper2.setVisibility(View.GONE);
        }
        hd_title.setText(title);

        hd_randid.setText(RegUtils.spanChar("订单号:" + hdset.getRand(),
                new String[]{":"}, new int[]{0xffa6a6a6}, new int[]{}));

        hd_date.setText("配送时间:" + RegUtils.handleNull(hdset.getShipTime()));
        hd_contact.setText("联系人:" + RegUtils.handleNull(hdset.getContact()));
        hd_tel.setText("电话:" + RegUtils.handleNull(hdset.getTel()));
        hd_addr.setText("配送地址:" + RegUtils.handleNull(hdset.getShipAddress()));

        // When CheckStringToNull flags the value, it becomes "0" so that Double.parseDouble gets a
        // number before formatCoin. Fee and favor below follow the same steps.
        String total = RegUtils.handleNull(hdset.getTotal());
        if (RegUtils.CheckStringToNull(total)) {
            total = "0";
        }
        double totalD = Double.parseDouble(total);
        total = RegUtils.formatCoin(totalD);

        hd_count.setText("总计:￥" + total);

        String fee = RegUtils.handleNull(hdset.getFee());
        if (RegUtils.CheckStringToNull(fee)) {
            fee = "0";
        }
        double feeD = Double.parseDouble(fee);
        fee = RegUtils.formatCoin(feeD);

        hd_fee.setText("运费:￥" + fee);

        String favor = RegUtils.handleNull(hdset.getFavorMoney());
        if (RegUtils.CheckStringToNull(favor)) {
            favor = "0";
        }
        double favorD = Double.parseDouble(favor);
        favor = RegUtils.formatCoin(favorD);

        hd_faver.setText("优惠:￥" + favor);

        // The paid amount is formatted directly from getMoney, without the fallback to "0" used
        // for the amounts above.
        hd_pay.setText(RegUtils.spanChar("实付:￥" + RegUtils.formatCoin(hdset.getMoney()),
                new String[]{"￥"}, new int[]{0xffd95384},
                new int[]{}));

        // Counts items across all orders; orders with a null fruit list add nothing. For example,
        // orders holding 1 and 2 fruits give 3, which shows the expand control and attaches the
        // listener. A total of 2 or fewer hides it and makes it unclickable.
        int count = 0;
        for (int i = 0; hdset.getOrders() != null && i < hdset.getOrders().size(); i++) {
            if (hdset.getOrders().get(i).getFruits() != null) {
                count = count + hdset.getOrders().get(i).getFruits().size();
            }
        }
        if (count <= 2) {
            findViewById(R.id.hd_list_more).setVisibility(View.GONE);
            findViewById(R.id.hd_list_more).setClickable(false);
        } else {
            findViewById(R.id.hd_list_more).setVisibility(View.VISIBLE);
            findViewById(R.id.hd_list_more).setOnClickListener(this);
        }

    }

    /**
     * Order matters: views first, then the Intent data that setData reads, then the first render,
     * then the request that needs user and hdset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(mCtx).inflate(
                R.layout.activity_hisorder_detail, null));
        initView();
        initData();
        setData();
        initThread();
    }

    /**
     * Shows the spinner and starts the detail request for this user, order and status label; the
     * returned handle is kept in mHttpHandler.
     */
    private void initThread() {
        if (pv.getVisibility() == View.GONE) {
            pv.setVisibility(View.VISIBLE);
        }
        mHttpHandler = serv.confireHisOrders(mCtx, user.getId(), hdset,
                hdtype, termination);
    }

    /**
     * Runs when the detail request ends. It always hides the spinner; on failure it keeps the
     * Intent's data on screen.
     */
    private TerminationTask<CollectHisOrder> termination = new TerminationTask<CollectHisOrder>() {
        @Override
        public void onTermination(boolean isSuccess,
                                  DataResult<CollectHisOrder> data) {
            if (pv.getVisibility() == View.VISIBLE) {
                pv.setVisibility(View.GONE);
            }
            if (isSuccess) {
                // A fresh adapter is attached on every success and filled with false, the same
                // flag the toggle uses to collapse, before setData re-renders from the new hdset.
                detail = new HisOrderDetailList(mCtx, mImageLoader);
                hd_list.setAdapter(detail);
                hdset = data.getDataResult();
                detail.configData(hdset.getOrders(), false);
                setData();
            }
        }
    };

    /**
     * Receives the order and pay type chosen in PayTypeDialog and re-submits that order for
     * payment; the reply goes to repayTermination.
     */
    private PayTypeDialog.doEnsuer doEnsuer = new PayTypeDialog.doEnsuer() {
        @Override
        public void doback(Context context, TopHisOrder order, String paytype) {

            mHttpHandler = serv.reCodeOrderServ(mCtx, XiandaApplication.getUser_2().getId(), order.getId(), paytype, repayTermination);

        }
    };

    /**
     * Starts the payment flow that matches the pay way the server returned, comparing it against
     * the exact payWay labels: index 0 balance, 1 WeChat app, 2 mobile QQ, 3 Alipay.
     */
    private TerminationTask<OrderEntity> repayTermination = new TerminationTask<OrderEntity>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<OrderEntity> data) {
            if (isSuccess) {
                if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
                    OrderEntity entity = data.getDataResult();
                    String buyWay = entity.getPayWay();
                    // Only the WeChat and mobile QQ branches read entity.getTag(), each casting it
                    // to its own payment bean. A pay way matching none of the labels starts
                    // nothing.
                    if (payWay[1].equals(buyWay)) {// 微信
                        (new WXTask(mCtx, entity, (WXPay) entity.getTag(), null)).startOrder();
                    } else if (payWay[3].equals(buyWay)) {// 支付宝
                        (new AlipayTask(mCtx, entity, null)).startOrder();
                    } else if (payWay[0].equals(buyWay)) {// 余额
                        new RemainPayTask(mCtx, entity, null);
                    } else if (payWay[2].equals(buyWay)) {// 手机QQ
                        (new MQPayTask(mCtx, entity, (MobileQQPay) entity.getTag(), null)).startOrder();
                    }
                } else {
                    // The request succeeded but the server status was not success, so its message
                    // is shown.
                    makeToastContent(data.getMsg());
                }
            } else {
                makeToastContent("提交数据失败");
            }
        }
    };

    /**
     * This single-argument callback does no work here and returns null.
     */
    @Override
    public ShareDialog.ShareOperate callBack(
            com.fenvalin.dialog.ShareDialog.ShareOperate t) {
        return null;
    }

    /**
     * Called through the listener registered with ShareDialog in onClick. It asks the server to
     * add share points for this order's fee id, group and city, and on success toasts the returned
     * string.
     */
    @Override
    public int callBack(com.fenvalin.dialog.ShareDialog.ShareOperate t,
                        int position) {
        mHttpHandler = serv.AddPointsByShare(mCtx, XiandaApplication.getUser_2().getId(),
                "orderDetail", hdset.getOrderFeeId(),
                XiandaApplication.getGroup().getGroupcd(),
                XiandaApplication.getCity().getCitycd(), null,
                new TerminationTask<String>() {
                    @Override
                    public void onTermination(boolean isSuccess,
                                              DataResult<String> data) {
                        if (isSuccess) {
                            makeToastContent(data.getDataResult());
                        }
                    }
                });
        // Always returns 0, whatever the position.
        return 0;
    }
}
