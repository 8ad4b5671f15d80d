/*
 * Shows a pull-to-refresh list of hongbao and returns a chosen one to the caller. initData picks
 * one of two modes from the intent. If the "hongbaouse" extra holds a ticket list, it is shown
 * through CanUseHongbaoAdapter, and a picked ticket comes back via callBack. Otherwise the list is
 * loaded from the server through HBServ into HongbaoAdapter, and ontermination fills it and
 * switches between the list and the empty view. Choices from the adapter or the submit button go
 * through mHandler, which sets the result and finishes.
 */
package com.fenvalin.activity.hongbao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.hongbao.adapter.CanUseHongbaoAdapter;
import com.fenvalin.activity.hongbao.adapter.HongbaoAdapter;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Hongbao;
import com.fenvalin.bean.Order;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.List;

public class HongbaoActivity extends BaseActionBarActivity implements CallBackHandleInterface<Order.DataBean.TicketInfoBean> {
	/**
	 * Message code shared by sect, quitHgb and mHandler for returning a hongbao.
	 */
	private static final int mCode1 = -1;
	/**
	 * Mode read from the intent extra keyed by this class's simple name; 1173 lets adapter
	 * confirmations return a hongbao, and 1174 hides the footer.
	 */
	private int sCode = 0;
	private PullToRefreshListView xlist = null;
	private HongbaoAdapter hgbAdapter = null;
	private List<Order.DataBean.TicketInfoBean> list;
	private PullToRefreshBase.OnRefreshListener<ListView> refresh = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A passed ticket list has no hongbao adapter and nothing to load from the server.
			if (hgbAdapter == null) {
				xlist.onRefreshComplete();
				return;
			}
			// The Runnable is run directly, so initThread starts the request on the calling thread
			// without creating a new one.
			new Runnable() {
				@Override
				public void run() {
					initThread();
				}
			}.run();
		}
	};

	private TerminationTask<List<Hongbao>> ontermination = new TerminationTask<List<Hongbao>>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<List<Hongbao>> data) {
			xlist.onRefreshComplete();
			// After the first reply, on success or failure, the list switches to manual refresh
			// only, so a pull gesture no longer reaches onRefresh.
			xlist.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
			Log.i("TAG", "wancheng");
			if (isSuccess) {
				hgbAdapter.notifyDataSetChanged();
				List<Hongbao> hgbs = data.getDataResult();
				hgbAdapter.setData(hgbs);
			}
			// On failure the adapter keeps whatever it held, so the empty view shows only when the
			// adapter has no items.
			if (hgbAdapter.getCount() > 0) {
				xlist.setVisibility(View.VISIBLE);
				findViewById(R.id.hongbao_empty).setVisibility(View.GONE);
			} else {
				xlist.setVisibility(View.GONE);
				findViewById(R.id.hongbao_empty).setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected Server configServ() {
		return new HBServ();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only Hongbao objects are returned; the result carries the hongbao under
			// "hongbao_back" with result code 18332.
			case mCode1:
				Object obj = msg.obj;
				if (obj instanceof Hongbao) {
					Hongbao hgb = (Hongbao) obj;
					Intent hbIntent = new Intent();
					hbIntent.putExtra("hongbao_back", hgb);
					setResult(18332, hbIntent);
					finish();
				}
				break;
			}
		};
	};

	private void initView() {
		list = new ArrayList<>();
		xlist = (PullToRefreshListView) findViewById(R.id.hongbao_xlist);
		// Pulling from the start fires refresh, which reloads only in server mode.
		xlist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		xlist.setOnRefreshListener(refresh);
	}

	private HongbaoAdapter.BeSureSect sect = new HongbaoAdapter.BeSureSect() {
		@Override
		public void sure(Hongbao hongbao) {
			// Outside mode 1173 a confirmation does nothing, so the list only displays.
			if (sCode == 1173) {
				Message msg = mHandler.obtainMessage();
				msg.obj = hongbao;
				msg.what = mCode1;
				msg.sendToTarget();
			}
		}
	};

	private void initThread() {
		// Reads the user id from XiandaApplication.getUser_2() and keeps the handler so onDestroy
		// can cancel it.
		mHttpHandler = serv.achiHongbao(mCtx, XiandaApplication.getUser_2().getId(), ontermination);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHttpHandler != null) {
			// Cancels a request still in flight when the screen closes.
			mHttpHandler.cancel(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = LayoutInflater.from(mCtx).inflate(R.layout.activity_hongbao, null);
		setContentView(root);
		initView();
		initData();

	}

	private void initData() {
		// Requires the starting intent to carry extras, since getExtras() is dereferenced
		// directly.
		if(getIntent().getExtras().getSerializable("hongbaouse") != null){
			list = (List<Order.DataBean.TicketInfoBean>) getIntent().getExtras().getSerializable("hongbaouse");
			// An empty ticket list sets no adapter and leaves the layout's default visibility.
			if(list.size()==0) {
			}else{
				findViewById(R.id.hongbao_empty).setVisibility(View.GONE);
				xlist.setVisibility(View.VISIBLE);
				List<Order.DataBean.TicketInfoBean> list2 = new ArrayList<>();
				CanUseHongbaoAdapter useadapter = new CanUseHongbaoAdapter(this,this,list);
				useadapter.setData(list);
				xlist.setAdapter(useadapter);
				xlist.onRefreshComplete();
			}
		}else{
			// In ticket mode sCode stays 0, so only server mode can let sect return a hongbao.
			sCode = getIntent().getIntExtra(getClass().getSimpleName(), 0);
			hgbAdapter = new HongbaoAdapter(this, sect,sCode);
			xlist.setAdapter(hgbAdapter);
			xlist.onRefreshComplete();
			findViewById(R.id.hongbao_foot).setVisibility(View.GONE);
			initThread();
		}

		if (sCode == 1174) {
			findViewById(R.id.hongbao_foot).setVisibility(View.GONE);
		}
		findViewById(R.id.order_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The submit button sends a new, unset Hongbao through mHandler, so the caller
				// still receives result code 18332.
				quitHgb(v);
			}
		});
	}


	protected CharSequence configActionBar() {
		return "红包";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	public void quitHgb(View v) {
		Message msg = mHandler.obtainMessage();
		msg.obj = new Hongbao();
		msg.what = mCode1;
		msg.sendToTarget();
	}

	@Override
	public int callBack(Order.DataBean.TicketInfoBean ticketInfoBean, int position) {
		// Answers 0 without acting.
		return 0;
	}

	@Override
	public Order.DataBean.TicketInfoBean callBack(Order.DataBean.TicketInfoBean ticketInfoBean) {
		// 将选中的优惠券返回到订单界面
		Intent intent = new Intent();
		// The chosen ticket returns under "hongbao" with result code 2252, apart from the 18332
		// used for hongbao.
		intent.putExtra("hongbao",ticketInfoBean);
		setResult(2252,intent);
		finish();
		return null;
	}
}
