/*
 * Shows the user's balance and a grid of top-up options. onCreate builds the views, binds a
 * RechargeAdapter and shows the money of the stored user. It then queries the options for the
 * current group through serv, and configServ here returns a BalanceServ. On success the rules feed
 * the adapter and an explanation image is loaded. The action bar's right-side text opens
 * RechargeRecordActivity.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.Balance;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Server;
import com.sydaria.view.XiandaGridView;

/**
 * 我的余额
 * 
 * @ClassName: MyBalanceActivity
 * 
 */
public class MyBalanceActivity extends BaseActionBarActivity {

	private XiandaGridView balance_list;// 充值列表
	private RechargeAdapter adapter;// adapter
	private Balance balance;// 实体对象
	private TextView my_balance;// 显示余额
	private ImageView balance_rule ;// 关于充值说明
	private ImageLoader imageLoader ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initData and initThread use the views found by initView, and
		// initThread's callback needs the adapter created in initData.
		initView();
		initData();
		initThread();
	}

	// 初始化控件
	private void initView() {
		setContentView(R.layout.activity_my_balance);
		
		balance_list = (XiandaGridView) findViewById(R.id.balance_list);
		my_balance = (TextView) findViewById(R.id.my_balance);
		balance_rule = (ImageView)findViewById(R.id.balance_rule) ;
	}

	// 初始化数据
	private void initData() {
		adapter = new RechargeAdapter(mCtx);
		balance_list.setAdapter(adapter);
		// The amount comes from the stored user object, and the query below does not refresh it.
		my_balance.setText("￥"+XiandaApplication.getUser_2().getMoney());
		imageLoader = XiandaApplication.Instance.getmImageLoader() ;
	}
	//获取充值列表
	private void initThread() {
		mHttpHandler = serv.queryRecharge(mCtx,
				XiandaApplication.getGroup().getGroupcd(),
				new TerminationTask<Balance>() {
					@Override
					public void onTermination(boolean isSuccess,
							DataResult<Balance> data) {
						if (isSuccess) {
							// BalanceTask reports success only with a DataResult holding a
							// Balance, so the result is present here.
							balance = data.getDataResult();
							// The explanation image loads only after a successful query. It uses
							// one placeholder for the loading, empty and failed states, is cached
							// in memory but not on disk, and decodes as RGB_565, which uses two
							// bytes per pixel.
							adapter.setData(balance.getBalanceRules());
							// 关于充值说明
							imageLoader.displayImage("http://image.fruitshop.example/img/fruits1/yue.jpg",balance_rule,
									new DisplayImageOptions.Builder()
											.showImageForEmptyUri(R.drawable.xiangqiangye)
											.showImageOnFail(R.drawable.xiangqiangye)
											.showImageOnLoading(R.drawable.xiangqiangye)
											.imageScaleType(ImageScaleType.NONE)
											.cacheOnDisk(false)
											.cacheInMemory(true)
											.bitmapConfig(Bitmap.Config.RGB_565).build());
						} else {
							makeToastContent("获取数据失败");
						}
					}
				});
	}

	@Override
	protected Server configServ() {
		return new BalanceServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "我的余额";
	}

	@Override
	protected View configActionBarRightView() {
		TextView textView = new TextView(mCtx) ;
		textView.setText("记录");
		// 0xffffffff is opaque white in ARGB.
		textView.setTextColor(0xffffffff);
		textView.setTextSize(12f) ;
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mCtx , RechargeRecordActivity.class)) ;
			}
		});
		return textView;
	}
}
