/*
 * Shows the signed-in user's foretaste applications in a list and opens a follow-up screen for
 * each item. onCreate inflates the layout, attaches a ForetasteAdapter and sets the list or
 * empty-state visibility. onResume sends the list request through the inherited serv, and
 * terminationTask then fills the adapter and re-checks visibility. Tapping an item opens a screen
 * chosen by its status, and the apply button sends a local broadcast and closes this screen.
 */
package com.fenvalin.activity.tab.user.foretaste;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.LeaderServ;
import com.fenvalin.activity.leader.adapter.ForetasteAdapter;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Foretaste;
import com.fenvalin.httpEry.Server;

import java.util.List;

/**
 * 我的试吃
 */
public class MyForetasteActivity extends BaseActionBarActivity {
	
	private Button apply_foretaste;
	/**
	 * Placeholder shown in place of the list when the adapter is empty; checkListCount keeps
	 * exactly one of the two visible.
	 */
	private LinearLayout foretaste_null;
	private ListView my_foretaste_list;
	private ForetasteAdapter adapter;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so the list is fetched
		// again each time the user returns to this screen.
		initThread();
		super.onResume();
	}
	private void initView() {
		setContentView(LayoutInflater.from(mCtx).inflate(R.layout.activity_my_foretaste, null));
		apply_foretaste = (Button) findViewById(R.id.apply_foretaste);
		foretaste_null = (LinearLayout) findViewById(R.id.foretaste_null);
		my_foretaste_list = (ListView) findViewById(R.id.my_foretaste_list);
	}

	private void initData() {
		mImageLoader = XiandaApplication.Instance.getmImageLoader();
		adapter = new ForetasteAdapter(mCtx, mImageLoader);
		my_foretaste_list.setAdapter(adapter);
		// Sets visibility for the new adapter right away, before the request from onResume has
		// returned any data.
		checkListCount();
	}
	
	/**
	 * Shows the list when the adapter has at least one row and the empty placeholder otherwise, so
	 * it must run again after each data change.
	 */
	private void checkListCount(){
		if(adapter.getCount()>0){
			my_foretaste_list.setVisibility(View.VISIBLE);
			foretaste_null.setVisibility(View.GONE);
		}else{
			my_foretaste_list.setVisibility(View.GONE);
			foretaste_null.setVisibility(View.VISIBLE);
		}
	}

	private void initEvent() {
		apply_foretaste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The broadcast action is the tab_group_fragment string resource, so a receiver
				// must register for that same value to react to it.
				LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(getResources().getString(R.string.tab_group_fragment)));
				// 结束Activity&从栈中移除该Activity
				finish();
			}
		});
		
		my_foretaste_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// Status picks the target: "申请成功" opens ForetasteReportActivity, while "待审核" and
				// "审核成功" both open ReportResultActivity; any other status does nothing. The item
				// is sent under the key "fruit", which ReportResultActivity reads.
				Foretaste f = (Foretaste) adapter.getItemAtPosition(position);
				if(f.getStatus().equals("申请成功")){
					startActivity(new Intent(mCtx,ForetasteReportActivity.class).putExtra("fruit", f));
				}else if(f.getStatus().equals("待审核")){
					startActivity(new Intent(mCtx,ReportResultActivity.class).putExtra("fruit", f));
				}else if(f.getStatus().equals("审核成功")){
					startActivity(new Intent(mCtx,ReportResultActivity.class).putExtra("fruit", f));
				}
			}
			
		});
	}
	
	/**
	 * 请求我的试吃申请列表
	 */
	private void initThread() {
		// Requests the list for the id from XiandaApplication.getUser_2() and keeps the returned
		// handle in mHttpHandler; the result arrives in terminationTask.
		mHttpHandler = serv.getMyForetasteList(mCtx, XiandaApplication
				.getUser_2().getId(), terminationTask);
	}
	
	/**
	 * On success it replaces the adapter data and re-checks visibility; on failure it only shows a
	 * toast and keeps the previous rows.
	 */
	private TerminationTask<List<Foretaste>> terminationTask = new TerminationTask<List<Foretaste>>() {

		@Override
		public void onTermination(boolean isSuccess, DataResult<List<Foretaste>> data) {
			if (isSuccess) {
				adapter.setData(data.getDataResult());
				checkListCount();
			} else {
				makeToastContent("获取列表失败");
			}
		}
	};

	@Override
	protected Server configServ() {
		return new LeaderServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "我的试吃";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

}
