/*
 * Shows one unpaid order. It first renders the TopHisOrder passed in the intent, then fetches
 * fresh detail and renders again when the request ends. The pay button opens PayTypeDialog, and
 * the chosen pay type triggers a repeat order request. Whatever pay way the server returns picks
 * which payment task starts, and each task receives mHandler. A message of 100 on that handler
 * closes the screen.
 */
package com.fenvalin.activity.tab.user.hisorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.user.hisorder.adapter.TopHisOrderDetailAdapter;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.MobileQQPay;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.TopHisOrder;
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

public class UnPayOrderDetailActivity extends BaseActionBarActivity implements
		View.OnClickListener, CallBackHandleInterface<ShareDialog.ShareOperate> {

	private XiandaListView td_list;
	private TextView td_randid, td_count, td_fee, td_faver, td_cartpay,
			td_coin, td_creator, td_oper1, td_oper2;
	private TopHisOrderDetailAdapter adapter;
	private TopHisOrder td;
	/**
	 * Shown while the detail request runs and hidden when its callback fires.
	 */
	private CircularProgressView pv;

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

	private void initView() {
		td_randid = (TextView) findViewById(R.id.td_randid);
		td_list = (XiandaListView) findViewById(R.id.td_list);
		td_count = (TextView) findViewById(R.id.td_count);
		td_fee = (TextView) findViewById(R.id.td_fee);
		td_faver = (TextView) findViewById(R.id.td_faver);
		td_cartpay = (TextView) findViewById(R.id.td_cartpay);
		td_coin = (TextView) findViewById(R.id.td_coin);
		td_creator = (TextView) findViewById(R.id.td_creator);
		td_oper1 = (TextView) findViewById(R.id.td_oper1);
		td_oper2 = (TextView) findViewById(R.id.td_oper2);
		pv=(CircularProgressView) findViewById(R.id.progress_order_unpay);
		td_oper1.setOnClickListener(this);
		td_oper2.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(mCtx).inflate(
				R.layout.activity_hisorder_unpay_detail, null));
		initView();
		// Extra key "unpayTopHisOrder"; if it is missing, an empty TopHisOrder is used so setData
		// and td.getId() still have an object.
		td = (TopHisOrder) getIntent().getSerializableExtra("unpayTopHisOrder");
		Log.i("TAG", "unpayactivity====td:"
				+ (td == null || td.getColles() == null ? 0 : td.getColles().size()));
		if (td == null) {
			td = new TopHisOrder();
		}
		adapter = new TopHisOrderDetailAdapter(mCtx);
		td_list.setAdapter(adapter);
		// Renders the intent copy straight away, before the refresh request returns.
		setData();
		initThread();
	}

	private void initThread() {
		if(pv.getVisibility()==View.GONE){
			pv.setVisibility(View.VISIBLE);
		}
		// Needs a user from XiandaApplication.getUser_2(); the handler is stored in the inherited
		// mHttpHandler field.
		mHttpHandler=serv.confireHisOrdersUnpay(mCtx, XiandaApplication
				.getUser_2().getId(), td.getId(), tdTermination);
	}
	
	private TerminationTask<TopHisOrder> tdTermination = new TerminationTask<TopHisOrder>() {
		
		@Override
		public void onTermination(boolean isend, DataResult<TopHisOrder> result) {
			// The spinner is hidden on success and on failure alike; on failure the data already
			// shown stays.
			if(pv.getVisibility()==View.VISIBLE){
				pv.setVisibility(View.GONE);
			}
			if(isend){
				td=result.getDataResult();
				setData();
			}
		}
	};

	private void setData() {
		// A null result from the server falls back to an empty order.
		td = td == null ? new TopHisOrder() : td;
		td_randid.setText("订单号:" + td.getRandid());
		double countCoin = 0;
		// Both strings must be digits, optionally followed by a dot and up to two decimals, such
		// as "30", "12.5" or "12."; otherwise countCoin stays 0. Example: totalprice "30.00" and
		// cardMoney "5" give 35; with fee "6", td_count shows the value 29.
		if (td.getTotalprice() != null && td.getTotalprice().matches("\\d+|\\d+[.]\\d{0,2}")
				&& td.getCardMoney()!=null && td.getCardMoney().matches("\\d+|\\d+[.]\\d{0,2}")) {
			countCoin = Double.parseDouble(td.getTotalprice())
					+ Double.parseDouble(td.getCardMoney());
		}
		String fee = td.getFee();
		td_count.setText("￥"
				+ RegUtils.formatCoin(countCoin - parseAmount(fee)));
		td_fee.setText("￥" + RegUtils.formatCoin(parseAmount(fee)));
		td_faver.setText("￥"
				+ RegUtils.formatCoin(parseAmount(td.getFavorMoney())));
		td_cartpay.setText("￥"
				+ RegUtils.formatCoin(parseAmount(td.getCardMoney())));
		String content = "实付:￥"
				+ RegUtils.formatCoin(parseAmount(td.getTotalprice()));
		td_coin.setText(RegUtils.spanChar(content, new String[] { "￥" },
				new int[] { -2534524 }, new int[] {}));
		td_creator.setText("下单时间:" + td.getCreatedData());
		adapter.setData(td.getColles());
	}

	/**
	 * Turns null or unparsable text into 0, so a bad amount shows as zero instead of throwing.
	 */
	private static double parseAmount(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.td_oper1:// 分享
			// groupcd and city are fixed values here, not taken from the order.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userid", XiandaApplication.getUser_2().getId());
			map.put("type", "orderDetail");
			map.put("groupcd", "asdf");
			map.put("city", "BJ");
			// The ShareDialog singleton is given its URL and listener and created before
			// getShareBody receives the map.
			ShareDialog.getInstance()
					.setRequestUrl(Constants.URL_NewHistory_Order_Detail)
					.setCallBackListener(this).CreateDialog(mCtx);
			ShareDialog.getInstance().getShareBody(map);
			break;
		case R.id.td_oper2:// 选择支付方式并支付
			// The dialog calls doEnsuer back with the order and the chosen pay type.
			PayTypeDialog.getInstance().showDialog(mCtx, td, doEnsuer);
			break;
		}

	}
	
	private PayTypeDialog.doEnsuer doEnsuer=new PayTypeDialog.doEnsuer() {
		
		@Override
		public void doback(Context ctx,TopHisOrder td,String paytype) {
			// Uses the order passed back by the dialog rather than the field.
			mHttpHandler = serv.reCodeOrderServ(mCtx, XiandaApplication
					.getUser_2().getId(), td.getId(), paytype,
					repayTermination);
		}
	};

	private TerminationTask<OrderEntity> repayTermination = new TerminationTask<OrderEntity>() {

		@Override
		public void onTermination(boolean isend, DataResult<OrderEntity> result) {
			if (isend) {
				if (DataResult.DataStatus.DTD_SUCCESS == result.getmStat()) {
					OrderEntity oe=result.getDataResult();
					String buyWay=oe.getPayWay();
						// The match uses exact string equality against payWay: index 1 is WeChat,
						// 3 Alipay, 0 balance, 2 mobile QQ. An unmatched pay way starts nothing,
						// and for WeChat and mobile QQ, oe's tag must hold the matching pay
						// object.
						if(payWay[1].equals(buyWay)){// 微信
							new WXTask(mCtx, oe, (WXPay)oe.getTag(), mHandler).startOrder();
							XiandaApplication.WXPAYID = 2;
						}else if(payWay[3].equals(buyWay)){// 支付宝支付
							new AlipayTask(mCtx, oe, mHandler).startOrder();
						}else if(payWay[0].equals(buyWay)){// 余额支付
							new RemainPayTask(mCtx, oe, mHandler).startOrder();
						}else if(payWay[2].equals(buyWay)){// 手Q
							new MQPayTask(mCtx, oe, (MobileQQPay)oe.getTag(), mHandler).startOrder();
						}
					
				} else {
					makeToastContent(result.getMsg());
				}
			} else {
				makeToastContent("提交数据失败");
			}
		}
	};

	/**
	 * The order of entries sets which index each branch above compares against.
	 */
	private String[] payWay = new String[] { "余额支付", "app微信支付", "手Q支付", "支付宝支付" };

	@Override
	public ShareDialog.ShareOperate callBack(ShareDialog.ShareOperate t) {
		return null;
	}

	@Override
	public int callBack(ShareDialog.ShareOperate t, int position) {
		return 0;
	}

	/**
	 * Payment tasks post here; only what == 100 closes the activity, and other messages are
	 * ignored.
	 */
	public final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 100: 支付完成
			if (msg.what == 100) {
				UnPayOrderDetailActivity.this.finish();
			}
		}

	};
}
