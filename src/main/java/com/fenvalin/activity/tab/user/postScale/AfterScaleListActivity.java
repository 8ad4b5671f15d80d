/*
 * Shows the user's after-sales items in a pull-to-refresh expandable list. The list is fetched
 * once in onCreate and again on each pull. The termination callback ends the refresh indicator and
 * either fills the adapter or shows a toast. A tap on an entry arrives through callBack(t,
 * position), which opens the status screen for that entity.
 */
package com.fenvalin.activity.tab.user.postScale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.user.postScale.adapter.AfterScaleListAdapter;
import com.fenvalin.bean.AfterScale;
import com.fenvalin.bean.AfterScaleEntity;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Server;

import java.util.List;

/**
 * 售后列表
 */
public class AfterScaleListActivity extends BaseActionBarActivity implements
		OnRefreshListener<ExpandableListView>, CallBackHandleInterface<AfterScale> {

	private PullToRefreshExpandableListView afterscale_list;
	private AfterScaleListAdapter listAdapter = null;

	private void initView() {

		afterscale_list = (PullToRefreshExpandableListView) findViewById(R.id.afterscale_list);
		afterscale_list.setMode(Mode.PULL_FROM_START);
		afterscale_list.setOnRefreshListener(this);

	}
	
	// 结束线程
	private TerminationTask<List<AfterScale>> termination = new TerminationTask<List<AfterScale>>(){

		@Override
		public void onTermination(boolean isSuccess,
				DataResult<List<AfterScale>> data) {
			// The refresh indicator is cleared first, so it stops on every outcome. A non-success
			// status with isSuccess true is reported as having no after-sales items.
			afterscale_list.onRefreshComplete();
			if (isSuccess) {
				if (DataResult.DataStatus.DTD_SUCCESS == data
						.getmStat()) {
					// 更新
					notifyAdapter(data.getDataResult());
				} else {
					// 没有售后的商品
					makeToastContent("没有售后的商品");
				}
			} else {
				makeToastContent("获取售后列表失败");
			}
			
		}
	};

	private void initData() {
		listAdapter = new AfterScaleListAdapter(this, mImageLoader);
		afterscale_list.getRefreshableView().setOnGroupClickListener(
				new OnGroupClickListener() {

					// Returning true consumes group clicks, so tapping cannot collapse the groups
					// that notifyAdapter expands.
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mCtx).inflate(
				R.layout.activity_afterscale_list, null);
		setContentView(view);
		initView();
		initData();
		// initView and initData must run before the first fetch, because the callback uses the
		// list and the adapter.
		initThread();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// 开启线程刷新
		initThread();
	}

	/**
	 * 初始化线程
	 */
	private void initThread() {
		// The request is for the id of XiandaApplication.getUser_2(), and each new request
		// replaces the handle held in mHttpHandler.
		mHttpHandler = serv
				.ObtainAfterScale(this, XiandaApplication.getUser_2().getId(),
						termination);

	}

	/**
	 * 通知适配器进行数据更新
	 * 
	 * @param mkt
	 *            传递给适配器的列表数据
	 */
	private void notifyAdapter(List<AfterScale> mkt) {
		// The adapter is attached only when data arrives, so the list has no adapter until the
		// first successful fetch.
		afterscale_list.setExpanableAdapter(listAdapter);
		listAdapter.setData(mkt);
		listAdapter.setCallBackListener(this);
		//展开所有的组
		for (int index = 0; index < listAdapter.getGroupCount(); index++) {
			afterscale_list.getRefreshableView().expandGroup(index);
		}
	}

	@Override
	public AfterScale callBack(AfterScale t) {
		return t;
	}

	@Override
	public int callBack(AfterScale t, int position) {
		// A null entity list or an out-of-range position does nothing, and the return value is
		// always 0.
		if (null != t.getEtys() && t.getEtys().size() > position) {
			AfterScaleEntity entity = t.getEtys().get(position);
			new IntentUtils().GoAfterScaleStatus(mCtx, entity,
					null);
		}
		return 0;
	}

	@Override
	protected Server configServ() {
		return new ScaleServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "售后列表";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

}
