/*
 * Keeps app-wide state in static fields that onCreate sets up: preferences, the user, the group,
 * the city, the cart, the selected cart, the freight table and the open activities. onCreate also
 * starts Baidu location updates. Screens share this state through static getters and setters, and
 * setUser, setCity, setCar and setSelectCar replace null with an empty object. Location fixes are
 * saved through LocationDao and sent as local broadcasts. checkCarSize and the location listener
 * use Instance as their Context, so the static accessors rely on onCreate having run.
 */
package com.fenvalin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.Factory.SQLiteFactory;
import com.fenvalin.SQLite.LocationDao;
import com.fenvalin.Utils.BaiduLocationUtils;
import com.fenvalin.Utils.CrashHandler;
import com.fenvalin.Utils.DataUtils;
import com.fenvalin.Utils.ImageUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.City;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.Location;
import com.fenvalin.bean.User;
import com.fenvalin.bean.XiandaFreight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：全局的用户、果友圈、城市、购物车和界面栈
 */
public class XiandaApplication extends Application {

	private static final String TAG = "XiandaApplication";

	public static XiandaApplication Instance = null;
	// 应用配置 (首次启动标记等)
	public static SharedPreferences AppsharedPrefs = null;
	// 用户信息
	public static SharedPreferences usrsharedPrefs = null;
	// 微信支付的来源：1 提交订单，2 未支付订单
	public static int WXPAYID = 0;

	private static User mUser;
	private static Group mGroup;
	private static City mCity;
	/**
	 * Reset to false on every process start. Only setFristLoad changes it.
	 */
	private static boolean isFristLoad;
	// 购物车：水果 -> 数量
	private static LinkedHashMap<Fruit, Integer> mCar;
	// 结算时选中的购物车，key 为 Cart.getUniqueSign()
	private static LinkedHashMap<String, Cart> mSelectCar;
	// 运费表
	private static Map<String, Map<String, List<XiandaFreight>>> mXiandaFreight;
	/**
	 * Activities in the order addActivity received them. Entries are taken out by removeActivity,
	 * destoryActivity and clearAllActivity.
	 */
	private static List<Activity> mActivitys;

	private ImageLoader mImageLoader;
	private LocationDao mLocationDao;

