/*
 * Shows the chosen BalanceRule's price, lets the user pick one of three payment channels, and
 * starts a recharge order for it. Tapping pay opens RechargeDialog with this activity as its
 * CallBackHandleInterface. Its callBack(Boolean) sends the rule's prices, the current user id and
 * the payWay label through BalanceServ. A successful order's payWay picks WXTask, AlipayTask or
 * MQPayTask, each given one of the activity's Handlers. goSuccess is reached from the Alipay or QQ
 * handler or from the pay-success broadcast; it opens RechargeSuccessActivity with the rule and
 * the order id, then finishes this screen.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.BalanceRule;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.MobileQQPay;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.WXPay;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.RechargeDialog;
import com.fenvalin.httpEry.Server;
import com.fenvalin.pay.AlipayTask;
import com.fenvalin.pay.MQPayTask;
import com.fenvalin.pay.WXTask;

public class RechargeActivity extends BaseActionBarActivity implements CallBackHandleInterface<Boolean>{
	private TextView  recharge_price;
	private Button btn_pay;
	private ImageView wx_pay_way;
	private ImageView zfb_pay_way;
	private ImageView qq_pay_way;
	private String payWay;
	private OrderEntity entity;
    private BalanceRule balanceRule;
   
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initEvent and initData dereference the views it looks
		// up.
		initView();
		initEvent();
		initData();
		initThread();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction(getResources().getString(R.string.pay_success_receiver));
		 // Registered with the app's broadcast permission, so only senders holding
		 // Constants.PERMISSION_APP_BROADCAST reach the receiver; onDestroy unregisters it.
		 this.registerReceiver(receiver, filter, Constants.PERMISSION_APP_BROADCAST, null);
	}


	private void initView() {
		setContentView(R.layout.activity_recharge);
		recharge_price = (TextView) findViewById(R.id.recharge_price);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		wx_pay_way = (ImageView) findViewById(R.id.wx_pay_way);
		zfb_pay_way = (ImageView) findViewById(R.id.zfb_pay_way);
		qq_pay_way = (ImageView) findViewById(R.id.qq_pay_way);
		// Sets the starting payWay from the icons' selected state; if no icon reports selected,
		// payWay stays null until a row is tapped.
		if (wx_pay_way.isSelected() == true) {
			payWay = "app微信支付";
		} else if (zfb_pay_way.isSelected() == true) {
			payWay = "支付宝支付";
		} else if (qq_pay_way.isSelected() == true) {
			payWay = "手Q支付";
		}

	}

	private void initData() {
		// Expects the BalanceRule under the "balance" extra, as RechargeAdapter sends it; callBack
		// and goSuccess read this same field later.
		balanceRule = (BalanceRule) getIntent().getSerializableExtra("balance");
		recharge_price.setText("￥"+balanceRule.getShowPrice());
	}

	private void initEvent() {
		((View)wx_pay_way.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
               wx_pay_way.setVisibility(View.VISIBLE);
               wx_pay_way.setBackgroundResource(R.drawable.cart_child_sel_seleted);
               qq_pay_way.setBackgroundResource(R.drawable.cart_child_sel_normal);
               zfb_pay_way.setBackgroundResource(R.drawable.cart_child_sel_normal);
               payWay = "app微信支付";
			}
		});

		((View)zfb_pay_way.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zfb_pay_way.setVisibility(View.VISIBLE);
				zfb_pay_way.setBackgroundResource(R.drawable.cart_child_sel_seleted);
				qq_pay_way.setBackgroundResource(R.drawable.cart_child_sel_normal);
				wx_pay_way.setBackgroundResource(R.drawable.cart_child_sel_normal);
				payWay = "支付宝支付";

			}
		});

		((View)qq_pay_way.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qq_pay_way.setVisibility(View.VISIBLE);
				qq_pay_way.setBackgroundResource(R.drawable.cart_child_sel_seleted);
				wx_pay_way.setBackgroundResource(R.drawable.cart_child_sel_normal);
				zfb_pay_way.setBackgroundResource(R.drawable.cart_child_sel_normal);
				payWay = "手Q支付";
			}
		});

		// Only opens the confirmation dialog; the order request itself is sent from callBack.
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargeDialog.getInstance().CreateDialog(mCtx,RechargeActivity.this);
			}
		});

	}
	private void initThread() {

	}

	@Override
	protected Server configServ() {
		return new BalanceServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "充值确认";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}
	
	
	@Override
	public Boolean callBack(Boolean value) {
		// The row listeners change only backgrounds, not the selected state, so when no icon
		// reports selected the label from the last tap is kept.
		if (wx_pay_way.isSelected() == true) {
			payWay = "app微信支付";
		} else if (zfb_pay_way.isSelected() == true) {
			payWay = "支付宝支付";
		} else if (qq_pay_way.isSelected() == true) {
			payWay = "手Q支付";
		}
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargeDialog.getInstance().CreateDialog(mCtx,RechargeActivity.this);
			}
		});
		Log.i("TAG","调用支付"+balanceRule.getRealPrice()+balanceRule.getShowPrice()+"paytype:"+payWay);
		// isSuccess false shows a network error toast. A result whose status is not DTD_SUCCESS
		// shows a data error toast. Only a DTD_SUCCESS result reaches a payment task.
		mHttpHandler =serv.recharge(mCtx,balanceRule.getRealPrice(), balanceRule.getShowPrice(), XiandaApplication.getUser_2().getId(), payWay, new TerminationTask<OrderEntity>() {
			@Override
			public void onTermination(boolean isSuccess, DataResult<OrderEntity> data) {
				if(isSuccess){
					if(DataResult.DataStatus.DTD_SUCCESS==data.getmStat()){
						// Kept in the field because goSuccess later reads its id.
						entity=data.getDataResult();
						Log.i("TAG","entiry"+entity.getOrdercd()+entity.getPayWay());
						String buyWay = entity.getPayWay();
						// The task is chosen from the payWay carried by the returned order, and a
						// label matching none of the three starts nothing. The WeChat and QQ tasks
						// also take the entity's tag, cast to their own pay bean.
						if("app微信支付".equals(buyWay)){
							new WXTask(mCtx,entity,(WXPay) entity.getTag(),mWXHandler).startOrder();
						}else if("支付宝支付".equals(buyWay)){
							new AlipayTask(mCtx,entity, mAliHandler).startOrder();
						}else if("手Q支付".equals(buyWay)){
							new MQPayTask(mCtx,entity,(MobileQQPay) entity.getTag(),mQQHandler).startOrder();
						}
					}else{
						makeToastContent("数据返回错误");
					}
				}else{
					makeToastContent("网络连接出错");
				}
			}
		});
		return true;
	}


	@Override
	public int callBack(Boolean value, int position) {
		return 0;
	}
	/**
	 * Treats any message as a completed payment and goes straight to goSuccess.
	 */
	private Handler mQQHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	Log.i("TAG", "Gosuccess");
           goSuccess();
        }
    };
    
	/**
	 * Every message sent to this handler is ignored.
	 */
	private Handler mWXHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
		}
		
	};
	
	private Handler mAliHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is compared as a string status code. Only "9000" leads to goSuccess; the
			// other listed codes just show a toast, and any unlisted value does nothing.
			if("6001".equals(msg.obj)){
				makeToastContent("取消支付");
			}else if("6002".equals(msg.obj)){
				makeToastContent("网络连接出错");
			}else if("4000".equals(msg.obj)){
				makeToastContent("订单支付失败");
			}else if("9000".equals(msg.obj)){
				makeToastContent("支付成功");
				goSuccess();
			}else if("8000".equals(msg.obj)){
				makeToastContent("正在处理中");
			}
		};
	};
	/**
	 * Needs entity from a successful order response, since its id is sent as the "id" extra next
	 * to the rule under "balance". finish() takes this form off the back stack, so back does not
	 * return to it.
	 */
	private void goSuccess() {
		Intent intent = new Intent(mCtx, RechargeSuccessActivity.class);
		intent.putExtra("balance", balanceRule);
		intent.putExtra("id", entity.getId());
		startActivity(intent);
		finish();
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on the pay_success_receiver action and reads the result from an extra
			// keyed by that same string. "0" leads to goSuccess, "-2" shows a failure toast, and
			// any other value is ignored.
			if (getResources().getString(R.string.pay_success_receiver).equals(intent.getAction())) {
				if ("0".equals(intent.getStringExtra(getResources().getString(R.string.pay_success_receiver)))) {
					//支付成功
					makeToastContent("支付成功");
					goSuccess();
				} else if ("-2".equals(intent.getStringExtra(getResources().getString(R.string.pay_success_receiver)))) {
					makeToastContent("支付失败");
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
	
	
}
