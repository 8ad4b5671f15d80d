/*
 * Lists the cities where the service is open in a grid and lets the user pick one, either from the
 * grid or by tapping the located city. onCreate registers a local receiver for location results,
 * starts location, and requests the city list from LeaderServ; the list arrives in cityTermination
 * and fills the adapter. The receiver stores the location, passes it to the adapter and updates
 * the label. A picked city goes to callBack, which either returns it to the caller or opens the
 * group location screen, depending on the GoCityCode extra.
 */
package com.fenvalin.activity.leader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.BaiduLocationUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.leader.adapter.CitiesAdapter;
import com.fenvalin.bean.City;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Location;
import com.fenvalin.httpEry.Server;

import java.util.List;

/**
 * Desc
 *           Leader 社区模式====组团地 城市列表选择页
 */
public class CitiesActivity extends BaseActionBarActivity implements
		CallBackHandleInterface<City>, View.OnClickListener {

	// 入口来源码，决定选中城市后的处理方式
	private int currentID = 0;
	// 定位城市
	private Location currentLocation = null;

	// 定位获得当前城市和详细地址的广播接收器
	private BroadcastReceiver cityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context cxt, Intent data) {

			String action = RegUtils.handleNull(data.getAction());
			// Each location broadcast, whether success or failure, also starts a new city-list
			// request and replaces mHttpHandler.
			initThread();
			LogUtils.d(TAG, action);
			if (getResources().getString(R.string.leader_cities_receiver)
					.equals(action)) {

				// The Location is read from the extra whose key is the same string as the action.
				currentLocation = data
						.getParcelableExtra(getResources()
								.getString(R.string.leader_cities_receiver));
				cityAdapter.setLocation(currentLocation);
				cityAdapter.notifyDataSetChanged();
				setCityPostion();

			} else if (getResources()
					.getString(R.string.xianda_location_failed_receiver)
					.equals(action)) {
				// On failure the label shows 定位失败, and a tap on it then finds no city.
				currentLocation = null;
				setCityPostion();
			}
		}
	};

	/**
	 * 注册Cities Activity广播的接收器
	 */
	private void registCitiesReceiverFilter() {
		IntentFilter citiesFilter = new IntentFilter();
		citiesFilter.setPriority(99);
		String[] actions = {
				getResources().getString(R.string.leader_cities_receiver),
				getResources().getString(
						R.string.xianda_location_failed_receiver) };
		for (String action : actions) {
			citiesFilter.addAction(action);
		}

		// The receiver is registered before location starts in onCreate, so the first result
		// cannot be missed; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(mCtx).registerReceiver(cityReceiver,
				citiesFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 注销广播
		LocalBroadcastManager.getInstance(mCtx).unregisterReceiver(
				cityReceiver);

		// Cancels only the request most recently stored by initThread.
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registCitiesReceiverFilter();

		setContentView(LayoutInflater.from(this).inflate(
				R.layout.activity_city_selecter, null));

		BaiduLocationUtils.getInstance().startLocation();

		initView();
		initThread();
		initData();
		
	}

	/**
	 * These are values for the GoCityCode extra; DTD_RESULTCODE is also the result code sent back
	 * to the caller.
	 */
	static public final int DTD_GROUPLIST = 25342;

	static public final int DTD_RESULTCODE = 25343;

	private TextView location_city;
	private GridView gridCitys;
	private CitiesAdapter cityAdapter;
	private List<City> cities;

	private void initView() {
		location_city = (TextView) findViewById(R.id.location_city);
		gridCitys = (GridView) findViewById(R.id.grid_citys);
		location_city.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.location_city:
			// A tap does nothing until the city list has loaded.
			if (cities == null) {
				return;
			}
			int tagIndex = -1;

			// The located city name is matched exactly against the loaded names, and if several
			// match, the last index wins. Without a location, tagIndex stays -1 and the toast is
			// shown.
			for (int index = 0; index < cities.size(); index++) {
				if (currentLocation != null
						&& currentLocation.getCity().equals(
								cities.get(index).getName())) {
					tagIndex = index;
				}
			}

			if (tagIndex >= 0) {
				// Passed with position -1, which callBack does not read.
				callBack(cities.get(tagIndex), -1);

			} else {
				Toast.makeText(mCtx, "您所在的城市尚未开通服务", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}
	}

	private void initData() {
		// Read before the adapter is created; the adapter gets this activity as its callback
		// target.
		currentID = getIntent().getIntExtra("GoCityCode", 0);

		cityAdapter = new CitiesAdapter(mCtx, this);
		gridCitys.setAdapter(cityAdapter);

	}

	private void setCityPostion() {
		if (currentLocation == null) {
			location_city.setText("定位失败");

		} else {
			location_city.setText(currentLocation.getCity());
		}

	}

	private void initThread() {
		Log.i("TAG", "请求城市");
		mHttpHandler = serv.getCitys(mCtx, cityTermination);
	}

	@Override
	protected Server configServ() {
		LeaderServ serv = new LeaderServ();
		return serv;
	}

	@Override
	protected CharSequence configActionBar() {
		return "城市列表";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	@Override
	public City callBack(final City t) {
		return null;
	}

	// 选中了一个城市后开启添加页面
	@Override
	public int callBack(City t, int position) {

		// When opened with DTD_RESULTCODE, the chosen city is only returned to the caller; with
		// DTD_GROUPLIST it goes on to the location screen.
		if (currentID == DTD_RESULTCODE) {
			Intent cities = new Intent();
			cities.putExtra("city", t);
			setResult(DTD_RESULTCODE, cities);
			finish();

		} else if (currentID == DTD_GROUPLIST) {
			new IntentUtils().GoGroupLocation(this,t, currentLocation, null);
			finish();
		}
		// Any other code, including the default 0 when no GoCityCode was passed, leaves the page
		// open; the return value is always 0.
		return 0;
	}

	// 开通的城市列表 响应实体
	private TerminationTask<List<City>> cityTermination = new TerminationTask<List<City>>() {

		@Override
		public void onTermination(boolean isSuccess, DataResult<List<City>> data) {
			Log.i("TAG", "请求城市cityTerminatio");
			// On success the list is stored for the location tap and given to the adapter. On
			// failure cities keeps its old value, which may be null, and location taps then do
			// nothing.
			if (isSuccess) {
				Log.i("TAG", "请求城市成功");
				cityAdapter.notifyDataSetChanged();
				cities = data.getDataResult();
				cityAdapter.setData(cities);
			} else {
				Log.i("TAG", "请求城市失败");
			}

		}
	};

}
