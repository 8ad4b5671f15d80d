/*
 * Lists groups for a city and lets the user pick one as the app-wide group. On start it reads the
 * city, an optional location and an optional result code from the intent; when the location lies
 * in that city, it requests nearby groups. Typing or the search action queries groups by keyword
 * and city code. An empty answer triggers a request for a single default group, shown with a
 * different adapter. Tapping an item stores the city and group in XiandaApplication, optionally
 * sets a result, restarts TabActivity and closes.
 */
package com.fenvalin.activity.leader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalin.BaseActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.View.DefaultGroupAdapter;
import com.fenvalin.activity.leader.adapter.GroupLocationAdapter;
import com.fenvalin.activity.order.OrderGNActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.bean.City;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.DefaultOrderGroup;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.Location;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 附近食友圈列表
 * 
 */
public class GroupLocationsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * A single worker thread, so keyword searches submitted here start one at a time in submission
	 * order; it is shut down in onDestroy.
	 */
	private ExecutorService excute = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		// initView comes before initData because initData writes to city_name and hint_neargroup;
		// initThread needs mCity and currentLocation, which initData sets.
		initView();
		initData();
		initThread();
		initEvent();
	}

	private ImageView location_cancal;
	private TextView city_name;
	private EditText search_group_byname;
	private GroupLocationAdapter adapter;
	private ListView list_location;
	private ImageButton createGroup;
	private TextView group_search_hint;
	private TextView hint_neargroup;

	private void initView() {
		location_cancal = (ImageView) findViewById(R.id.location_cancal);
		city_name = (TextView) findViewById(R.id.city_name);
		search_group_byname = (EditText) findViewById(R.id.search_group_byname);
		list_location = (ListView) findViewById(R.id.list_location);
		hint_neargroup = (TextView) findViewById(R.id.hint_neargroup);

		search_group_byname
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search action is consumed; empty input shows a toast instead of
						// querying. Other actions return false, so default handling proceeds.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							if (RegUtils.CheckStringToNull(search_group_byname
									.getText().toString())) {
								Toast.makeText(mCtx, "输入小区或单位名", Toast.LENGTH_SHORT)
										.show();
							} else {
								excute.submit(runnable);
							}
							return true;
						}
						return false;
					}
				});
	}

	private City mCity;
	private Location currentLocation;
	/**
	 * -1 means no result code was passed; any other value is set as this activity's result when an
	 * item is picked.
	 */
	private int code = -1;
	private Group group2;

	/***
	 * 初始化数据
	 */
	private void initData() {
		mCity = null;
		code = getIntent().getIntExtra("groupResultCode", -1);
		mCity = getIntent().getParcelableExtra("2GroupList_City");
		currentLocation = getIntent()
				.getParcelableExtra("2GroupList_Location");
		mCity = mCity == null ? new City("北京市", "BJ") : mCity;
		city_name.setText(mCity.getName());
		// The nearby-groups hint is hidden when the shown city differs from the app's current
		// city.
		if (!TextUtils.equals(XiandaApplication.getCity().getName(),
				mCity.getName())) {
			hint_neargroup.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {

		city_name.setOnClickListener(this);
		location_cancal.setOnClickListener(this);
		// 这里设置item点击事件
		list_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Picking a group in a city other than the app's current one calls removeCar
				// before the new city is stored.
				if (!mCity.getCitycd().equalsIgnoreCase(
						XiandaApplication.getCity().getCitycd())) {
					XiandaApplication.removeCar();
				}

				// groups holds the last nearby or keyword result; when it is empty the list shows
				// the single default group, so the tap maps to defaultOrderGroup instead of a list
				// position.
				if (groups.size() > 0) {
					Group mGroup = groups.get(position);
					XiandaApplication.setCity(mCity);
					XiandaApplication.setGroup(mGroup);
				} else {
					Group group = new Group();
					group.setGroupcd(defaultOrderGroup.getGroupcd());
					group.setName(defaultOrderGroup.getGroupname());
					group.setZonename(defaultOrderGroup.getZonename());

					XiandaApplication.setGroup(group);
					XiandaApplication.setCity(mCity);
				}
				// When a result code came in, it is returned and OrderGNActivity is closed as
				// well.
				if (code != -1) {
					GroupLocationsActivity.this.setResult(code);
					XiandaApplication.destoryActivity(OrderGNActivity.class);
				}
				// TabActivity is destroyed and then started again after the new city and group are
				// stored.
				XiandaApplication.destoryActivity(TabActivity.class);
				new IntentUtils().Main2Activity(mCtx, TabActivity.class, null,
						null);
				finish();
			}
		});

		search_group_byname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				hint_neargroup.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Only warns; typing is not blocked when the city code is empty.
				if (RegUtils.CheckStringToNull(mCity.getCitycd())) {
					Toast.makeText(mCtx, "请选择城市", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text also sends a request immediately, on the UI thread, through
				// runnable.run().
				if (!RegUtils.CheckStringToNull(search_group_byname.getText()
						.toString())) {
					Log.i("TAG",
							"jianting textview:"
									+ search_group_byname.getText().toString());
					runnable.run();
				}
				// Debounce: each edit cancels the pending message -1 and schedules a new one 500
				// ms later, so the handler submits one search once typing pauses; e.g. three
				// keystrokes 200 ms apart lead to a single delayed submit 500 ms after the last
				// one.
				if (mHandler.hasMessages(-1)) {
					mHandler.removeMessages(-1);
				}
				mHandler.sendEmptyMessageDelayed(-1, 500);
			}
		});

	}

	/***
	 * 根据定位请求附近的圈子
	 */
	private void initThread() {
		// The nearby lookup needs both coordinates and a location city equal to mCity's name;
		// otherwise the list stays empty until a search.
		if (currentLocation != null
				&& !RegUtils.CheckStringToNull(currentLocation.getLng())
				&& !RegUtils.CheckStringToNull(currentLocation.getLat())
				&& currentLocation.getCity().equals(mCity.getName())) {
			mHttpHandler = serv.getGroupsByPosition(mCtx,
					mCity.getName(), currentLocation.getLng(),
					currentLocation.getLat(), groupsTermination);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (executor != null && runnable != null) {

				excute.submit(runnable);
			}
		}
	};

	/***
	 * 线程
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Reads the search text when run, not when queued, so a delayed run uses the latest
			// input; each request overwrites mHttpHandler.
			mHttpHandler = serv.getGroupsByCity(mCtx,
					search_group_byname.getText().toString(), mCity.getCitycd(),
					null, null, groupsByCitycityTermination); // 根据关键字获取
		}
	};

	private List<Group> groups;
	private List<DefaultOrderGroup> defaultOrderGroupList;
	private DefaultOrderGroup defaultOrderGroup;
	private DefaultGroupAdapter defaultGroupAdapter;

	/***
	 * 根据NetWork 定位查询所有Group
	 */
	private TerminationTask<List<Group>> groupsTermination = new TerminationTask<List<Group>>() {

		@Override
		public void onTermination(boolean is, DataResult<List<Group>> datas) {
			if (is) {
				Log.i("TAG", "根据定位获取最近的群");
				// A null list hides the hint and leaves the current adapter unchanged.
				groups = datas.getDataResult();
				if (groups != null) {
					hint_neargroup.setVisibility(View.VISIBLE);
					adapter = new GroupLocationAdapter(mCtx);
					list_location.setAdapter(adapter);
					adapter.setData(groups);
				} else {
					hint_neargroup.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(mCtx, "初始化数据处理错误", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/***
	 * 搜索日十小区
	 */
	private TerminationTask<DefaultOrderGroup> terminatonsingle = new TerminationTask<DefaultOrderGroup>() {

		@Override
		public void onTermination(boolean is, DataResult<DefaultOrderGroup> datas) {
			hint_neargroup.setVisibility(View.GONE);
			if (is) {
				// Wrapped in a one-item list so DefaultGroupAdapter can show it; a null result
				// leaves the previous adapter in place.
				defaultOrderGroup = datas.getDataResult();
				if (defaultOrderGroup != null) {
					defaultOrderGroupList = new ArrayList<DefaultOrderGroup>();
					defaultOrderGroupList.add(defaultOrderGroup);
					defaultGroupAdapter = new DefaultGroupAdapter(mCtx,
							defaultOrderGroupList);
					defaultGroupAdapter.setData(defaultOrderGroupList);
					list_location.setAdapter(defaultGroupAdapter);
				}
			}
		}
	};

	/***
	 * 自建食友圈处理
	 */
	private TerminationTask<Group> grouptermination = new TerminationTask<Group>() {

		@Override
		public void onTermination(boolean is, DataResult<Group> datas) {
			if (is) {
				Group group = datas.getDataResult();
				// Keeps the created group and also makes it the app-wide group.
				group2 = group;
				XiandaApplication.setGroup(group2);
			}
		}
	};

	/***
	 * 根据城市查询所有圈子
	 */
	private TerminationTask<List<Group>> groupsByCitycityTermination = new TerminationTask<List<Group>>() {

		@Override
		public void onTermination(boolean is, DataResult<List<Group>> datas) {
			hint_neargroup.setVisibility(View.GONE);
			if (is) {
				Log.i("TAG", "成功圈");
				groups = datas.getDataResult();
				// An empty result falls back to achisingleGroup for this city, whose answer
				// reaches terminatonsingle.
				if (groups.size() != 0) {
					adapter = new GroupLocationAdapter(mCtx, 1);
					list_location.setAdapter(adapter);
					adapter.setData(groups);
				} else {
					// 添加初始化最近日十小区//
					mHttpHandler = serv.achisingleGroup(mCtx,
							mCity.getCitycd(), terminatonsingle);
				}
			} else {
				Log.i("TAG", "成功圈失败");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops a pending debounced search before the executor stops, since submitting to a
		// shut-down executor throws RejectedExecutionException.
		mHandler.removeMessages(-1);
		excute.shutdown();
		super.onDestroy();
	}

	@Override
	protected Server configServ() {
		return new LeaderServ();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_cancal:
			this.finish();
			break;
		case R.id.city_name:
			// This screen finishes right after launching the selector, so no result for
			// DTD_GROUPLIST comes back here.
			new IntentUtils().GoCitySelector(mCtx, CitiesActivity.DTD_GROUPLIST, null);
			this.finish();
			break;
		}
	}

}
