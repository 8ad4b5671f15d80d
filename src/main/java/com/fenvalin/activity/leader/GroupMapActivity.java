/*
 * Lets a leader adjust a new store's position on a map and then submit the store. onCreate reads
 * the city, store and mobile number from the launching Intent and centres the map on the store's
 * latitude and longitude. Each time a map move finishes, the new centre is written back into that
 * same Group object. The confirm button sends the Group, the city code and the mobile number to
 * createGroup, and the result arrives in createTermination, which always closes the page. The
 * MapView's lifecycle follows the activity's.
 */
package com.fenvalin.activity.leader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.bean.City;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Group;
import com.fenvalin.httpEry.Server;

/**
 * 【组长中心】组长门店地图页面
 * 
 * 
 */
public class GroupMapActivity extends BaseActionBarActivity {

	Button search_ensure;
	Button search_cancel;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private Group mGroup;
	private City mCity;// 城市信息
	private String mobile;// 用户手机号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order matters: initMap needs mMapView, which is found in initView, and initEvent
		// uses the buttons found there too.
		initView();
		initData();
		initMap();
		initEvent();
	}

	private void initEvent() {
		search_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The coordinates come from the last finished map move, or from the Intent's
				// values if the map never moved; ships entries 0 and 1 are both read. The returned
				// handler is kept so that onDestroy can cancel the request.
				mHttpHandler = serv.createGroup(mCtx, mGroup.getLng(),
						mGroup.getLat(), mGroup.getIscompany(),
						mGroup.getName(), mGroup.getShips()[0],
						mGroup.getShips()[1], mCity.getCitycd(),
						mGroup.getShipaddress(), mobile, mGroup.getLeader(),
						createTermination);
			}
		});
		
		this.search_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView() {
		// The map SDK is initialised before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		View view = LayoutInflater.from(mCtx).inflate(
				R.layout.activity_group_map, null);
		setContentView(view);
		this.search_ensure = (Button) this.findViewById(R.id.search_ensure);
		this.mMapView = (MapView) this.findViewById(R.id.bmapView);
		this.search_cancel = (Button) this.findViewById(R.id.search_cancel);
	}

	private void initData() {
		// 从Intent接收城市、门店和手机号信息
		this.mCity = getIntent().getParcelableExtra("city");
		// getParcelableExtra and getSerializableExtra return null when the extra is absent, so
		// mCity or mGroup can be null here.
		this.mGroup = (Group) getIntent().getSerializableExtra("group");
		this.mobile = getIntent().getStringExtra("mobile");
	}

	private LatLng centerLatLng;

	private void initMap() {
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(1);

		// Without a group, the map keeps its default view and no listener is installed, so no
		// coordinates are recorded.
		if (this.mGroup != null) {

			// LatLng takes latitude first, so getLat is parsed first here, even though createGroup
			// receives lng before lat.
			this.centerLatLng = new LatLng(
					Double.parseDouble(this.mGroup.getLat()),
					Double.parseDouble(this.mGroup.getLng()));

			// 定义地图状态
			MapStatus mMapStatus = new MapStatus.Builder()
					.target(this.centerLatLng).zoom(17f).build();

			// MapStatusUpdate：地图状态更新描述
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);

			// 改变地图状态
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			// OnMapStatusChangeListener:监听地图操作事件
			mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

				@Override
				public void onMapStatusChangeStart(MapStatus status) {
				}

				// Only the finish callback records the position, not each intermediate change.
				@Override
				public void onMapStatusChangeFinish(MapStatus status) {
					// 地图改变结束后，以地图中心位置作为门店坐标
					centerLatLng = status.target;

					// String concatenation stores the doubles as text; a drag that ends at centre
					// (31.23, 121.47) stores "31.23" and "121.47".
					mGroup.setLat(centerLatLng.latitude+"");
					mGroup.setLng(centerLatLng.longitude+"");
				}

				@Override
				public void onMapStatusChange(MapStatus status) {
				}

			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the pending request keeps its callback from running after the activity is
		// gone.
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
		// activity 销毁时同时销毁地图控件
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// activity 恢复时同时恢复地图控件
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
	}

	/**
	 * 创建门店的后台任务
	 * 
	 */
	private TerminationTask<String> createTermination = new TerminationTask<String>() {

		@Override
		public void onTermination(boolean isSuccess,
				DataResult<String> data) {
			if (isSuccess) {
				// Any non-empty message from the server is shown first, whatever the status.
				if (!RegUtils.CheckStringToNull(data.getDataResult())) {
					Toast.makeText(mCtx, RegUtils.handleNull(data.getDataResult()),
							Toast.LENGTH_SHORT).show();
				} 

				DataResult.DataStatus status = data.getmStat();
				// Any status other than DTD_SUCCESS closes the page with no toast of its own
				// beyond the server message.
				if (status == DataResult.DataStatus.DTD_SUCCESS) {
					
					makeToastContent("创建成功");
					
				
					//进入到TabActivity
					startActivity(new Intent(mCtx, TabActivity.class));
					
					//通知门店页面有新建门店
					LocalBroadcastManager.getInstance(mCtx).sendBroadcast(
							new Intent(getResources().getString(R.string.tab_group_fragment)).putExtra("newgroup", "success"));
					
					// Finishing after starting TabActivity means Back does not return to this map.
					finish();
				} else {
					finish();
				}

			} else {
				// On failure, a fixed "creation failed" toast is shown and the page closes.
				Toast.makeText(mCtx, "创建失败了", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	@Override
	protected CharSequence configActionBar() {
		return "百度地图";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	@Override
	protected Server configServ() {
		return new LeaderServ();
	}

}
