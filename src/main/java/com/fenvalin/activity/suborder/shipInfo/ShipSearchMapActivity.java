/*
 * Lets the user pick an address on a Baidu map, either by typing a keyword that is searched within
 * a city or by dragging the map so that its fixed centre point starts a nearby search. A location
 * broadcast received through LocalBroadcastManager supplies the current place, which centres the
 * map and runs the first nearby search. Every search replaces the single shared PoiSearch, and
 * that search's PoiListener fills the result list and redraws numbered markers. Choosing a result
 * through callBack moves the map to it, and one second later the handler returns it as a Location
 * with result code 1 and closes the screen.
 */
package com.fenvalin.activity.suborder.shipInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.fenvalin.BaseActivity;
import com.fenvalin.OperationUtils.Interface.CallBackInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.BaiduLocationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.suborder.Adapter.SearchListAdapter;
import com.fenvalin.bean.Location;
import com.fenvalin.httpEry.Server;

import java.util.List;

/**
 * 新地图搜索页
 */
public class ShipSearchMapActivity extends BaseActivity implements CallBackInterface<PoiInfo>
{
	private MapView						mapView;				// 地图
	private RelativeLayout			backView;				// 返回
	private View						search_start;			// 百度搜索按钮
	private ListView					search_list;			// 结果列表
	private BaiduMap					mBaiduMap;				// 百度地图
	private EditText					searchmap_content;		// 百度搜索编辑框
	/**
	 * Last location from the broadcast; searchByCity takes its city and, for an empty keyword, its
	 * address.
	 */
	private Location					mLocation;
	private SearchListAdapter			adapter;
	/**
	 * The single live search object; createPoiSearch replaces it before each search and onDestroy
	 * releases it.
	 */
	private PoiSearch					mPoiSearch;
	private static final int			SEARCH_RADIUS	= 500;
	/**
	 * Page size for both the nearby and the city searches.
	 */
	private static final int			SEARCH_NUM		= 7;
	/**
	 * Runs on the thread that builds the activity. A what of -1 runs a city search for the text in
	 * obj; a what of -2 turns the chosen PoiInfo into a Location and finishes.
	 */
	private Handler						mHandler		= new Handler()
														{
															public void handleMessage(Message msg)
															{
																if (msg.what == -1)
																{
																	String c = (String) msg.obj;
																	searchByCity(c);
																} else if (msg.what == -2)
																{// 3d动画后延时返回
																	// Only a PoiInfo payload ends the screen; any other
																	// message with what -2 is ignored.
																	if (msg != null && msg.obj != null && msg.obj instanceof PoiInfo)
																	{
																		PoiInfo info = (PoiInfo) msg.obj;
																		Intent intent = new Intent();
																		Location location = new Location();

																		location.setAddress(info.name);
																		location.setCity(info.city);
																		// Coordinates are stored as strings built by
																		// concatenation, e.g. 39.9 becomes "39.9", which is
																		// the digits-dot-digits form that canvasMap accepts.
																		location.setLat("" + info.location.latitude);
																		location.setLng("" + info.location.longitude);

																		intent.putExtra("_result_location", location);
																		// The caller reads result code 1 and the
																		// "_result_location" extra.
																		setResult(1, intent);
																		ShipSearchMapActivity.this.finish();
																	}
																}
															}
														};
	private BroadcastReceiver			receiver		= new BroadcastReceiver()
														{

															@Override
															public void onReceive(Context context, Intent intent)
															{
																String action = RegUtils.handleNull(intent.getAction());
																LogUtils.d(TAG, action);
																// The same string resource serves as both the action
																// matched here and the extra key read on the next
																// line.
																if (getResources().getString(R.string.searchmap_latlng_receiver).equals(action))
																{
																	mLocation = intent.getParcelableExtra(getResources().getString(R.string.searchmap_latlng_receiver));
																	if (mLocation != null)
																	{
																		canvasMap(mLocation);
																	}
																}
															}
														};
	private TextWatcher					watcher			= new TextWatcher()
														{

															@Override
															public void onTextChanged(CharSequence s, int start, int before, int count)
															{

															}

															@Override
															public void beforeTextChanged(CharSequence s, int start, int count, int after)
															{

															}

															@Override
															public void afterTextChanged(Editable s)
															{
																String content = searchmap_content.getText().toString().trim();
																// Any search still queued is dropped, so only the
																// newest text gets searched; with a zero delay this
																// only removes messages not yet handled.
																if (mHandler.hasMessages(-1))
																{
																	mHandler.removeMessages(-1);
																}
																Message msg = mHandler.obtainMessage();
																msg.what = -1;
																msg.obj = content;
																mHandler.sendMessageDelayed(msg, 0);
															}
														};

