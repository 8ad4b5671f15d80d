/*
 * Shows a user's order history in four tabs, using the FrameLayouts' selected state as the record
 * of the active tab. Pending-payment orders come from achiHisOrdsers1 into unList and are shown
 * through UnpayHisAdapter. The other three types come from achiHisOrdsers into hdList and are
 * shown through HisAdapter. Each successful callback posts the result name to mHandler, which
 * calls switchTabSelect to bind the selected tab's data and choose between the list and the empty
 * background. Pull-to-refresh re-requests whichever type is selected.
 */
package com.fenvalin.activity.tab.user.hisorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.user.hisorder.adapter.HisAdapter;
import com.fenvalin.activity.tab.user.hisorder.adapter.UnpayHisAdapter;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.TopHisOrder;
import com.fenvalin.bean.User;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HisOrderActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	// 历史详情
	private FrameLayout refund_layout, done_layout, unreach_layout,
			unpay_layout;

	private PullToRefreshListView his_orderlist;
	private HisAdapter adapter = null;

	private RelativeLayout hd_list_none_bg;

	private User user;
	/**
	 * Cache for the three non-payment tabs, keyed by the result's name. switchTabSelect treats a
	 * missing key as not yet loaded and an empty list as loaded with no orders.
	 */
	private Map<String, List<CollectHisOrder>> hdList = new HashMap<String, List<CollectHisOrder>>();

	/**
	 * Kept as the same list object and refilled in place, so upAdapter is always handed this one
	 * list.
	 */
	private final List<TopHisOrder> unList = new ArrayList<TopHisOrder>();
	/**
	 * Order in which ontermination prefetches the remaining tabs after each successful load.
	 */
	private String[] type = new String[] { "待收货", "已完成", "已退款" };

	private UnpayHisAdapter upAdapter;

	@Override
	protected Server configServ() {
		return new HisServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "我的订单";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(mCtx).inflate(
				R.layout.activity_hisorders, null));
		initView();
		initData();
		// initData must run before this call so that user is set when initThread reads
		// user.getId(). The pending-payment tab is loaded here because initView marks it selected.
		initThread("待支付");
	}

	private void initData() {
		user = XiandaApplication.getUser_2();

		adapter = new HisAdapter(mCtx, mImageLoader);
		upAdapter = new UnpayHisAdapter(mCtx, mImageLoader);
	}

	@Override
	public void onClick(View v) {
		// Only the pending-payment tab re-requests on every click. The other tabs fetch through
		// switchTabSelect, and only when hdList lacks their key.
		switch (v.getId()) {

		case R.id.unpay_layout:
			refund_layout.setSelected(false);
			done_layout.setSelected(false);
			unreach_layout.setSelected(false);
			unpay_layout.setSelected(true);

			initThread("待支付");
			break;
		case R.id.unreach_layout:

			refund_layout.setSelected(false);
			done_layout.setSelected(false);
			unreach_layout.setSelected(true);
			unpay_layout.setSelected(false);
			break;
		case R.id.done_layout:
			refund_layout.setSelected(false);
			done_layout.setSelected(true);
			unreach_layout.setSelected(false);
			unpay_layout.setSelected(false);
			break;
		case R.id.refund_layout:
			refund_layout.setSelected(true);
			done_layout.setSelected(false);
			unreach_layout.setSelected(false);
			unpay_layout.setSelected(false);
			break;

		default:
			break;
		}
		// Runs for every click, unknown ids included, redrawing whichever tab is currently
		// selected.
		switchTabSelect();
	}

	// 绑定资源id
	private void initView() {
		refund_layout = (FrameLayout) findViewById(R.id.refund_layout);
		done_layout = (FrameLayout) findViewById(R.id.done_layout);
		unreach_layout = (FrameLayout) findViewById(R.id.unreach_layout);
		unpay_layout = (FrameLayout) findViewById(R.id.unpay_layout);

		his_orderlist = (PullToRefreshListView) findViewById(R.id.his_orderlist);
		his_orderlist.setOnRefreshListener(hdRefresh);

		hd_list_none_bg = (RelativeLayout) findViewById(R.id.hd_list_none_bg);

		unpay_layout.setSelected(true);
		unpay_layout.setOnClickListener(this);
		unreach_layout.setOnClickListener(this);
		done_layout.setOnClickListener(this);
		refund_layout.setOnClickListener(this);
	}

	/**
	 * Hides the empty background, then starts a request whose handle replaces the one in
	 * mHttpHandler. Pending payment uses a separate call and callback because its items are
	 * TopHisOrder rather than CollectHisOrder.
	 */
	private void initThread(String type) {
		hd_list_none_bg.setVisibility(View.GONE);

		if ("待支付".equals(type)) {
			mHttpHandler = serv.achiHisOrdsers1(mCtx, user.getId(), type,
					uptermination);
		} else
			mHttpHandler = serv.achiHisOrdsers(mCtx, user.getId(), type,
					ontermination);
	}

	private Handler mHandler = new Handler() {
		// Only a String result name triggers a redraw. It redraws the selected tab, which may
		// differ from the tab that just loaded.
		public void handleMessage(Message msg) {
			if (msg.obj instanceof String) {
				String s = (String) msg.obj;
				switchTabSelect();
			}
		};
	};
	private PullToRefreshBase.OnRefreshListener<ListView> hdRefresh = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// type stays empty when no tab is selected, and RegUtils.CheckStringToNull is
			// consulted before any request starts.
			String type = "";
			if (unpay_layout.isSelected())
				type = "待支付";

			else if (unreach_layout.isSelected())
				type = "待收货";

			else if (done_layout.isSelected())
				type = "已完成";

			else if (refund_layout.isSelected())
				type = "已退款";

			if (!RegUtils.CheckStringToNull(type))
				initThread(type);
		}
	};

	/**
	 * 计算历史订单选项
	 */
	private TerminationTask<List<CollectHisOrder>> ontermination = new TerminationTask<List<CollectHisOrder>>() {

		@Override
		public void onTermination(boolean isSuccess,
				DataResult<List<CollectHisOrder>> data) {
			// Ended before the success check so the refresh indicator stops on failure too.
			his_orderlist.onRefreshComplete();
			if (isSuccess) {
				List<CollectHisOrder> hds = data.getDataResult();
				// A refresh of an already loaded type overwrites its entry under the same name.
				hdList.put(data.getName(), hds);

				Message msg = mHandler.obtainMessage();
				msg.obj = data.getName();
				msg.what = -1;
				msg.sendToTarget();

				// Example: after 待收货 loads, 已完成 is requested as the first tag absent from hdList.
				// When that loads, 已退款 follows. Once all three keys are present, the loop requests
				// nothing.
				for (String tag : type) {
					if (!hdList.containsKey(tag)) {
						LogUtils.d(TAG, tag);
						initThread(tag);
						break;
					}
				}

			} else {
				// On failure the list is hidden behind the empty background, and nothing is added
				// to hdList, so switchTabSelect refetches that type on its next pass.
				hd_list_none_bg.setVisibility(View.VISIBLE);
				his_orderlist.setVisibility(View.GONE);
			}
		}

	};

	private TerminationTask<List<TopHisOrder>> uptermination = new TerminationTask<List<TopHisOrder>>() {

		@Override
		public void onTermination(boolean isSuccess,
				DataResult<List<TopHisOrder>> data) {
			his_orderlist.onRefreshComplete();

			if (isSuccess) {
				// Clearing before addAll makes a refresh replace the old orders instead of
				// appending to them.
				unList.clear();
				List<TopHisOrder> hds = data.getDataResult();
				unList.addAll(hds);

				Message msg = mHandler.obtainMessage();
				msg.obj = data.getName();
				msg.what = -1;
				msg.sendToTarget();

			} else {
				hd_list_none_bg.setVisibility(View.VISIBLE);
				his_orderlist.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * For each cached tab, an absent key starts a fetch and shows the empty background with null
	 * adapter data. Once the callback's message arrives, this method runs again and shows the
	 * loaded list. A present but empty list also shows the empty background.
	 */
	private void switchTabSelect() {
		if (unpay_layout.isSelected()) {
			his_orderlist.setAdapter(upAdapter);
			// The pending-payment tab never fetches from here. An empty unList, including before
			// its first load finishes, simply shows the empty background.
			upAdapter.setData(unList, "待支付");
			if (unList.size() == 0) {
				hd_list_none_bg.setVisibility(View.VISIBLE);
				his_orderlist.setVisibility(View.GONE);
			} else {
				hd_list_none_bg.setVisibility(View.GONE);
				his_orderlist.setVisibility(View.VISIBLE);
			}
		} else if (unreach_layout.isSelected()) {
			his_orderlist.setAdapter(adapter);
			if (!hdList.containsKey("待收货")) {
				initThread("待收货");
				// Null data clears the previous tab's rows from the shared HisAdapter while the
				// request runs.
				adapter.setData(null, "待收货");
				hd_list_none_bg.setVisibility(View.VISIBLE);
				his_orderlist.setVisibility(View.GONE);
			} else {
				adapter.setData(hdList.get("待收货"), "待收货");
				if (hdList.get("待收货").size() > 0) {
					hd_list_none_bg.setVisibility(View.GONE);
					his_orderlist.setVisibility(View.VISIBLE);
				} else {
					hd_list_none_bg.setVisibility(View.VISIBLE);
					his_orderlist.setVisibility(View.GONE);
				}
			}
		} else if (done_layout.isSelected()) {
			his_orderlist.setAdapter(adapter);
			if (!hdList.containsKey("已完成")) {
				initThread("已完成");
				adapter.setData(null, "已完成");
				hd_list_none_bg.setVisibility(View.VISIBLE);
				his_orderlist.setVisibility(View.GONE);
			} else {
				adapter.setData(hdList.get("已完成"), "已完成");
				if (hdList.get("已完成").size() > 0) {
					hd_list_none_bg.setVisibility(View.GONE);
					his_orderlist.setVisibility(View.VISIBLE);
				} else {
					hd_list_none_bg.setVisibility(View.VISIBLE);
					his_orderlist.setVisibility(View.GONE);
				}
			}
		} else if (refund_layout.isSelected()) {
			his_orderlist.setAdapter(adapter);
			if (!hdList.containsKey("已退款")) {
				initThread("已退款");
				adapter.setData(null, "已退款");
				hd_list_none_bg.setVisibility(View.VISIBLE);
				his_orderlist.setVisibility(View.GONE);
			} else {
				adapter.setData(hdList.get("已退款"), "已退款");
				if (hdList.get("已退款").size() > 0) {
					hd_list_none_bg.setVisibility(View.GONE);
					his_orderlist.setVisibility(View.VISIBLE);
				} else {
					hd_list_none_bg.setVisibility(View.VISIBLE);
					his_orderlist.setVisibility(View.GONE);
				}
			}
		}
	}
}
