/*
 * Shows the signed-in user's score and loads their points list into a PointsAdapter. onCreate
 * finds the views, sets up the user and adapter, and then starts the request, in that order,
 * because the request's callback writes into the adapter built in initData. The request goes
 * through serv with the user's id and the arguments "0" and "1000", and its result arrives in
 * terminationTask. configServ supplies a LeaderServ.
 */
package com.fenvalin.activity.tab.user.point;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.LeaderServ;
import com.fenvalin.activity.leader.adapter.PointsAdapter;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Point;
import com.fenvalin.bean.User;
import com.fenvalin.httpEry.Server;

import java.util.List;

public class MyPointsActivity extends BaseActionBarActivity {
	private ListView points_list;
	private TextView points;
	private User mUser;
	PointsAdapter adapter;
	List<Point> pointList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(mCtx).inflate(
				R.layout.activity_my_points, null));
		initView();
		initData();
		initEvent();
		initThread();
	}

	private void initView() {
		points = (TextView) findViewById(R.id.points);
		points_list = (ListView) findViewById(R.id.points_list);
	}

	private void initData() {
		// mUser must be non-null, since its score and id are read right away here and in
		// initThread.
		mUser = XiandaApplication.getUser_2();
		adapter = new PointsAdapter(mCtx);
		points_list.setAdapter(adapter);
		LogUtils.d(TAG, mUser.getScore());
		// The score is shown from the cached user and is not refreshed by the points request.
		points.setText(mUser.getScore());
	}

	private void initEvent() {

	}

	private void initThread() {

		// The request handle is kept in mHttpHandler; the list stays empty until terminationTask
		// runs.
		mHttpHandler = serv.getMyPoints(mCtx,
				mUser.getId(), "0", "1000", terminationTask);

	}

	/**
	 * On success, stores the returned list and hands it to the adapter; on failure, shows a short
	 * toast, since 0 is Toast.LENGTH_SHORT.
	 */
	private TerminationTask<List<Point>> terminationTask = new TerminationTask<List<Point>>() {
		@Override
		public void onTermination(boolean isSuccess,
				DataResult<List<Point>> data) {
				if (isSuccess) {
					pointList = data.getDataResult();
					if (points != null)
						adapter.setData(pointList);
				} else {
					Toast.makeText(mCtx, "获取积分失败", 0).show();
				}
		}
	};

	@Override
	protected Server configServ() {
		return new LeaderServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "我的积分";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}
}