	@Override
	public void onCreate() {
		super.onCreate();
		Instance = this;
		AppsharedPrefs = getSharedPreferences("xianda_app", Context.MODE_PRIVATE);
		usrsharedPrefs = getSharedPreferences("xianda_user", Context.MODE_PRIVATE);
		LogUtils.setLogs(true);
		// 已经是默认处理器时不再设置，否则它会把自己当作上一个处理器
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
			CrashHandler.getInstance().init(this);
		// The factory must be ready before the group query below and before initLocation creates
		// the LocationDao.
		SQLiteFactory.initFactory(this);
		mImageLoader = new ImageUtils().initImageLoader(this);

		mUser = new DataUtils().getUser();
		// A missing stored group is replaced by an empty Group, so getGroup returns non-null after
		// onCreate.
		mGroup = SQLiteFactory.newGroupDao().QueryGroup();
		if (mGroup == null)
			mGroup = new Group();
		mCity = new City();
		isFristLoad = false;
		WXPAYID = 0;
		mCar = new LinkedHashMap<Fruit, Integer>();
		mSelectCar = new LinkedHashMap<String, Cart>();
		mXiandaFreight = new HashMap<String, Map<String, List<XiandaFreight>>>();
		mActivitys = new LinkedList<Activity>();

		initLocation();
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	// 百度定位：结果存入数据库并广播给各界面
	private void initLocation() {
		mLocationDao = SQLiteFactory.newLocationDao();
		LocationClient client = new LocationClient(this);
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				LocalBroadcastManager manager = LocalBroadcastManager.getInstance(Instance);
				// Only GPS, network and offline fix types go on. Any other type sends the failure
				// broadcast with no extras.
				int type = bdLocation == null ? 0 : bdLocation.getLocType();
				if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
						&& type != BDLocation.TypeOffLineLocation) {
					LogUtils.d(TAG, "location failed: " + type);
					manager.sendBroadcast(new Intent(getString(R.string.xianda_location_failed_receiver)));
					return;
				}
				Location location = new Location();
				// Latitude, longitude and radius are stored as strings by concatenation.
				location.setLat("" + bdLocation.getLatitude());
				location.setLng("" + bdLocation.getLongitude());
				location.setRadius("" + bdLocation.getRadius());
				location.setAddress(bdLocation.getAddrStr());
				location.setCountry(bdLocation.getCountry());
				location.setProvince(bdLocation.getProvince());
				location.setCity(bdLocation.getCity());
				location.setDistrict(bdLocation.getDistrict());
				location.setStreet(bdLocation.getStreet());
				mLocationDao.addLocationAsync(location);

				// Each action gets its own Intent whose extra key is the action string itself, so
				// each receiver reads the Location under its own action name.
				String[] actions = { getString(R.string.tab_location_receiver),
						getString(R.string.leader_cities_receiver),
						getString(R.string.searchmap_latlng_receiver) };
				for (String action : actions) {
					Intent intent = new Intent(action);
					intent.putExtra(action, location);
					manager.sendBroadcast(intent);
				}
			}
		});
		BaiduLocationUtils.getInstance().configLocation(this, client);
	}

	/**
	 * 当前用户，未登录时 id 为 null
	 */
	public static User getUser_2() {
		return mUser;
	}

	/**
	 * 保存用户，null 表示退出登录
	 */
	public static void setUser(User user) {
		// The value is saved before the field changes. A null user is passed to saveUser as is,
		// while the field gets an empty User.
		new DataUtils().saveUser(user);
		mUser = user == null ? new User() : user;
	}

	public static Group getGroup() {
		return mGroup;
	}

	public static boolean setGroup(Group group) {
		if (group == null)
			return false;
		// The field changes only when the DAO reports the group saved, so memory and the database
		// stay in step. A null group returns false and touches neither.
		boolean isSave = SQLiteFactory.newGroupDao().addGroup(group);
		if (isSave)
			mGroup = group;
		return isSave;
	}

	public static City getCity() {
		return mCity;
	}

	public static void setCity(City city) {
		mCity = city == null ? new City() : city;
	}

	public static boolean isFristLoad() {
		return isFristLoad;
	}

	public static void setFristLoad(boolean fristLoad) {
		isFristLoad = fristLoad;
	}

	public static LinkedHashMap<Fruit, Integer> getCar() {
		return mCar;
	}

	public static void setCar(LinkedHashMap<Fruit, Integer> car) {
		// Keeps the given map itself, so later changes by the caller show in the cart.
		mCar = car == null ? new LinkedHashMap<Fruit, Integer>() : car;
	}

	// 加入一个
	public static void addCar(Fruit fruit) {
		if (fruit == null)
			return;
		Integer num = mCar.get(fruit);
		// The first add stores 1 and each later add increments, so adding the same fruit three
		// times gives 3.
		mCar.put(fruit, num == null ? 1 : num + 1);
	}

	// 减少一个，减到 0 时移除
	public static void reduceCar(Fruit fruit) {
		// A fruit not in the cart is ignored. At a count of 1 the entry is removed, never stored
		// as 0.
		Integer num = mCar.get(fruit);
		if (num == null)
			return;
		if (num > 1)
			mCar.put(fruit, num - 1);
		else
			mCar.remove(fruit);
	}

	public static void removeCar(Fruit fruit) {
		mCar.remove(fruit);
	}

	// 清空购物车
	public static void removeCar() {
		mCar.clear();
	}

	/**
	 * 通知购物车数量变化 (TabActivity 等更新角标)
	 */
	public static void checkCarSize() {
		// Only the action is sent, with no count, so receivers read the cart themselves.
		LocalBroadcastManager.getInstance(Instance).sendBroadcast(
				new Intent(Instance.getString(R.string.tab_cart_note)));
	}

	public static LinkedHashMap<String, Cart> getSelectCar() {
		return mSelectCar;
	}

	public static void setSelectCar(LinkedHashMap<String, Cart> selectCar) {
		mSelectCar = selectCar == null ? new LinkedHashMap<String, Cart>() : selectCar;
	}

	public static Map<String, Map<String, List<XiandaFreight>>> getXiandaFreight() {
		return mXiandaFreight;
	}

	public static void setXiandaFreight(Map<String, Map<String, List<XiandaFreight>>> freight) {
		// Unlike the other setters, null is stored as is, so getXiandaFreight can return null
		// afterwards.
		mXiandaFreight = freight;
	}

	public static void addActivity(Activity activity) {
		// Duplicates are not checked. removeActivity takes out only the first matching entry.
		mActivitys.add(activity);
	}

	public static void removeActivity(Activity activity) {
		mActivitys.remove(activity);
	}

	/**
	 * 关闭该类的界面。由该类界面自己的 onDestroy 调用时，只把已销毁的移出列表，不关闭同类的其它界面。
	 */
	public static void destoryActivity(Class<?> cls) {
		// The first loop drops every listed instance of exactly cls that is already destroyed. If
		// it finds any, the call is taken as coming from that activity's own onDestroy, and the
		// method stops. Otherwise the second loop removes and finishes every listed instance of
		// cls. Subclasses never match.
		boolean isSelf = false;
		Iterator<Activity> it = mActivitys.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass() == cls && activity.isDestroyed()) {
				it.remove();
				isSelf = true;
			}
		}
		if (isSelf)
			return;
		it = mActivitys.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass() == cls) {
				it.remove();
				activity.finish();
			}
		}
	}

	// 关闭所有界面
	public static void clearAllActivity() {
		// The shared list is cleared before the loop runs over a copy, so a removeActivity call
		// made while finishing cannot disturb the iteration.
		List<Activity> activitys = new ArrayList<Activity>(mActivitys);
		mActivitys.clear();
		for (Activity activity : activitys) {
			activity.finish();
		}
	}
}