	@Override
	protected Server configServ()
	{
		return null;
	}

	/**
	 * 初始化View
	 */
	private void initView()
	{
		mapView = (MapView) findViewById(R.id.map);
		backView = (RelativeLayout) findViewById(R.id.searchmap_back);
		searchmap_content = (EditText) findViewById(R.id.searchmap_content);
		search_start = findViewById(R.id.search_start);
		searchmap_content.addTextChangedListener(watcher);
		search_list = (ListView) findViewById(R.id.search_list);

		RelativeLayout map_layout = (RelativeLayout) findViewById(R.id.map_layout);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The map container is made square, one screen width per side, so its centre is (width/2,
		// width/2 + status bar height), the point used by UpdateMapStatus and the touch listener.
		rlp.height = screenSizeWidth;
		rlp.width = screenSizeWidth;
		map_layout.setLayoutParams(rlp);

		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setTrafficEnabled(false);
		mBaiduMap.setOnMapTouchListener(touch);
		// Zoom is held between 15 and 20; the 18.5 used by UpdateMapStatus falls inside that
		// range.
		mBaiduMap.setMaxAndMinZoomLevel(15.0f, 20.0f);
		backView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ShipSearchMapActivity.this.finish();
			}
		});

		searchmap_content.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// 3 is EditorInfo.IME_ACTION_SEARCH; returning false leaves the editor's default
				// handling in place.
				if (actionId == 3)
				{
					searchByCity(searchmap_content.getText().toString().trim());
				}
				return false;
			}
		});

		search_start.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				searchByCity(searchmap_content.getText().toString().trim());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView inflates the MapView, which needs it.
		SDKInitializer.initialize(getApplicationContext());
		// The receiver is registered before startLocation is called, so a location broadcast sent
		// once locating begins can be received.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(getResources().getString(R.string.searchmap_latlng_receiver)));

		setContentView(R.layout.activity_searchmap);
		initView();
		adapter = new SearchListAdapter(this, this);
		search_list.setAdapter(adapter);

		BaiduLocationUtils.getInstance().startLocation();
	}

	/**
	 * 地图移动
	 * 
	 * @param loc
	 */
	private void canvasMap(Location loc)
	{
		// Default point, used when loc is null or either coordinate is not plain
		// digits-dot-digits; "39.9" passes, but "-39.9", "40" or "3.9e1" fall back to it.
		LatLng point = new LatLng(39.963175, 116.400244);
		if (loc != null && loc.getLat().matches("\\d+[.]\\d+") && loc.getLng().matches("\\d+[.]\\d+"))
		{
			point = new LatLng(Double.parseDouble(loc.getLat()), Double.parseDouble(loc.getLng()));
		}

		searchNearBy(point);
		UpdateMapStatus(point);

	}

	/**
	 * 搜索指定范围
	 * 
	 * @param latLng
	 */
	private void searchNearBy(LatLng latLng)
	{

		if (latLng != null)
		{
			PoiNearbySearchOption poino = new PoiNearbySearchOption();
			poino.location(latLng);
			poino.radius(SEARCH_RADIUS);
			poino.pageNum(1);
			poino.pageCapacity(SEARCH_NUM);
			// Nearby results are limited to the fixed keyword 小区.
			poino.keyword("小区");
			int count = -3;
			// Each failed attempt builds a fresh PoiSearch. count moves -3 to -2 to -1 to 0, so
			// there are at most four searchNearby calls; the call runs before the count test.
			while (!createPoiSearch(Model.SEARCH_NEAR).searchNearby(poino) && count < 0)
			{
				++count;
			}
		}
	}

	/**
	 * 
	 * 根据关键位搜索
	 * 
	 * @param key
	 */
	private void searchByCity(String key)
	{
		if (key != null)
		{
			// 无关键字且尚未定位时无可搜索内容
			if (key.isEmpty() && mLocation == null)
			{
				return;
			}
			// Default city when no location has arrived yet.
			String res = "北京";
			if (mLocation != null)
			{
				res = mLocation.getCity();
			}
			// An empty key reaches here only when mLocation is set, because of the early return
			// above; the location's own address then becomes the keyword.
			String keyword = key.isEmpty() ? mLocation.getAddress() : key;
			PoiCitySearchOption option = new PoiCitySearchOption();
			option.city(res).keyword(keyword).pageCapacity(SEARCH_NUM);

			int count = -3;
			// Same retry as searchNearBy: at most four searchInCity calls.
			while (!createPoiSearch(Model.SEARCH_CITY).searchInCity(option) && count < 0)
			{
				++count;
			}
		}
	}

	/**
	 * 根据条件创建搜索器
	 * 
	 * @param model
	 */
	private PoiSearch createPoiSearch(Model model)
	{
		// The previous search is released first so that only one instance is held. The listener
		// keeps the model so the result handler knows whether to recentre.
		destroySearch();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new PoiListener(model));
		return mPoiSearch;
	}

	private void UpdateMapStatus(LatLng point)
	{

		// Places the target at the same screen point that the touch listener reads back, so the
		// marker under the centre and the nearby search agree.
		MapStatus status = new MapStatus.Builder()//
				.target(point)//
				.targetScreen(new Point(screenSizeWidth / 2, screenSizeWidth / 2 + DensityUtil.getStatusBarHeight(mCtx)))//
				.zoom(18.5f)//
				.build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	/**
	 * 地图监听
	 */
	BaiduMap.OnMapTouchListener	touch	= new BaiduMap.OnMapTouchListener()
										{

											@Override
											public void onTouch(MotionEvent event)
											{

												// Only when the finger lifts, after a drag, is the
												// coordinate under the fixed centre point searched.
												// The camera is not moved, so the view the user
												// dragged to stays put.
												if (event.getAction() == MotionEvent.ACTION_UP)
												{
													Projection jection = mBaiduMap.getProjection();
													LatLng point = jection.fromScreenLocation(new Point(screenSizeWidth / 2, screenSizeWidth / 2 + DensityUtil.getStatusBarHeight(mCtx)));
													searchNearBy(point);
													LogUtils.d(TAG, "" + point);
												}
											}
										};

	/**
	 * 描点 （删掉原先地图上的overlay，根据信息列表重新在地图上描点）
	 * 
	 * @param poiInfos
	 */
	private void pegMap(List<PoiInfo> poiInfos)
	{
		// Removes every overlay, including the markers from the previous result.
		mBaiduMap.clear();
		for (int index = 0; poiInfos != null && index < poiInfos.size(); index++)
		{
			PoiInfo poiInfo = poiInfos.get(index);
			// Each marker is a 14dp square bitmap holding a filled circle and the 1-based index,
			// so marker n matches row n of the list. The text baseline sits at height minus half
			// the text size: with a 14dp box and 8dp text, that is 10dp.
			Bitmap bitmap = Bitmap.createBitmap(DensityUtil.dip2px(mCtx, 14), DensityUtil.dip2px(mCtx, 14), Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xffef7d3f);
			cv.drawCircle(cv.getWidth() / 2, cv.getHeight() / 2, cv.getWidth() / 2, paint);
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(DensityUtil.dip2px(mCtx, 8));
			float with = paint.measureText((index + 1) + "");

			cv.drawText((index + 1) + "", (cv.getWidth() - with) / 2, cv.getHeight() - paint.getTextSize() / 2, paint);
			cv.save();
			mBaiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)).position(poiInfo.location));
		}
	}

	private void destroySearch()
	{
		if (mPoiSearch != null)
		{
			mPoiSearch.destroy();
			mPoiSearch = null;
		}
	}

	/**
	 * 关键所获取
	 * 
	 */
	private class PoiListener implements OnGetPoiSearchResultListener
	{
		private Model	model;

		public PoiListener(Model model)
		{
			this.model = model;
		}

		@Override
		public void onGetPoiResult(PoiResult result)
		{
			List<PoiInfo> infos = result.getAllPoi();
			// A null list leaves the adapter and the markers unchanged.
			if (infos != null)
			{
				LogUtils.d(TAG, infos.size() + "");
				adapter.setData(infos);
				pegMap(infos);
				// Only city searches recentre on the first hit; nearby results leave the camera
				// where the user put it.
				if (model == Model.SEARCH_CITY && infos.size() > 0)
				{
					UpdateMapStatus(infos.get(0).location);
				}
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result)
		{

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause()
	{
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The search is released before the map view is destroyed.
		destroySearch();
		mapView.onDestroy();
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * Tags each listener with the kind of search that produced its result.
	 */
	private enum Model
	{
		SEARCH_CITY, SEARCH_NEAR;
	}

	/**
	 * The adapter is built with this activity as its callback. The map moves at once, and the 1000
	 * ms delay before the -2 message lets that move show before the screen closes.
	 */
	@Override
	public PoiInfo callBack(PoiInfo t)
	{
		if (t != null)
		{
			UpdateMapStatus(t.location);
			Message msg = mHandler.obtainMessage();
			msg.what = -2;
			msg.obj = t;
			mHandler.sendMessageDelayed(msg, 1000l);
		}

		return null;
	}

}
